/*
 * Connects the ledger screen to the local sync data repository. One call searches ledgers by asset
 * code and hospital and shows the results. The other links a ledger to equipment and then leaves
 * the screen. Both repository calls answer through anonymous callbacks that forward to the view.
 */
package com.velbevik.hais.mobile.activity.ledger

import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.repository.LocalSyncDataRepository
import com.velbevik.hais.mobile.data.source.local.SyncDataSource

class LedgerPresenter(val localSyncDataRepository: LocalSyncDataRepository,
                      val mView: LedgerContract.View) : LedgerContract.Presenter {

    init {
        mView.setPresenter(this)
    }

    /**
     * 查找台帐列表
     */
    override fun listLocalLedgersByAssetNumberAndHospitalId(isAuto: Boolean,
                                                            assetCode: String,
                                                            hospitalId: String) {
        localSyncDataRepository.listLocalLedgersByAssetNumberAndHospitalId(assetCode, hospitalId,
                object : SyncDataSource.LoadLocalLedgersCallback {
                    override fun onLocalLedgersLoaded(localLedgers: List<LocalLedger>) {
                        mView.showLedgersListView(isAuto, assetCode, localLedgers)
                    }

                    override fun onDataNotAvailable() {
                        // When no data is available the view is still called, with an empty list,
                        // so the display updates even for zero matches.
                        mView.showLedgersListView(isAuto, assetCode, ArrayList())
                    }
                })
    }

    /**
     * 关联台帐至设备
     */
    override fun relationLocalLedgerToEquipment(hospitalId: String,
                                                qrCode: String, 
                                                ledgerId: String, 
                                                userId: String) {
        localSyncDataRepository.relationLocalLedgerToEquipment(hospitalId, qrCode, ledgerId, userId,
                object: SyncDataSource.RelationLedgerCallback {
                    override fun onSuccess() {
                        mView.backToPrevPage()
                    }
                })
    }

}
