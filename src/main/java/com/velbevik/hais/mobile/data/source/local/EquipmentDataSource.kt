/*
 * Declares the local storage contract for equipment records, their images, remote equipment rows,
 * ledger remark flags and bulk deletion, mostly scoped by hospitalId, userId and qrCode. Most
 * operations report through nested callback interfaces: loaders get either a result or
 * onDataNotAvailable, and writers get onSuccess, so each implementation chooses the thread the
 * work runs on. A few methods instead return a value directly or return nothing.
 */
package com.velbevik.hais.mobile.data.source.local

import android.annotation.SuppressLint
import android.arch.persistence.room.Transaction

import com.velbevik.hais.mobile.data.model.DTOLocalData
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalImage
import com.velbevik.hais.mobile.data.model.RemoteEquipment

/**
 * 设备数据源借口
 */
interface EquipmentDataSource {

    /**
     * Each loader callback has two exits, the loaded value or onDataNotAvailable, and a caller
     * must handle both.
     */
    interface LoadLocalEquipmentsCallback {

        fun onLocalEquipmentsLoaded(localEquipments: List<LocalEquipment>)

        fun onDataNotAvailable()
    }

    interface GetLocalEquipmentCallback {

        fun onEquipmentLoaded(localEquipment: LocalEquipment)

        fun onDataNotAvailable()
    }

    interface GetLocalDataCallback {

        fun onLocalDataLoaded(localData: DTOLocalData)

        fun onDataNotAvailable()
    }

    interface LoadLocalImagesCallback {

        fun onLocalImagesLoaded(localImages: List<LocalImage>)

        fun onDataNotAvailable()
    }

    interface saveLocalEquipmentCallback {

        fun onSuccess()
    }

    interface UpdateCallback {

        fun onSuccess()
    }

    interface DeleteUploadCallback {

        fun onSuccess()
    }

    /**
     * onProgress can report an Int progress value before the final onSuccess; its scale is set by
     * the implementation.
     */
    interface DeleteAllDataCallback {

        fun onProgress(process: Int)

        fun onSuccess()
    }

    /**
     * Returns the list directly rather than through a callback, so the caller waits until the
     * lookup finishes.
     */
    fun loadRemoteEquipments(hospitalId: String) : List<RemoteEquipment>

    fun saveLocalImages(localImages: List<LocalImage>)

    fun deleteLocalImagesByList(localImages: List<LocalImage>)

    fun updateLedgerIsChangeRemark(ledgerId: String, isChangedRemark: Boolean)

    fun updateRemoteEquipment(hospitalId: String, userId: String, qrCode: String, equId: String)

    fun getRemoteEquipmentByEquId(equId: String): Int

    @SuppressLint("RestrictedApi")
    fun saveLocalEquipment(localEquipment: LocalEquipment, callback: saveLocalEquipmentCallback)

    fun getLocalEquipment(qrCode: String, callbak: GetLocalEquipmentCallback)

    fun getLocalEquipmentByQrCodeAndHospitalIdAndUserId(qrCode: String, hospitalId: String, userId: String, callback: GetLocalEquipmentCallback)

    /**
     * Images to add and delete arrive as lists of String-keyed maps rather than LocalImage
     * objects. They apply to one imageType of the equipment identified by qrCode, hospitalId and
     * userId.
     */
    @Transaction
    fun updateEquipmentImages(
            addLocalImages: List<Map<String, Any>>,
            deleteLocalImages: List<Map<String, Any>>,
            imageUrls: List<Map<String, Any>>,
            imageType: String,
            qrCode: String,
            hospitalId: String,
            userId: String,
            callback: saveLocalEquipmentCallback)

    fun updateLocalEquipment(localEquipment: LocalEquipment)

    fun getLocalData(hospitalId: String, userId: String, callback: GetLocalDataCallback)

    fun listLocalImagesByQrCode(qrCode: String, callback: LoadLocalImagesCallback)

    fun listLocalImagesByQrCodeAndImageType(qrCode: String, imageType: String, callback: LoadLocalImagesCallback)

    fun updateEquipmentRemarkByQrCode(userId: String, hospitalId: String, qrCode: String, remark: String, callback: UpdateCallback)

    /**
     * The signature allows a null departId together with a non-null departName.
     */
    fun updateEquipmentDepartByQrCode(userId: String, hospitalId: String, qrCode: String, departId: String?, departName: String, callback: UpdateCallback)

    fun updateEquipmentExcepByQrCode(userId: String, hospitalId: String, qrCode: String, excep: String?, callback: UpdateCallback)

    /**
     * One search value is checked against the fields named in the method, within one hospital and
     * user.
     */
    fun listLocalEquipmentByQrCodeOrAssetNumberOrEquNameOrEquModel(value: String, hospitalId: String, userId: String, callback: LoadLocalEquipmentsCallback)

    @Transaction
    fun deleteLocalEquipment(qrCode: String, hospitalId: String, userId: String)

    @Transaction
    fun deleteUploadedLocalEquipment(qrCode: String, callback: DeleteUploadCallback)

    fun deleteAllData(hospitalId: String, userId: String, callback: DeleteAllDataCallback)
}
