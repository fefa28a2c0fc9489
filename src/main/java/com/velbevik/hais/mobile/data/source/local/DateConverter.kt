/*
 * Lets Room store Date fields as Long epoch milliseconds and turn them back into Date.
 */
package com.velbevik.hais.mobile.data.source.local

import android.arch.persistence.room.TypeConverter

import java.util.Date

/**
 * 转换类
 */

class DateConverter {

    @TypeConverter
    fun revertDate(value: Long) : Date {
        return Date(value)
    }

    @TypeConverter
    fun converterDate(value: Date): Long {
        return value.time
    }
}
