/*
 * Defines a Room entity that stores one equipment record per row of the "equipment" table, keyed
 * by its QR code. Every other column is nullable and defaults to null, so a record can be created
 * from the QR code alone and filled in later. The two photo lists are kept only in memory and are
 * never written to the table.
 */
package com.velbevik.hais.mobile.data.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import java.util.Date

/**
 * Because this is a data class, equals, hashCode, toString and copy use only the constructor
 * properties, so the two photo lists below never affect them.
 */
@Entity(tableName = "equipment")
data class LocalEquipment(
    @PrimaryKey var qrCode: String,
    @ColumnInfo(name = "qrCodeAfterHandle") var qrCodeAfterHandle: String? = null,
    @ColumnInfo(name = "userId") var userId: String? = null,
    @ColumnInfo(name = "hospital_id") var hospitalId: String? = null,
    @ColumnInfo(name = "ledger_id") var ledgerId: String? = null,
    @ColumnInfo(name = "equ_name") var equName: String? = null,
    @ColumnInfo(name = "equ_model") var equModel: String? = null,
    @ColumnInfo(name = "brand") var brand: String? = null,
    @ColumnInfo(name = "equ_factory") var equFactory: String? = null,
    @ColumnInfo(name = "registration_number") var registrationNumber: String? = null,
    @ColumnInfo(name = "asset_code") var assetCode: String? = null,
    @ColumnInfo(name = "image_url") var imageUrl: String? = null,
    @ColumnInfo(name = "create_date") var createDate: Date? = null,
    @ColumnInfo(name = "update_date") var updateDate: Date? = null,
    @ColumnInfo(name = "depart_id") var departId: String? = null,
    @ColumnInfo(name = "depart_name") var departName: String? = null,
    @ColumnInfo(name = "remark") var remark: String? = null,
    @ColumnInfo(name = "excep") var excep: String? = null
) {
    @Ignore var nameplatePhotos: MutableList<Map<String, Any>> = mutableListOf()
    @Ignore var equipmentPhotos: MutableList<Map<String, Any>> = mutableListOf()
}
