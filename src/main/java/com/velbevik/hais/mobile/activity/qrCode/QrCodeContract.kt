/*
 * Pairs a view and presenter for the QR code scan screen: the presenter looks up a scanned code or
 * an asset number for a hospital and stores equipment, and the view shows the result as a preview,
 * toast, alert, ledger list or move to the next page.
 */
package com.velbevik.hais.mobile.activity.qrCode

import android.graphics.Bitmap

import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.model.LocalQrCode

interface QrCodeContract {
    interface View : BaseView<Presenter> {

        fun showQrCodePreview(bitmap: Bitmap, localQrCode: LocalQrCode)

        fun showQrCodeToast()

        fun showQrCodeAlert()

        fun finishActivity()

        fun showQrCodeNotFindAlert()

        fun showQrCodeToastForNotFind()

        /**
         * isAuto and assetCode go back to the view along with the ledgers found for that asset
         * number.
         */
        fun showLedgerListView(isAuto: Boolean, assetCode: String, ledgers: MutableList<LocalLedger>)

        fun enterNextCameraPage(qrCode: String)
    }

    interface Presenter : BasePresenter {

        fun loadLocalQrCodeByQrCodeAndHospitalID(qrCode: String, hospitalId: String)

        /**
         * This overload also carries the bitmap; showQrCodePreview is the view method that takes a
         * bitmap together with a found code.
         */
        fun loadLocalQrCodeByQrCodeAndHospitalID(qrCode: String, hospitalId: String, bitmap: Bitmap)

        fun loadLedgersByAssetNumber(isAuto: Boolean, assetCode: String, hospitalId: String)

        fun insertEquipment(localEquipment: LocalEquipment)
    }
}
