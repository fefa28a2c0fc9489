package com.velbevik.hais.mobile.utils

/// 图片类型
enum class ImageType{
    /**
     * These are the two photo kinds captured for a device.
     */
    NAMEPLATE, // 铭牌图片
    EQUIPMENT // 设备图片
}
