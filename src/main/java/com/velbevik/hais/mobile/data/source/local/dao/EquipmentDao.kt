/*
 * Room DAO over two tables: equipment, which holds locally recorded equipment, and
 * remote_equipment. equipment uses snake_case columns such as hospital_id, while remote_equipment
 * uses camelCase such as hospitalId, so every query must match its table's spelling. Most reads,
 * updates and deletes are narrowed by hospital, user and QR code. The hospital-wide counts,
 * loadRemoteEquipments, deleteAllRemoteEquipment and the QR-only equipment lookups and deletes
 * span every user. All inserts replace on conflict, so saving the same key again overwrites the
 * stored row.
 */
package com.velbevik.hais.mobile.data.source.local.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.RemoteEquipment

import java.util.Date

/**
 * 离线盘点时实际关联的设备，使用二维码作为关联
 */
@Dao
interface EquipmentDao {
    /**
     * A row whose key clashes with an existing one replaces it instead of making the insert fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(equipment: LocalEquipment)

    /**
     * 二维码直接关联的设备
     */
    @Query("select * from equipment where qrCode = :qrCode")
    fun loadEquipment(qrCode: String): LocalEquipment?

    /**
     * 二维码、资产编码、设备名称、设备型号支持模糊查询
     */
    @Query("select * from equipment where hospital_id=:hospitalId and userId=:userId  and ((qrCode like 'SCAN_%' and qrCode like '%' || :value || '%') or asset_code like '%' || :value || '%' or equ_name like '%' || :value || '%' or equ_model like '%' || :value || '%') order by update_date desc")
    fun loadEquipmentByQrCodeOrAssetNumberOrEquNameOrEquModel(value: String, hospitalId: String, userId: String): List<LocalEquipment>?

    @Query("select * from equipment where qrCode = :qrCode and hospital_id=:hospitalId and userId=:userId")
    fun loadEquipmentSync(qrCode: String, hospitalId: String, userId: String): LocalEquipment?

    @Query("update equipment set remark=:remark where userId=:userId and hospital_id=:hospitalId and qrCode=:qrCode")
    fun updateEquipmentRemarkByQrCode(userId: String, hospitalId: String, qrCode: String, remark: String)

    /**
     * excep is nullable, so passing null clears the stored value; if no row matches the user,
     * hospital and QR code, nothing changes.
     */
    @Query("update equipment set excep=:excep where userId=:userId and hospital_id=:hospitalId and qrCode=:qrCode")
    fun updateEquipmentExcepByQrCode(userId: String, hospitalId: String, qrCode: String, excep: String?)

    /**
     * Writes department id and name together so they stay paired; the id may be null but the name
     * may not.
     */
    @Query("update equipment set depart_id=:departId,depart_name=:departName where userId=:userId and hospital_id=:hospitalId and qrCode=:qrCode")
    fun updateEquipmentDepartByQrCode(userId: String, hospitalId: String, qrCode: String, departId: String?, departName: String)

    /**
     * Same filter as loadEquipmentByHospitalIdAndUserId but unordered, and its parameters come
     * userId first; both are Strings, so a swapped call still compiles and simply matches nothing.
     */
    @Query("select * from equipment where userId=:userId and hospital_id=:hospitalId")
    fun loadEquipmentByUserIdAndHospitalId(userId: String, hospitalId: String): List<LocalEquipment>?

    @Query("select * from equipment where hospital_id=:hospitalId and userId=:userId order by update_date desc")
    fun loadEquipmentByHospitalIdAndUserId(hospitalId: String, userId: String): List<LocalEquipment>?

    @Query("delete from equipment where qrCode =:qrCode")
    fun deleteEquipment(qrCode: String)

    /**
     * Removes only this user's rows in this hospital, whereas deleteEquipment matches by QR code
     * across all users and hospitals.
     */
    @Query("delete from equipment where userId=:userId and hospital_id=:hospitalId")
    fun deleteAll(userId: String, hospitalId: String)

    /**
     * Batch insert with replace, so re-saving a list overwrites the existing remote rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRemoteEquipmentAll(equipments: List<RemoteEquipment>)

    /**
     * Single-row counterpart of insertRemoteEquipmentAll, with the same replace behaviour.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRemoteEquipment(equipment: RemoteEquipment)

    /**
     * This updateRemoteEquipment overload takes five parameters and changes only the department;
     * Kotlin picks the overload by its parameter list.
     */
    @Query("update remote_equipment set departId=:departId,departName=:departName where hospitalId=:hospitalId and userId=:userId and qrCode=:qrCode")
    fun updateRemoteEquipment(hospitalId: String, userId: String, qrCode: String, departId: String?, departName: String)

    /**
     * This four-parameter overload sets only equId on the matching row.
     */
    @Query("update remote_equipment set equId=:equId where hospitalId=:hospitalId and userId=:userId and qrCode=:qrCode")
    fun updateRemoteEquipment(hospitalId: String, userId: String, qrCode: String, equId: String)

    /**
     * updateDate is written with the other fields. The column is written legderId, here and in
     * countRemoteEquipmentNoLedger.
     */
    @Query("update remote_equipment set equName=:equName,equModel=:equModel,legderId=:ledgerId,brand=:brand,equFactory=:equFactory,assetCode=:assetCode,departId=:departId,departName=:departName,updateDate=:updateDate where hospitalId=:hospitalId and userId=:userId and qrCode=:qrCode")
    fun updateRemoteEquipment(hospitalId: String,
                              userId: String,
                              qrCode: String,
                              equName: String?,
                              equModel: String?,
                              ledgerId: String?,
                              brand: String?,
                              equFactory: String?,
                              assetCode: String?,
                              departId: String?,
                              departName: String,
                              updateDate: Date)

    /**
     * Counts remote rows in the hospital for every user where the ledger column is null; for
     * example, 10 rows with 3 lacking a ledger give 3.
     */
    @Query("select count(1) from remote_equipment where hospitalId=:hospitalId and legderId is null")
    fun countRemoteEquipmentNoLedger(hospitalId: String): Int

    /**
     * Total across all users; together with countRemoteEquipmentNoLedger it gives the rows that
     * have a ledger, for example 10 - 3 = 7.
     */
    @Query("select count(1) from remote_equipment where hospitalId=:hospitalId")
    fun countRemoteEquipment(hospitalId: String): Int

    /**
     * Returns every user's remote rows for the hospital as a non-null list.
     */
    @Query("select * from remote_equipment where hospitalId=:hospitalId")
    fun loadRemoteEquipments(hospitalId: String): List<RemoteEquipment>

    /**
     * Returns null when no row matches the hospital, user and QR code.
     */
    @Query("select * from remote_equipment where hospitalId=:hospitalId and userId=:userId and qrCode=:qrCode")
    fun loadRemoteEquipment(hospitalId: String, userId: String, qrCode: String): RemoteEquipment?

    @Query("delete from remote_equipment where hospitalId=:hospitalId and userId=:userId and qrCode=:qrCode")
    fun deleteRemoteEquipment(hospitalId: String, userId: String, qrCode: String)

    /**
     * Clears remote rows for every user in the hospital, unlike deleteRemoteEquipment, which
     * removes a single user's QR code row.
     */
    @Query("delete from remote_equipment where hospitalId=:hospitalId")
    fun deleteAllRemoteEquipment(hospitalId: String)

    /**
     * Returns a count, not a row, and has no hospital filter, so 0 means no remote row anywhere
     * uses that equId.
     */
    @Query("select count(1) from remote_equipment where equId=:equId")
    fun findRemoteEquipmentByEquId(equId: String): Int
}
