/*
 * Enum of the two page sources a screen can be opened from.
 */
package com.velbevik.hais.mobile.utils

/// 页面来源类型，EQUIPMENT_INPUT是设备录入模块，用来控制设备清册选择是单选还是多选（1对多）
enum class FromType{
    EQUIPMENT_INPUT,
    EQUIPMENT_EDIT
}
