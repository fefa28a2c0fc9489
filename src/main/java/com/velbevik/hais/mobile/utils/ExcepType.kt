package com.velbevik.hais.mobile.utils

enum class ExcepType {
    IMAGE_EXCEP, //拍照异常
    QRCODE_DUPLICATE, //二维码重复
    LEDGER_DUPLICATE, //台账重复
    EQU_BASEINFO_ERROR, //设备基本信息缺失错误
    LEDGER_ERROE, //台账错误
    /**
     * This marks a failed upload, despite the name.
     */
    SERVER_ERROR //上传错误
}
