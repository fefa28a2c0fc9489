/*
 * Keeps equipment records, their photos, QR code bindings and ledger links in the local Room
 * database, and deletes the image files that go with them. Most operations wrap DAO calls in a
 * Runnable on appExecutors.diskIO; read results are handed back through appExecutors.mainThread,
 * while several write callbacks fire straight from the disk thread. Saving an equipment marks its
 * QR code and ledger entry as used, copies ledger details onto the equipment and writes a matching
 * RemoteEquipment row. Deleting it reverses those marks and removes the image rows and files. A
 * few methods call the DAOs directly on the caller's thread.
 */
package com.velbevik.hais.mobile.data.source.local.impl

import android.annotation.SuppressLint
import android.arch.persistence.room.Transaction
import android.support.v4.util.Preconditions
import android.util.Log
import com.velbevik.hais.mobile.data.model.DTOLocalData
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalImage
import com.velbevik.hais.mobile.data.model.LocalQrCode
import com.velbevik.hais.mobile.data.model.RemoteEquipment
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.data.source.local.dao.DepartmentDao
import com.velbevik.hais.mobile.data.source.local.dao.EquipmentDao
import com.velbevik.hais.mobile.data.source.local.dao.ImageDao
import com.velbevik.hais.mobile.data.source.local.dao.LedgerDao
import com.velbevik.hais.mobile.data.source.local.dao.QrCodeDao
import com.velbevik.hais.mobile.data.source.local.dao.SyncDataLogDao
import com.velbevik.hais.mobile.utils.AppExecutors
import com.velbevik.hais.mobile.utils.ExcepType
import com.velbevik.hais.mobile.utils.ImageType
import com.velbevik.hais.mobile.utils.LedgerType
import com.velbevik.hais.mobile.utils.QrCodeGenerator
import java.io.File
import java.util.Date

/**
 * Single implementation shared through getInstance. Every DAO it holds is used from background
 * Runnables, so nothing here keeps state between calls apart from the injected references.
 */
class EquipmentDataSourceImpl(private var appExecutors : AppExecutors,
                              private var equipmentDao: EquipmentDao,
                              private var imageDao: ImageDao,
                              private var ledgerDao: LedgerDao,
                              private var qrCodeDao: QrCodeDao,
                              private var syncDataLogDao: SyncDataLogDao,
                              private var departmentDao : DepartmentDao) : EquipmentDataSource {

    companion object {

        @Volatile
        var INSTANCE: EquipmentDataSourceImpl? = null

        /**
         * Returns the one shared instance. Only the first call's arguments are used; later calls
         * get the existing object even if they pass different DAOs or executors.
         */
        fun getInstance(appExecutors : AppExecutors,
                        equipmentDao: EquipmentDao,
                        imageDao: ImageDao,
                        ledgerDao: LedgerDao,
                        qrCodeDao: QrCodeDao,
                        syncDataLogDao: SyncDataLogDao,
                        departmentDao : DepartmentDao): EquipmentDataSourceImpl {
            if (INSTANCE == null) {
                // Double-checked locking: the outer check skips the lock once INSTANCE is set, and
                // the inner check stops two threads that both saw null from each building an
                // instance.
                synchronized(EquipmentDataSourceImpl::class) {
                    if (INSTANCE == null) {
                        INSTANCE = EquipmentDataSourceImpl(appExecutors, equipmentDao, imageDao, ledgerDao, qrCodeDao, syncDataLogDao, departmentDao)
                    }
                }
            }
            // Non-null here because one of the branches above has assigned INSTANCE.
            return INSTANCE!!
        }

    }

    /**
     * 保存设备信息
     * @param localEquipment 设备
     * @param callback 回调
     */
    @SuppressLint("RestrictedApi")
    @Transaction
    override fun saveLocalEquipment(localEquipment: LocalEquipment, callback: EquipmentDataSource.saveLocalEquipmentCallback) {
        Preconditions.checkNotNull(localEquipment)
        // The whole save runs as one background task in a fixed order: images, QR code, ledger,
        // then fields, the equipment row and the remote row. If any step throws, the later steps
        // are not written and onSuccess is never called.
        val saveRunnable = Runnable {
            //保存图片
            imageDao.insertAll(generateImages(localEquipment))
            // The QR code lookup prefers qrCodeAfterHandle when it is set; otherwise the raw
            // qrCode is used and the new row gets no prefix or serial number.
            localEquipment.let {
                //二维码
                if (it.qrCodeAfterHandle != null) {
                    // getCodeValue must return a value with at least one "_". Without one, index 1
                    // does not exist, the task throws and nothing after the image insert is
                    // written. Example: "AB_0012" gives prefix "AB", serialNum "0012" and code
                    // "AB0012".
                    val prefixAndNumCode = QrCodeGenerator.getCodeValue(it.qrCodeAfterHandle!!)
                    val prefix = prefixAndNumCode!!.split("_".toRegex()).toTypedArray()[0]
                    val serialNum = prefixAndNumCode.split("_".toRegex()).toTypedArray()[1]
                    val code = prefixAndNumCode.replace("_", "")
                    Log.e("TAG","更新二维码绑定 prefixAndNumCode:"+prefixAndNumCode +" prefix:"+prefix+" serialNum:"+serialNum+" code:"+code+" ")
                    // Whether the code row exists or not, the result is a row for this hospital
                    // marked isUse = true. It is looked up with false as the second argument; a
                    // hit is flipped to used and updated, and a miss is inserted as a new used
                    // row.
                    code?.let { code ->
                        var qrCode = qrCodeDao.loadQrCodeAndIsUseSync(code, false, it.hospitalId!!)
                        if (qrCode != null) {
                            qrCode.isUse = true
                            qrCodeDao.update(qrCode)
                        }else{
                            qrCode = LocalQrCode(code, true, it.hospitalId!!,prefix,serialNum)
                            qrCodeDao.insert(qrCode)
                        }
                    }
                } else {
                    // A null from getCodeValue skips the QR code binding entirely, but the
                    // equipment itself is still saved.
                    val code = QrCodeGenerator.getCodeValue(it.qrCode)
                    Log.e("TAG","更新二维码绑定 code:"+code)
                    code?.let { code ->
                        var qrCode = qrCodeDao.loadQrCodeAndIsUseSync(code, false, it.hospitalId!!)
                        if (qrCode != null){
                            qrCode!!.isUse = true
                            qrCodeDao.update(qrCode!!)
                        }else{
                            qrCode = LocalQrCode(code, true, it.hospitalId!!,null,null)
                            qrCodeDao.insert(qrCode!!)
                        }
                    }
                }
                //台账
                if (it.ledgerId != null) {
                    // When a ledger is linked, its name, model, brand, factory, registration
                    // number, asset code and department overwrite whatever the equipment already
                    // held. The ledger is then marked used with type ALL_EXIST, so the two records
                    // stay consistent.
                    val ledger = ledgerDao.loadLedger(it.ledgerId!!, it.hospitalId!!)
                    it.ledgerId = ledger.ledgerId
                    it.equName = ledger.equName
                    it.equModel = ledger.equModel
                    it.brand = ledger.brandName
                    it.equFactory = ledger.factoryName
                    it.registrationNumber = ledger.registrationNumber
                    it.assetCode = ledger.assetCode
                    it.departId = ledger.departId
                    it.departName = ledger.departName
                    ledger.isUse = true
                    ledger.ledgerType = LedgerType.ALL_EXIST.name
                    ledgerDao.update(ledger)
                }
                //缩略图
                if(it.equipmentPhotos.size>0){
                    // The first equipment photo's url becomes the thumbnail. With no equipment
                    // photos, imageUrl keeps its current value.
                    it.imageUrl = it.equipmentPhotos[0]["url"] as String
                }
                //创建时间
                it.createDate = Date()
                //修改时间
                it.updateDate = Date()
            }
            //保存设备
            equipmentDao.insert(localEquipment)

            //保存远程设备二维码绑定数据
            val remoteEquipment = RemoteEquipment(localEquipment.qrCode+localEquipment.hospitalId,localEquipment.hospitalId!!,localEquipment.userId,
                    localEquipment.qrCode,localEquipment.equName,localEquipment.equModel,localEquipment.ledgerId,localEquipment.brand,localEquipment.equFactory,
                    localEquipment.assetCode,localEquipment.departId,localEquipment.departName,localEquipment.createDate,localEquipment.updateDate)
            // The RemoteEquipment key is qrCode followed by hospitalId with no separator. For
            // example, qrCode "AB0012" and hospitalId "H1" give "AB0012H1".
            equipmentDao.insertRemoteEquipment(remoteEquipment)
            //返回成功
            callback.onSuccess()
        }
        appExecutors.diskIO.execute(saveRunnable)
    }

    /**
     * 更新本地设备
     */
    override fun updateLocalEquipment(localEquipment: LocalEquipment) {
        // No callback is given. Every field forced with !! (hospitalId, userId, equModel,
        // departName, updateDate) must be non-null, or the task throws before either write
        // happens.
        val updateRunnable = Runnable {
            //修改时间
            localEquipment.updateDate = Date()
            //更新远程设备二维码绑定数据
            equipmentDao.updateRemoteEquipment(localEquipment.hospitalId!!,localEquipment.userId!!,localEquipment.qrCode,localEquipment.equName,localEquipment.equModel!!,
                localEquipment.ledgerId,localEquipment.brand,localEquipment.equFactory,localEquipment.assetCode,localEquipment.departId,localEquipment.departName!!,localEquipment.updateDate!!)
            //保存设备
            equipmentDao.insert(localEquipment)
        }
        appExecutors.diskIO.execute(updateRunnable)
    }

    /**
     * 根据二维码获取
     * @param qrCode 二维码
     * @param callback 回调
     */
    override fun getLocalEquipment(qrCode: String, callback: EquipmentDataSource.GetLocalEquipmentCallback) {
        // The lookup runs on disk IO and the result is delivered on the main thread. A null result
        // is reported as onDataNotAvailable.
        val runnable = Runnable {
            val localEquipment = equipmentDao.loadEquipment(qrCode)

            appExecutors.mainThread.execute {
                if (localEquipment == null) {
                    callback.onDataNotAvailable()
                } else {
                    callback.onEquipmentLoaded(localEquipment)
                }
            }
        }
        appExecutors.diskIO.execute(runnable)
    }

    /**
     * 根据二维码获取
     * @param qrCode 二维码
     * @param hospitalId 医院id
     * @param callback 回调
     */
    override fun getLocalEquipmentByQrCodeAndHospitalIdAndUserId(qrCode: String, hospitalId: String, userId: String, callback: EquipmentDataSource.GetLocalEquipmentCallback) {
        // Same flow as getLocalEquipment, but the lookup is also scoped to a hospital and a user.
        val runnable = Runnable {
            val localEquipment = equipmentDao.loadEquipmentSync(qrCode,hospitalId,userId)

            appExecutors.mainThread.execute {
                if (localEquipment == null) {
                    callback.onDataNotAvailable()
                } else {
                    callback.onEquipmentLoaded(localEquipment)
                }
            }
        }
        appExecutors.diskIO.execute(runnable)
    }


    /**
     * Callers pass a LIKE pattern. The exact value "%%", a blank term wrapped in wildcards, goes
     * to the unfiltered per-hospital-and-user query instead of the four-column search.
     */
    override fun listLocalEquipmentByQrCodeOrAssetNumberOrEquNameOrEquModel(value: String, hospitalId:String, userId: String, callback: EquipmentDataSource.LoadLocalEquipmentsCallback) {
        val runnable = Runnable {
            val localEquipments : List<LocalEquipment>?
            if(value == "%%"){
                localEquipments = equipmentDao.loadEquipmentByHospitalIdAndUserId(hospitalId,userId)
            }else{
                localEquipments = equipmentDao.loadEquipmentByQrCodeOrAssetNumberOrEquNameOrEquModel(value,hospitalId,userId)
            }
            appExecutors.mainThread.execute {
                // A null list and an empty list are both reported as onDataNotAvailable, so
                // onLocalEquipmentsLoaded never receives an empty list.
                if (localEquipments!=null && localEquipments.isNotEmpty()) {
                    callback.onLocalEquipmentsLoaded(localEquipments)
                } else {
                    callback.onDataNotAvailable()
                }
            }
        }
        appExecutors.diskIO.execute(runnable)
    }

    /**
     * 删除本地设备
     * @param qrCode 二维码
     */
    @Transaction
    override fun deleteLocalEquipment(qrCode: String, hospitalId: String, userId: String) {
        // Bindings are undone only when a matching equipment exists. The remote row and the
        // equipment row are deleted by qrCode even when that lookup returns null.
        val runnable = Runnable {
            val localEquipment = equipmentDao.loadEquipmentSync(qrCode, hospitalId, userId)
            if(localEquipment != null){
                //二维码
                if(localEquipment.excep != ExcepType.QRCODE_DUPLICATE.name){
                    val code = QrCodeGenerator.getCodeValue(qrCode)
                    if(code != null){
                        val qrCode = qrCodeDao.loadQrCodeAndIsUseSync(code, hospitalId)
                        if(qrCode != null){
                            qrCode.isUse = false
                            qrCodeDao.update(qrCode)
                        }
                    }
                }
                //台账
                if (localEquipment.ledgerId != null) {
                    // Undoes what saveLocalEquipment set on the ledger: it is marked unused and
                    // its ledgerType is cleared to null.
                    val ledger = ledgerDao.loadLedger(localEquipment.ledgerId!!, hospitalId)
                    ledger.isUse = false
                    ledger.ledgerType = null
                    ledgerDao.update(ledger)
                }
                //删除图片
                val imageList = imageDao.loadImages(qrCode)
                // Image rows are deleted first, then the files named by their url paths, using the
                // list loaded before the rows were removed.
                if(imageList != null){
                    imageDao.deleteImages(qrCode)
                    deleteLocalImage(imageList)
                }
            }
            equipmentDao.deleteRemoteEquipment(hospitalId,userId,qrCode)
            //删除设备
            equipmentDao.deleteEquipment(qrCode)
        }
        appExecutors.diskIO.execute(runnable)
    }

    /**
     * 删除本地已上传的设备
     * @param qrCode 二维码
     * @param callback 回调
     */
    @Transaction
    override fun deleteUploadedLocalEquipment(qrCode: String, callback: EquipmentDataSource.DeleteUploadCallback) {
        // The equipment row is deleted before its images are read. This works because images are
        // looked up by qrCode, not through the equipment row. onSuccess is called on the disk IO
        // thread.
        val deleteRunnable = Runnable {
            //删除设备
            equipmentDao.deleteEquipment(qrCode)
            //删除图片
            val imageList = imageDao.loadImages(qrCode)
            if (imageList != null && imageList.isNotEmpty()) {
                imageDao.deleteImages(qrCode)
                deleteLocalImage(imageList)
            }
            callback.onSuccess()
        }
        appExecutors.diskIO.execute(deleteRunnable)
    }

    /**
     * 获取本地数据(需要上传的)
     * @param hospitalId 医院id
     * @param callback 回调
     */
    override fun getLocalData(hospitalId: String, userId: String, callback: EquipmentDataSource.GetLocalDataCallback) {
        // The three queries run on disk IO, and the DTO is assembled on the main thread. Each null
        // result becomes an empty list, so the callback never sees null lists.
        val runnable = Runnable {
            //设备
            val equipments = equipmentDao.loadEquipmentByUserIdAndHospitalId(userId, hospitalId)

            //图片
            val images = imageDao.loadImagesByHospitalIdAndUserId(hospitalId, userId)

            //台账
            val ledgers = ledgerDao.loadLedgerNeedUpload(hospitalId,true)

            appExecutors.mainThread.execute {
                val localData = DTOLocalData()
                localData.ledgers = ledgers ?: emptyList()
                localData.equipments = equipments ?: emptyList()
                localData.images = images ?: emptyList()
                // Runs only after all three lists are assigned.
                localData.setFileSize()
                callback.onLocalDataLoaded(localData)
            }
        }
        appExecutors.diskIO.execute(runnable)

    }

    @Transaction
    override fun updateEquipmentImages(addLocalImages: List<Map<String, Any>>, deleteLocalImages: List<Map<String, Any>>, imageUrls:List<Map<String, Any>>, imageType: String, qrCode: String, hospitalId: String,
                                       userId: String, callback: EquipmentDataSource.saveLocalEquipmentCallback) {
        // Order matters: stale images are removed first, then new ones are added, and only then is
        // the file check run against the resulting set.
        val runnable = Runnable {
            //删除原来的文件 与 本地数据
            if(deleteLocalImages.isNotEmpty()){
                val images = ArrayList<LocalImage>()
                for (photo in deleteLocalImages){
                    // Entries in deleteLocalImages and addLocalImages must hold an Int under
                    // isBlur. A Double or missing value makes this cast throw and ends the task.
                    // Only 1 counts as blurred.
                    val isBlur = photo["isBlur"] as Int
                    var isBlurFlag = false
                    if (isBlur==1){
                        isBlurFlag = true
                    }
                    // The LocalImage to delete is rebuilt from the map fields and method arguments
                    // rather than loaded. deleteAll therefore matches rows by whatever key
                    // LocalImage uses.
                    val image = LocalImage(photo["url"] as String, imageType, qrCode, hospitalId,userId ,isBlurFlag)
                    images.add(image)
                }
                imageDao.deleteAll(images)
                deleteLocalImage(images)
            }
            //新增
            if(addLocalImages.isNotEmpty()){
                val images = ArrayList<LocalImage>()
                for (photo in addLocalImages){
                    val isBlur = photo["isBlur"] as Int
                    var isBlurFlag = false
                    if (isBlur==1){
                        isBlurFlag = true
                    }
                    val image = LocalImage(photo["url"] as String, imageType, qrCode, hospitalId,userId, isBlurFlag)
                    images.add(image)
                }
                imageDao.insertAll(images)
            }
            //判断图片是否都存在
            var excep = false
            // The existence check covers every image stored for this qrCode, hospital and user,
            // not only those of imageType. A missing file on any of them sets excep.
            val imageList = imageDao.loadImagesByHospitalIdAndUserIdAndQrCode(hospitalId,userId,qrCode)
            if(imageList != null && imageList.isNotEmpty()){
                for (image in imageList){
                    val file = File(image.url)
                    if(!file.exists()){
                        /**
                         * 可能出现"图片异常"的地方1:预览图片的时候删除了封面首张图片切换封面的时候,图片不存在
                         */
                        Log.e("TAG","可能出现'图片异常'的地方1:预览图片的时候删除了封面首张图片切换封面的时候,图片不存在")
                        excep = true
                        break
                    }
                }
            }
            //如果是设备照片
            if(imageType == ImageType.EQUIPMENT.name){
                val equipment = equipmentDao.loadEquipmentSync(qrCode,hospitalId,userId)
                if(equipment != null) {
                    //缩略图
                    if (imageUrls.size > 0) {
                        // The thumbnail comes from imageUrls, not from the stored images. An empty
                        // imageUrls clears the thumbnail.
                        equipment.imageUrl = imageUrls[0]["url"] as String
                    } else {
                        equipment.imageUrl = null
                    }
                    //有图片不存在，异常
                    if(excep){
                        equipment.excep = ExcepType.IMAGE_EXCEP.name
                    }else {
                        // When every file exists, excep is cleared to null. This also replaces any
                        // other exception value the equipment held before.
                        equipment.excep = null
                    }
                    //修改时间
                    equipment.updateDate = Date()
                    //保存设备
                    equipmentDao.insert(equipment)
                }
            }
            appExecutors.mainThread.execute {
                callback.onSuccess()
            }
        }
        appExecutors.diskIO.execute(runnable)
    }


    override fun updateEquipmentDepartByQrCode(
        userId: String,
        hospitalId: String,
        qrCode: String,
        departId: String?,
        departName: String,
        callback: EquipmentDataSource.UpdateCallback
    ) {
        val runnable = Runnable {
            // departId arrives as the text "null", or as a real null, when no department is
            // chosen. Both cases write null to the equipment and remote rows. Any other value is
            // written as given.
            if("null" == departId){// "null" 表示未选择科室
                equipmentDao.updateEquipmentDepartByQrCode(userId, hospitalId, qrCode, null, departName)
                equipmentDao.updateRemoteEquipment(hospitalId, userId, qrCode, null, departName)

            }else{
                equipmentDao.updateEquipmentDepartByQrCode(userId, hospitalId, qrCode, departId, departName)
                equipmentDao.updateRemoteEquipment(hospitalId, userId, qrCode, departId, departName)
            }
            // onSuccess is called on the disk IO thread.
            callback.onSuccess()
        }
        appExecutors.diskIO.execute(runnable)
    }

    /**
     * Runs synchronously on the caller's thread, like getRemoteEquipmentByEquId,
     * updateLedgerIsChangeRemark and loadRemoteEquipments. None of these posts to an executor.
     */
    override fun updateRemoteEquipment(
        hospitalId: String,
        userId: String,
        qrCode: String,
        equId: String
    ) {
        equipmentDao.updateRemoteEquipment(hospitalId, userId, qrCode, equId)
    }

    override fun getRemoteEquipmentByEquId(equId: String): Int {
        return equipmentDao.findRemoteEquipmentByEquId(equId)
    }

    override fun updateLedgerIsChangeRemark(
        ledgerId: String,
        isChangedRemark: Boolean
    ) {
        ledgerDao.updateLedgerIsChangeRemark(ledgerId, isChangedRemark)
    }


    override fun updateEquipmentRemarkByQrCode(
            userId: String,
            hospitalId: String,
            qrCode: String,
            remark: String,
            callback: EquipmentDataSource.UpdateCallback
    ) {
        // The remark is written, then onSuccess is called from the same disk IO task.
        val runnable = Runnable {
            equipmentDao.updateEquipmentRemarkByQrCode(userId, hospitalId, qrCode, remark)
            callback.onSuccess()
        }
        appExecutors.diskIO.execute(runnable)
    }

    override fun updateEquipmentExcepByQrCode(
        userId: String,
        hospitalId: String,
        qrCode: String,
        excep: String?,
        callback: EquipmentDataSource.UpdateCallback
    ) {
        // excep may be null, which clears the equipment's exception state. onSuccess is called on
        // the disk IO thread.
        val runnable = Runnable {
            equipmentDao.updateEquipmentExcepByQrCode(userId, hospitalId, qrCode, excep)
            callback.onSuccess()
        }
        appExecutors.diskIO.execute(runnable)
    }

    override fun saveLocalImages(
            localImages: List<LocalImage>
    ) {
        // Only the database rows are written, and no completion is reported.
        val runnable = Runnable {
            imageDao.insertAll(localImages)
        }
        appExecutors.diskIO.execute(runnable)
    }

    override fun deleteLocalImagesByList(
            localImages: List<LocalImage>
    ) {
        // Removes the rows only. The image files on disk are left in place.
        val runnable = Runnable {
            imageDao.deleteAll(localImages)
        }
        appExecutors.diskIO.execute(runnable)
    }

    /**
     * 根据二维码和图片类型获取本地图片
     * @param qrCode 二维码
     * @param imageType 图片类型（铭牌/设备）
     * @param callback 回调
     */
    override fun listLocalImagesByQrCodeAndImageType(
            qrCode: String,
            imageType: String,
            callback: EquipmentDataSource.LoadLocalImagesCallback
    ) {
        // The filter is by qrCode and imageType together. Null and empty results are both reported
        // as onDataNotAvailable, on the main thread.
        val runnable = Runnable {
            val localImages = imageDao.loadImagesByQrCodeAndImageType(qrCode, imageType)
            appExecutors.mainThread.execute {
                if (localImages!=null && localImages.isNotEmpty()) {
                    callback.onLocalImagesLoaded(localImages)
                } else {
                    callback.onDataNotAvailable()
                }
            }
        }
        appExecutors.diskIO.execute(runnable)
    }

    /**
     * 根据二维码获取本地图片
     * @param qrCode 二维码
     * @param callback 回调
     */
    override fun listLocalImagesByQrCode(
            qrCode: String,
            callback: EquipmentDataSource.LoadLocalImagesCallback
    ) {
        // Returns images of every type for the qrCode, with the same empty handling as the method
        // above.
        val runnable = Runnable {
            val localImages = imageDao.loadImages(qrCode)
            appExecutors.mainThread.execute {
                if (localImages!=null && localImages.isNotEmpty()) {
                    callback.onLocalImagesLoaded(localImages)
                } else {
                    callback.onDataNotAvailable()
                }
            }
        }
        appExecutors.diskIO.execute(runnable)
    }

    /**
     * 删除所有本地数据
     */
    override fun deleteAllData(hospitalId: String, userId: String, callback: EquipmentDataSource.DeleteAllDataCallback) {
        // Six fixed steps report progress 1 to 6 from the disk IO thread, and only onSuccess is
        // posted to the main thread. If a step throws, the later steps, their progress calls and
        // onSuccess do not happen.
        val runnable = Runnable {
            //第一步
            syncDataLogDao.deleteAll(userId,hospitalId)
            callback.onProgress(1)
            //第二步
            ledgerDao.deleteAll(hospitalId)
            departmentDao.deleteAll(hospitalId)
            callback.onProgress(2)
            //第三步
            qrCodeDao.deleteAll(hospitalId)
            callback.onProgress(3)
            //第四步
            equipmentDao.deleteAll(userId,hospitalId)
            equipmentDao.deleteAllRemoteEquipment(hospitalId) //删除所有远程设备二维码绑定数据
            callback.onProgress(4)
            //第五步
            val urls = imageDao.loadImageUrlByHospitalIdAndUserId(userId, hospitalId)
            imageDao.deleteAll(userId, hospitalId)
            callback.onProgress(5)
            //第六步
            if (urls != null && urls.isNotEmpty()){
                urls.forEach {
                    val file = File(it)
                    if (file.exists()){
                        file.delete()
                    }
                }
            }
            callback.onProgress(6)

            appExecutors.mainThread.execute {
                callback.onSuccess()
            }
        }
        appExecutors.diskIO.execute(runnable)
    }

    /**
     * Synchronous; the list comes straight from the DAO.
     */
    override fun loadRemoteEquipments(hospitalId: String): List<RemoteEquipment> {
        return equipmentDao.loadRemoteEquipments(hospitalId)
    }

    /**
     * Builds image rows for both photo lists, with nameplate photos first. Each row is tagged with
     * its ImageType and the equipment's qrCode, hospitalId and userId, and the last two must be
     * non-null.
     */
    private fun generateImages(localEquipment: LocalEquipment): List<LocalImage> {
        val localImages = ArrayList<LocalImage>()
        val nameplatePhotos = localEquipment.nameplatePhotos
        val equipmentPhotos = localEquipment.equipmentPhotos
        //铭牌
        for (photo in nameplatePhotos) {
            var isBlur = 0
            // isBlur is accepted as an Int, or as a Double truncated to Int; any other type or a
            // missing value counts as 0. For example, 1.0 becomes 1 and is blurred, 1.7 also
            // truncates to 1 and is blurred, and 2 is not blurred.
            val blurValue = photo["isBlur"]
            if (blurValue is Int) {
                isBlur = blurValue
            }
            if (blurValue is Double) {
                isBlur = blurValue.toInt()
            }
            var isBlurFlag = false
            if (isBlur == 1) {
                isBlurFlag = true
            }
            val image = LocalImage(photo["url"] as String, ImageType.NAMEPLATE.name, localEquipment.qrCode, localEquipment.hospitalId!!,localEquipment.userId!!, isBlurFlag)
            localImages.add(image)
        }
        //设备
        for (photo in equipmentPhotos) {
            var isBlur = 0
            val blurValue = photo["isBlur"]
            if (blurValue is Int) {
                isBlur = blurValue
            }
            if (blurValue is Double) {
                isBlur = blurValue.toInt()
            }
            var isBlurFlag = false
            if (isBlur == 1) {
                isBlurFlag = true
            }
            val image = LocalImage(photo["url"] as String, ImageType.EQUIPMENT.name, localEquipment.qrCode, localEquipment.hospitalId!!,localEquipment.userId!!, isBlurFlag)
            localImages.add(image)
        }
        return localImages
    }

    /**
     * Deletes each file at image.url and ignores whether the delete succeeds.
     */
    private fun deleteLocalImage(imageList: List<LocalImage>) {
        for (image in imageList){
            val file = File(image.url)
            file.delete()
        }
    }

    /**
     * Deletes a directory's children recursively before the directory itself, because File.delete
     * only removes empty directories. A plain file is deleted only if it exists.
     */
    private fun deleteFile(file: File) {
        if (file.isDirectory) {
            val files = file.listFiles()
            for (f in files) {
                deleteFile(f)
            }
            file.delete()
        } else if (file.exists()) {
            file.delete()
        }
    }
}
