/*
 * Defines the contract for the equipment detail screen. The presenter loads one scanned equipment
 * record with its nameplate and equipment photos, opens photo preview or ledger linking, deletes
 * the record, saves a remark and saves equipment. The view renders the results, shows errors and
 * navigates. A null photo list passed to the view means no images were found.
 */
package com.velbevik.hais.mobile.activity.equipmentdetail

import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalImage
import com.velbevik.hais.mobile.utils.ImageType

interface EquipmentDetailContract {

    interface View : BaseView<Presenter> {

        fun initEquipmentUI(localEquipment: LocalEquipment)

        fun initNameplatePhotoUI(localImages: List<LocalImage>?)

        fun initEquipmentPhotoUI(localImages: List<LocalImage>?)

        fun showErrorMsg(msg: String)

        fun linkToPhotoPreviewPage(qrCode:String, imageType: ImageType, localImages:List<String>)

        fun linkToLedgerPage(qrCode: String)

        fun backToPrevPage()

        fun insertEquipmentSuccess()

        fun saveRemarkSuccess(remark: String)
    }

    interface Presenter : BasePresenter {

        fun initData()

        fun photoPreview(imageType: ImageType)

        fun relationLedger()

        fun deleteLocalEquipment()

        fun saveRemark(remark: String)

        fun insertEquipmentAfterDepartmentDefault(localEquipment: LocalEquipment)
    }
}
