/*
 * Drives the equipment detail screen for one QR code, keeping a single LocalEquipment that
 * collects the loaded record and its photos. initData starts three separate repository loads, one
 * for the record and one per photo type. Each callback fills its part of that object and updates
 * the view. photoPreview reads the photo lists cached there, so it sees photos only after the
 * matching load has answered.
 */
package com.velbevik.hais.mobile.activity.equipmentdetail

import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalImage
import com.velbevik.hais.mobile.data.repository.LocalEquipmentRepository
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.utils.ImageType

class EquipmentDetailPresenter(val localEquipmentRepository: LocalEquipmentRepository, val mView: EquipmentDetailContract.View, val qrCode:String, val user: DTOUser):EquipmentDetailContract.Presenter {

    /**
     * Built in init from the user and QR code, then filled in place by the load callbacks.
     */
    private var localEquipment: LocalEquipment

    init {
        mView.setPresenter(this)
        localEquipment = LocalEquipment("")
        localEquipment.userId = user.userId
        localEquipment.hospitalId = user.hospitalId
        localEquipment.qrCode = qrCode
    }

    override fun initData() {
        this.localEquipmentRepository.getLocalEquipment(qrCode, object : EquipmentDataSource.GetLocalEquipmentCallback{
            override fun onEquipmentLoaded(equipment: LocalEquipment) {
                // Fields are copied onto the held object instead of replacing it, which keeps the
                // userId and hospitalId from the user; fields not copied here, such as the photo
                // lists, are left as they are.
                localEquipment.qrCode = equipment.qrCode
                localEquipment.ledgerId = equipment.ledgerId
                localEquipment.brand = equipment.brand
                localEquipment.equName = equipment.equName
                localEquipment.equModel = equipment.equModel
                localEquipment.equFactory = equipment.equFactory
                localEquipment.registrationNumber = equipment.registrationNumber
                localEquipment.assetCode = equipment.assetCode
                localEquipment.departName = equipment.departName
                localEquipment.departId = equipment.departId
                localEquipment.remark = equipment.remark
                mView.initEquipmentUI(localEquipment)
            }

            override fun onDataNotAvailable() {
                // When no record exists for the QR code, the view shows an error and the held
                // object keeps only the user IDs and the QR code.
                mView.showErrorMsg("没有找到相对应的设备")
            }
        })

        this.localEquipmentRepository.listLocalImagesByQrCodeAndImageType(qrCode, ImageType.NAMEPLATE.name, object: EquipmentDataSource.LoadLocalImagesCallback {

            override fun onLocalImagesLoaded(localImages: List<LocalImage>) {
                // The list is rebuilt on each answer; every image becomes a map of its url and
                // isBlur as 1 or 0, and a null isBlur throws.
                localEquipment.nameplatePhotos = ArrayList()
                for (image in localImages) {
                    val map = mutableMapOf<String,Any>()
                    map["url"] = image.url
                    map["isBlur"] = if(image.isBlur!!)1 else 0
                    localEquipment.nameplatePhotos!!.add(map)
                }
                mView.initNameplatePhotoUI(localImages)
            }

            override fun onDataNotAvailable() {
                // An empty list keeps photoPreview working while the view receives null for no
                // images.
                localEquipment.nameplatePhotos = ArrayList()
                mView.initNameplatePhotoUI(null)
            }
        })

        this.localEquipmentRepository.listLocalImagesByQrCodeAndImageType(qrCode, ImageType.EQUIPMENT.name, object: EquipmentDataSource.LoadLocalImagesCallback {

            override fun onLocalImagesLoaded(localImages: List<LocalImage>) {
                localEquipment.equipmentPhotos = ArrayList()
                for (image in localImages) {
                    val map = mutableMapOf<String,Any>()
                    map["url"] = image.url
                    map["isBlur"] = if(image.isBlur!!)1 else 0
                    localEquipment.equipmentPhotos!!.add(map)
                }
                mView.initEquipmentPhotoUI(localImages)
            }

            override fun onDataNotAvailable() {
                localEquipment.equipmentPhotos = ArrayList()
                mView.initEquipmentPhotoUI(null)
            }
        })
    }

    override fun photoPreview(imageType: ImageType) {
        // Each photo is sent as "url|isBlur": a map with url a.jpg and isBlur 1 gives "a.jpg|1";
        // if a list is still null because it has not loaded, that type contributes nothing.
        val localImages:ArrayList<String> = ArrayList()
        if(imageType == ImageType.NAMEPLATE){
            if(localEquipment.nameplatePhotos!=null){
                for(it in localEquipment.nameplatePhotos!!){
                    localImages.add("${it["url"]}|${it["isBlur"]}")
                }
            }
        }else{
            // Any image type other than NAMEPLATE uses the equipment photos.
            if(localEquipment.equipmentPhotos!=null){
                for(it in localEquipment.equipmentPhotos!!){
                    localImages.add("${it["url"]}|${it["isBlur"]}")
                }
            }
        }

        mView.linkToPhotoPreviewPage(qrCode, imageType, localImages)
    }

    override fun relationLedger() {
        mView.linkToLedgerPage(qrCode)
    }

    override fun deleteLocalEquipment() {
        // The delete call takes no callback and the view leaves the page right after it; the IDs
        // are non-null asserted, so an equipment object without them throws here.
        this.localEquipmentRepository.deleteLocalEquipment(qrCode, localEquipment.hospitalId!!, localEquipment.userId!!)
        mView.backToPrevPage()
    }

    override fun saveRemark(remark: String) {
        this.localEquipmentRepository.updateEquipmentRemarkByQrCode(user.userId, user.hospitalId, qrCode, remark, object: EquipmentDataSource.UpdateCallback {

            override fun onSuccess() {
                // The saved remark text is handed back so the view can show it.
                mView.saveRemarkSuccess(remark)
            }

        })
    }

    override fun insertEquipmentAfterDepartmentDefault(localEquipment: LocalEquipment) {
        // Saves the equipment passed in, which shadows the held field, and tells the view only on
        // success.
        this.localEquipmentRepository.saveLocalEquipment(localEquipment, object : EquipmentDataSource.saveLocalEquipmentCallback{
            override fun onSuccess() {
                mView.insertEquipmentSuccess()
            }
        })
    }


}
