package com.velbevik.hais.mobile.utils

/**
 * 台账以及设备录入状态
 * ALL_EXIST: 台账和原型设备都存在，可以进行设备录入，台账存在原型设备不存在可以进行设备录入
 * LEDGER_EXIST: 台账存在，原型设备不存在
 * REALITY_EXIST: 原型设备存在，台账不存在
 * NO_EXIST: 台账不存在，原型设备不存在
 */
enum class LedgerType{
    ALL_EXIST, LEDGER_EXIST, REALITY_EXIST, NO_EXIST
}
