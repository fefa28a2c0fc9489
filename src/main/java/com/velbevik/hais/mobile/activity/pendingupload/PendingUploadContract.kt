/*
 * Declares the contract between a pending-upload view and its presenter. Presenter calls pass the
 * token and hospitalId they need, and results return through View callbacks such as
 * onUploadImageSuccess or onUploadFailed. Deleting uploaded equipment is the exception: it reports
 * back through an EquipmentDataSource.DeleteUploadCallback instead of the View.
 */
package com.velbevik.hais.mobile.activity.pendingupload

import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.DTOLocalData
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalImage
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource

interface PendingUploadContract {

    interface View : BaseView<Presenter> {

        fun showNeedUploadedData(localData: DTOLocalData)

        fun showUploadedNumber(uploadSize: Long)

        fun onLocalImagesLoaded(localImages: List<LocalImage>)

        fun onUploadImageSuccess(relativePath: String)

        fun onUploadEquipmentSuccess()

        fun onUploadLedgerSuccess()

        fun showCheckQrCodeResult(result: String)

        /**
         * A failure arrives only as an Int faultType, with no message string.
         */
        fun onUploadFailed(faultType: Int)
    }

    interface Presenter : BasePresenter {

        fun countUploadNumber(token: String, hospitalId: String)

        fun getLocalData(hospitalId: String, userId: String)

        fun listLocalImagesByQrCode(qrCode: String)

        /**
         * Unlike the equipment, ledger and QR-code calls, image upload takes no token, only
         * hospitalId and the LocalImage.
         */
        fun startUploadImage(hospitalId: String, localImage: LocalImage)

        /**
         * 上传器材数据
         */
        fun startUploadEquipment(localEquipment: LocalEquipment, token: String, hospitalId: String)

        fun startUploadLedger(localLedger: LocalLedger, token: String, hospitalId: String)

        fun checkQrCode(token: String, hospitalId: String, qrCode: String)

        fun deleteUploadedLocalEquipment(qrCode: String, callback: EquipmentDataSource.DeleteUploadCallback)
    }
}
