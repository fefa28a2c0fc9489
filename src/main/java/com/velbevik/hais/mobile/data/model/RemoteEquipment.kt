/*
 * Describes one piece of equipment, both as a Room row in the remote_equipment table and as an
 * object fastjson can serialize; only hospitalId and qrCode must be passed to the constructor,
 * since every other field has a default.
 */
package com.velbevik.hais.mobile.data.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.alibaba.fastjson.annotation.JSONField

import java.util.Date

/**
 * equId is the primary key and defaults to an empty string, so rows built without an id share one
 * key; createDate and updateDate are stored as columns but left out of JSON output.
 */
@Entity(tableName = "remote_equipment")
data class RemoteEquipment(
        @PrimaryKey
        var equId: String = "",
        @ColumnInfo
        var hospitalId: String,
        @ColumnInfo
        var userId: String? = null,
        @ColumnInfo
        var qrCode: String,
        @ColumnInfo
        var equName: String? = null,
        @ColumnInfo
        var equModel: String? = null,
        @ColumnInfo
        var legderId: String? = null,
        @ColumnInfo
        var brand: String? = null,
        @ColumnInfo
        var equFactory: String? = null,
        @ColumnInfo
        var assetCode: String? = null,
        @ColumnInfo
        var departId: String? = null,
        @ColumnInfo
        var departName: String? = null,
        @ColumnInfo
        @JSONField(serialize = false)
        var createDate: Date? = null,
        @ColumnInfo
        @JSONField(serialize = false)
        var updateDate: Date? = null
)
