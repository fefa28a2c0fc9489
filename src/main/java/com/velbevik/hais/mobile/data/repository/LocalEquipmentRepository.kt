/*
 * Wraps three data sources behind one object. Local equipment and image work goes to
 * EquipmentDataSource, server calls go to EquipmentRemoteDataSource, and file uploads go to
 * ImageRemoteDataSource. Every method forwards its arguments and returns at once. Results come
 * back through the callback types those sources define, except getRemoteEquipmentByEquId, which
 * returns an Int directly. Some methods take no callback, so callers cannot observe when they
 * finish. One shared instance is handed out by getInstance in the companion object.
 */
package com.velbevik.hais.mobile.data.repository

import com.velbevik.hais.mobile.data.model.DTOEquipment
import com.velbevik.hais.mobile.data.model.DTOLedger
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalImage
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.data.source.remote.EquipmentRemoteDataSource
import com.velbevik.hais.mobile.data.source.remote.ImageRemoteDataSource

/**
 * Repository for local equipment and image data and their remote upload.
 */
class LocalEquipmentRepository(
    private val equipmentDataSource: EquipmentDataSource,
    private val equipmentRemoteDataSource: EquipmentRemoteDataSource,
    private val imageRemoteDataSource: ImageRemoteDataSource
) {
    /**
     * Callers get the result through saveLocalEquipmentCallback, the same callback type that
     * updateEquipmentImages reports through.
     */
    fun saveLocalEquipment(
        localEquipment: LocalEquipment,
        callback: EquipmentDataSource.saveLocalEquipmentCallback
    ) {
        equipmentDataSource.saveLocalEquipment(localEquipment, callback)
    }

    /**
     * Takes no callback, so success or failure of the update cannot be observed through this
     * repository.
     */
    fun updateLocalEquipment(
        localEquipment: LocalEquipment
    ) {
        equipmentDataSource.updateLocalEquipment(localEquipment)
    }

    fun getLocalEquipment(
        qrCode: String,
        callback: EquipmentDataSource.GetLocalEquipmentCallback
    ) {
        equipmentDataSource.getLocalEquipment(qrCode, callback)
    }

    /**
     * A narrower lookup than getLocalEquipment: it passes hospitalId and userId along with the QR
     * code, and the result arrives through the same GetLocalEquipmentCallback type.
     */
    fun getLocalEquipmentByQrCodeAndHospitalIdAndUserId(
        qrCode: String,
        hospitalId: String,
        userId: String,
        callback: EquipmentDataSource.GetLocalEquipmentCallback
    ) {
        equipmentDataSource.getLocalEquipmentByQrCodeAndHospitalIdAndUserId(
            qrCode,
            hospitalId,
            userId,
            callback
        )
    }

    /**
     * A single search string plus the hospital and user scope is handed to the local source, and
     * matches arrive as a list through LoadLocalEquipmentsCallback.
     */
    fun listLocalEquipmentByQrCodeOrAssetNumberOrEquNameOrEquModel(
        value: String,
        hospitalId: String,
        userId: String,
        callback: EquipmentDataSource.LoadLocalEquipmentsCallback
    ) {
        equipmentDataSource.listLocalEquipmentByQrCodeOrAssetNumberOrEquNameOrEquModel(
            value,
            hospitalId,
            userId,
            callback
        )
    }

    /**
     * Unlike deleteUploadedLocalEquipment, this delete is scoped by hospital and user and reports
     * nothing back.
     */
    fun deleteLocalEquipment(qrCode: String, hospitalId: String, userId: String) {
        equipmentDataSource.deleteLocalEquipment(qrCode, hospitalId, userId)
    }

    fun deleteUploadedLocalEquipment(
        qrCode: String,
        callback: EquipmentDataSource.DeleteUploadCallback
    ) {
        equipmentDataSource.deleteUploadedLocalEquipment(qrCode, callback)
    }

    /**
     * The parameters arrive as userId then hospitalId, but the data source is called with
     * hospitalId first. Callers must follow this method's order, not the data source's.
     */
    fun getLocalData(
        userId: String,
        hospitalId: String,
        callback: EquipmentDataSource.GetLocalDataCallback
    ) {
        equipmentDataSource.getLocalData(hospitalId, userId, callback)
    }

    /**
     * The added, deleted and URL lists for one imageType on one QR code go to the source in a
     * single call, together with the hospital and user scope.
     */
    fun updateEquipmentImages(
        addLocalImages: List<Map<String, Any>>,
        deleteLocalImages: List<Map<String, Any>>,
        imageUrls: List<Map<String, Any>>,
        imageType:String,
        qrCode: String, hospitalId: String,
        userId: String, callback: EquipmentDataSource.saveLocalEquipmentCallback
    ) {
        equipmentDataSource.updateEquipmentImages(
            addLocalImages,
            deleteLocalImages,
            imageUrls,
            imageType,
            qrCode,
            hospitalId,
            userId,
            callback
        )
    }

    fun saveLocalImages(
        localImages: List<LocalImage>
    ) {
        equipmentDataSource.saveLocalImages(localImages)
    }

    /**
     * Delegates to deleteLocalImagesByList, whose name on the data source differs from this
     * method's, and gives no completion callback.
     */
    fun deleteImagesByList(
        localImages: List<LocalImage>
    ) {
        equipmentDataSource.deleteLocalImagesByList(localImages)
    }

    fun listLocalImagesByQrCodeAndImageType(
        qrCode: String,
        imageType: String,
        callback: EquipmentDataSource.LoadLocalImagesCallback
    ) {
        equipmentDataSource.listLocalImagesByQrCodeAndImageType(
            qrCode,
            imageType,
            callback
        )
    }

    /**
     * Takes no imageType, unlike listLocalImagesByQrCodeAndImageType, so only the QR code narrows
     * the query passed down.
     */
    fun listLocalImagesByQrCode(
        qrCode: String,
        callback: EquipmentDataSource.LoadLocalImagesCallback
    ) {
        equipmentDataSource.listLocalImagesByQrCode(qrCode, callback)
    }

    fun deleteAllData(
        hospitalId: String,
        userId: String,
        callback: EquipmentDataSource.DeleteAllDataCallback
    ) {
        equipmentDataSource.deleteAllData(hospitalId, userId, callback)
    }

    /**
     * departId is nullable while departName is not, and both are forwarded exactly as received.
     */
    fun updateEquipmentDepartByQrCode(
        userId: String,
        hospitalId: String,
        qrCode: String, departId: String?,
        departName: String,callback: EquipmentDataSource.UpdateCallback
    ) {
        equipmentDataSource.updateEquipmentDepartByQrCode(
            userId,
            hospitalId,
            qrCode,
            departId,
            departName,
            callback
        )
    }

    fun updateEquipmentRemarkByQrCode(
        userId: String,
        hospitalId: String,
        qrCode: String, remark: String,callback: EquipmentDataSource.UpdateCallback
    ) {
        equipmentDataSource.updateEquipmentRemarkByQrCode(
            userId,
            hospitalId,
            qrCode,
            remark,
            callback
        )
    }

    /**
     * All four identifiers go to the local source, with no callback and no return value.
     */
    fun updateRemoteEquipment(
        hospitalId: String, userId: String,
        qrCode: String,equId:String
    ) {
        equipmentDataSource.updateRemoteEquipment(
            hospitalId, userId,
            qrCode,equId
        )
    }

    /**
     * The caller waits for the data source to return, then receives the Int unchanged.
     */
    fun getRemoteEquipmentByEquId(
        equId: String
    ):Int {
        return equipmentDataSource.getRemoteEquipmentByEquId(equId)
    }

    fun updateLedgerIsChangeRemark(
        ledgerId: String, isChangedRemark:Boolean
    ) {
        equipmentDataSource.updateLedgerIsChangeRemark(
            ledgerId, isChangedRemark
        )
    }

    /**
     * excep may be null and is passed through without substitution.
     */
    fun updateEquipmentExcepByQrCode(
        userId: String,
        hospitalId: String,
        qrCode: String, excep: String?,callback: EquipmentDataSource.UpdateCallback
    ) {
        equipmentDataSource.updateEquipmentExcepByQrCode(
            userId,
            hospitalId,
            qrCode,
            excep,
            callback
        )
    }

    /**
     * Remote calls get the token and hospitalId on every request, because this repository stores
     * neither.
     */
    fun countUploadNumber(
        token: String, hospitalId:String,
        callback: EquipmentRemoteDataSource.ResponseCallback
    ) {
        equipmentRemoteDataSource.countUploadNumber(token, hospitalId, callback)
    }

    fun checkQrCode(
        token: String, hospitalId:String, qrCode:String,
        callback: EquipmentRemoteDataSource.ResponseCallback
    ) {
        equipmentRemoteDataSource.checkQrCode(token, hospitalId, qrCode, callback)
    }

    fun uploadEquipment(
        equipmentDTO: DTOEquipment, token: String, hospitalId:String,
        callback: EquipmentRemoteDataSource.ResponseCallback
    ) {
        equipmentRemoteDataSource.uploadEquipment(equipmentDTO, token, hospitalId, callback)
    }

    /**
     * Takes no token or hospitalId, unlike the equipment uploads. The image source receives only
     * the destination relativePath and the localFile path.
     */
    fun asyncPutImage(
        relativePath: String, localFile: String,
        callback: ImageRemoteDataSource.ResponseCallback
    ) {
        imageRemoteDataSource.asyncPutImage(relativePath, localFile, callback)
    }

    fun uploadLedger(
        dtoLedger: DTOLedger, token: String, hospitalId:String,
        callback: EquipmentRemoteDataSource.ResponseCallback
    ) {
        equipmentRemoteDataSource.uploadLedger(
            dtoLedger,
            token,
            hospitalId,
            callback
        )
    }

    companion object {

        /**
         * A public var, so code outside this class can also read or replace the shared instance.
         */
        var INSTANCE: LocalEquipmentRepository? = null

        /**
         * Once INSTANCE is set, the data sources passed to later calls are ignored and the first
         * instance is returned.
         */
        fun getInstance(
            equipmentDataSource: EquipmentDataSource,
            equipmentRemoteDataSource: EquipmentRemoteDataSource,
            imageRemoteDataSource: ImageRemoteDataSource
        ): LocalEquipmentRepository {
            // The check outside the lock lets later calls skip locking. The second check inside
            // the lock keeps two racing threads from both creating an instance.
            if (INSTANCE == null) {
                synchronized(LocalEquipmentRepository::class) {
                    if (INSTANCE == null) {
                        INSTANCE = LocalEquipmentRepository(
                            equipmentDataSource,
                            equipmentRemoteDataSource,
                            imageRemoteDataSource
                        )
                    }
                }
            }
            // The !! assumes INSTANCE was assigned by the block above or by an earlier call.
            return INSTANCE!!
        }
    }


}
