/*
 * Pairs a view and presenter for entering a QR code: the presenter checks the code against a
 * hospital, and the view either alerts or returns the code.
 */
package com.velbevik.hais.mobile.activity.qrcodeinput

import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView

interface QrCodeInputContract {
    interface View : BaseView<Presenter> {

        fun backToPrevPage(qrCode: String)

        fun showQrCodeAlert()

    }

    interface Presenter : BasePresenter {

        fun loadLocalQrCodeByQrCodeAndHospitalID(qrCode: String, hospitalId: String)
    }
}
