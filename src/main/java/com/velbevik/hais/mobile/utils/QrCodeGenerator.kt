/*
 * Makes QR code strings prefixed by origin, either scanned or time-based from the system, and
 * recovers the raw value from scanned ones.
 */
package com.velbevik.hais.mobile.utils

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 二维码生成
 *
 */
object QrCodeGenerator {

    private const val SCANNING_GENERATED = "SCAN_" // 扫描生成
    private const val SYSTEM_GENERATED = "SYSTEM_" // 系统生成

    /**
     * 生成二维码，如果不是扫描得到的条码，由系统生成
     */
    fun codeGenerator(isScan : Boolean, code: String?): String{
        if (isScan) {
            // A null code gives the literal text SCAN_null.
            return SCANNING_GENERATED + code
        } else {
            // 系统生成的格式为：SYSTEM_+当前时间(yyyyMMddHHmmss)
            val formatter = SimpleDateFormat("yyyyMMddHHmmss")
            val date = formatter.format(Date())
            return SYSTEM_GENERATED + date
        }
    }

    fun getCodeValue(code: String): String? {
        // Only scanned codes carry a value: SCAN_ABC gives ABC, and SYSTEM_ codes give null.
        if (code.startsWith(SCANNING_GENERATED)) {
            return code.substring(SCANNING_GENERATED.length)
        }
        return null
    }
}
