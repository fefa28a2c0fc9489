/*
 * Room entity for table qr_code, holding one row per qrCode string with its use flag, hospital,
 * prefix and serial number.
 */
package com.velbevik.hais.mobile.data.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * Only isUse has a default, so hospitalId, prefix and serialNum must each be passed, even as null.
 */
@Entity(tableName = "qr_code")
data class LocalQrCode(
        @PrimaryKey
        var qrCode: String,
        @ColumnInfo(name = "is_use")
        var isUse: Boolean = false, // is_use
        @ColumnInfo(name = "hospital_id")
        var hospitalId: String?,
        @ColumnInfo(name = "prefix")
        var prefix: String?, // 前缀
        @ColumnInfo(name = "serialNum")
        var serialNum: String?
)
