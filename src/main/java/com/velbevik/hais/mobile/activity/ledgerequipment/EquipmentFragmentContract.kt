/*
 * Declares the view and presenter pair for the equipment ledger screen. The presenter fills the
 * fragment's paging list adapter, then sends department or hospital statistics back through
 * initDataSuccess. It also saves a remark on a single ledger.
 */
package com.velbevik.hais.mobile.activity.ledgerequipment

import android.arch.lifecycle.LifecycleOwner
import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.source.local.LedgerStatisticsDataSource

interface EquipmentFragmentContract {

    interface View : BaseView<Presenter> {

        fun initDataSuccess(departName: String?, dtoStatisticsDepartLedger: DTOStatisticsDepartLedger)

    }

    interface Presenter : BasePresenter {

        fun initData(owner: LifecycleOwner, customerPageListAdapter: EquipmentFragment.CustomerPageListAdapter, departName: String?)


        /**
         * The three click flags pick the list filter. A null departName makes the presenter
         * compute statistics for the whole hospital.
         */
        fun initPagingData(owner: LifecycleOwner, customerPageListAdapter: EquipmentFragment.CustomerPageListAdapter, clickNotValueBtn: Boolean, clickAllExistValueBtn: Boolean, clickLedgerExistValue: Boolean, searchValue: String?, departName: String?, equNameSort: String?, stateSort: String?)


        fun saveRemark(ledgerId: String, ledgerType: String?, remark: String, callback: LedgerStatisticsDataSource.UpdateCallback)
    }
}
