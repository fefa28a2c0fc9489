/*
 * Checks an entered QR code against the local sync data for a hospital and tells the view the
 * outcome. It registers with the view when built, then each lookup ends in either an alert or a
 * return to the previous page with the code.
 */
package com.velbevik.hais.mobile.activity.qrcodeinput

import com.velbevik.hais.mobile.data.model.LocalQrCode
import com.velbevik.hais.mobile.data.repository.LocalSyncDataRepository
import com.velbevik.hais.mobile.data.source.local.SyncDataSource

class QrCodeInputPresenter(val localSyncDataRepository: LocalSyncDataRepository,
                           val mView: QrCodeInputContract.View) : QrCodeInputContract.Presenter {

    init {
        mView.setPresenter(this)
    }

    override fun loadLocalQrCodeByQrCodeAndHospitalID(qrCode: String, hospitalId: String) {
        localSyncDataRepository.getLocalQrCodeByQrCodeAndHospitalID(qrCode, hospitalId
                , object : SyncDataSource.GetLocalQrCodeCallback {
            override fun onLocalQrCodeLoaded(localQrCode: LocalQrCode) {

                // A code already marked as in use raises the alert instead of being returned.
                if (localQrCode.isUse) {
                    mView.showQrCodeAlert()
                } else {
                    mView.backToPrevPage(qrCode)
                }
            }

            // A code not found locally is handled like an unused one and passed back.
            override fun onDataNotAvailable() {
                mView.backToPrevPage(qrCode)
            }
        })
    }
}
