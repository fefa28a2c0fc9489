/*
 * Stores and looks up QR code records for each hospital. Lookups match the exact code and the
 * hospital, and some also match the in-use flag. Bulk writes replace rows with conflicting keys,
 * and deleteAll clears one hospital's codes.
 */
package com.velbevik.hais.mobile.data.source.local.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.velbevik.hais.mobile.data.model.LocalQrCode

/**
 * Room builds the implementation; single-row lookups return null when no row matches.
 */
@Dao
interface QrCodeDao {
    /**
     * Returns null when the code is unknown for this hospital.
     */
    @Query("select * from qr_code where qrCode=:qrCode and hospital_id=:hospitalId")
    fun loadQrCodeAndHospitalId(qrCode: String, hospitalId: String): LocalQrCode?

    @Insert(onConflict = REPLACE)
    fun insert(qrCode: LocalQrCode)

    /**
     * Rows with conflicting keys are overwritten, so a repeated download replaces the earlier
     * copies.
     */
    @Insert(onConflict = REPLACE)
    fun insertAll(qrCodes: List<LocalQrCode>)

    /**
     * Rows of other hospitals are kept.
     */
    @Query("delete from qr_code where hospital_id=:hospitalId")
    fun deleteAll(hospitalId: String)

    /**
     * The row is matched by primary key; with no match nothing is written.
     */
    @Update(onConflict = REPLACE)
    fun update(qrCode: LocalQrCode)

    /**
     * A null qrCode never matches, because comparing with null is never true, so the result is
     * then null.
     */
    @Query("select * from qr_code where qrCode = :qrCode and is_use = :isUse and hospital_id =:hospitalId")
    fun loadQrCodeAndIsUse(qrCode: String?, isUse: Boolean, hospitalId: String): LocalQrCode?

    @Query("select * from qr_code where qrCode = :qrCode and hospital_id=:hospitalId")
    fun loadQrCodeAndIsUseSync(qrCode: String?, hospitalId: String): LocalQrCode?

    @Query("select * from qr_code where qrCode = :qrCode and is_use = :isUse and hospital_id=:hospitalId")
    fun loadQrCodeAndIsUseSync(qrCode: String?, isUse: Boolean, hospitalId: String): LocalQrCode?

    @Query("select * from qr_code where hospital_id =:hospitalId")
    fun loadQrCodeByHospitalId(hospitalId: String): List<LocalQrCode>?

}
