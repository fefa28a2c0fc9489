/*
 * Defines how the ledger screen and its presenter cooperate: searching ledgers by asset code
 * within a hospital, and linking a chosen ledger to the equipment identified by a QR code, after
 * which the view can return to the previous page.
 */
package com.velbevik.hais.mobile.activity.ledger

import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.LocalLedger

interface LedgerContract {

    interface View : BaseView<Presenter> {

        /**
         * 显示台帐搜索结果
         */
        fun showLedgersListView(isAuto: Boolean, assetCode: String,
                                ledgers: List<LocalLedger>)

        /**
         * 返回至上一页
         */
        fun backToPrevPage()
    }

    /**
     * Search results come back through showLedgersListView, and a finished link through
     * backToPrevPage.
     */
    interface Presenter : BasePresenter {

        /**
         * 搜索台帐
         */
        fun listLocalLedgersByAssetNumberAndHospitalId(isAuto: Boolean,
                                                       assetCode: String, 
                                                       hospitalId: String) 

        /**
         * 关联台帐至设备
         */
        fun relationLocalLedgerToEquipment(hospitalId: String,
                                           qrCode: String, 
                                           ledgerId: String, 
                                           userId: String)
    }
}
