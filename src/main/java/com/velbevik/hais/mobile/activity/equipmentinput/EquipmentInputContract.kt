/*
 * Defines the equipment input screen's two sides. The presenter looks up QR codes and asset
 * ledgers and saves equipment, and the view is told each outcome. Manual QR entry and camera scans
 * use separate presenter overloads, and the scan overload carries a bitmap for the preview.
 */
package com.velbevik.hais.mobile.activity.equipmentinput

import android.graphics.Bitmap

import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.model.LocalQrCode

interface EquipmentInputContract {

    interface View : BaseView<Presenter> {

        /**
         * Receives the prefix, serial number and QR code joined by underscores.
         */
        fun enterNextCameraPage(qrCode: String)

        /**
         * localQrCode may describe a code that is absent from the database, built from the scanned
         * text.
         */
        fun showQrCodePreview(bitmap: Bitmap,localQrCode: LocalQrCode)

        fun finishActivity()

        /**
         * The toast and the alert both report an already used code: the toast after manual entry,
         * the alert after a scan.
         */
        fun showQrCodeToast()

        fun showQrCodeAlert()

        fun showQrCodeToastForNotFind()

        fun showQrCodeNotFindAlert()

        /**
         * isAuto and assetCode come back unchanged from loadLedgersByAssetNumber; ledgers is empty
         * when nothing matches.
         */
        fun showLedgerListView(isAuto:Boolean,assetCode: String,ledgers: List<LocalLedger>)
    }

    interface Presenter : BasePresenter {
        /**
         * 根据 assetCode 加载多个 LocalLedger
         */
        fun loadLedgersByAssetNumber(isAuto:Boolean, assetCode: String, hospitalId:String)

        /**
         * 根据二维码（QrCode）和医院ID（hospitalId），加载 LocalQrCode。
         * 这个函数用于手动输入识别二维码
         */
        fun loadLocalQrCodeByQrCodeAndHospitalID(qrCode: String, hospitalId: String)


        /**
         * 根据二维码（QrCode）和医院ID（hospitalId），加载 LocalQrCode。
         * 这个函数用于扫描识别二维码，bitmap 用于展示二维码预览
         */
        fun loadLocalQrCodeByQrCodeAndHospitalID(qrCode: String, hospitalId: String,bitmap: Bitmap)

        fun insertEquipment(localEquipment: LocalEquipment)

    }

}
