/*
 * Maps one equipment ledger entry to a row of the Room table ledger, keyed by ledgerId, with
 * nullable text columns for equipment, brand, hospital and department details. isChangedRemark is
 * stored in the database but left out when fastjson serializes the object, while isChecked lives
 * only in memory.
 */
package com.velbevik.hais.mobile.data.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import com.alibaba.fastjson.annotation.JSONField

/**
 * Columns marked with a bare ColumnInfo take the property name; isChecked is Ignore, so it is
 * false again on every row Room loads.
 */
@Entity(tableName = "ledger")
data class LocalLedger(
        @PrimaryKey
        var ledgerId: String,
        @ColumnInfo(name = "equ_name")
        var equName: String? = null,
        @ColumnInfo(name = "equ_model")
        var equModel: String? = null,
        @ColumnInfo(name = "brand_name")
        var brandName: String? = null,
        @ColumnInfo(name = "assetCode")
        var assetCode: String? = null,
        @ColumnInfo(name = "factory_name")
        var factoryName: String? = null,
        @ColumnInfo(name = "hospital_id")
        var hospitalId: String? = null,
        @ColumnInfo(name = "registration_number")
        var registrationNumber: String? = null,
        @ColumnInfo(name = "is_use")
        var isUse: Boolean = false,
        @ColumnInfo(name = "depart_id")
        var departId: String? = null,
        @ColumnInfo(name = "depart_name")
        var departName: String? = null,
        @ColumnInfo
        var ledgerType: String? = null,
        @ColumnInfo
        var remark: String? = null,
        @ColumnInfo
        @JSONField(serialize = false)
        var isChangedRemark: Boolean = false,
        @Ignore
        var isChecked: Boolean = false
) {
    /**
     * No-argument constructor; ledgerId, the primary key, must be set before the row is inserted.
     */
    constructor() : this("")
}
