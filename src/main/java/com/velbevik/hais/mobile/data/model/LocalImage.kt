/*
 * Defines a Room entity in which each row of the "image" table is one image, tied to its
 * equipment, hospital and user.
 */
package com.velbevik.hais.mobile.data.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * The url is the primary key, so two images with the same url cannot be stored as separate rows.
 */
@Entity(tableName = "image")
data class LocalImage(
    @PrimaryKey var url: String,
    @ColumnInfo(name = "image_type") var imageType: String,
    @ColumnInfo(name = "qr_code") var qrCode: String,
    @ColumnInfo(name = "hospital_id") var hospitalId: String,
    @ColumnInfo(name = "user_id") var userId: String,
    @ColumnInfo(name = "is_blur") var isBlur: Boolean? = false
)
