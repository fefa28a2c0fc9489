/*
 * Specifies how the department ledger detail fragment and its presenter cooperate. The presenter
 * fills the fragment's paging list adapter given a LifecycleOwner, filters the list by three
 * button flags, looks ledgers up by equipment name and saves remarks. Results come back through
 * View.initDataSuccess, LoadLedgerCallback or the data source's UpdateCallback.
 */
package com.velbevik.hais.mobile.activity.ledgerdepartdetailstatistics

import android.arch.lifecycle.LifecycleOwner
import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.source.local.LedgerStatisticsDataSource

interface DepartDetailFragmentContract {

    interface View: BaseView<Presenter> {

        /**
         * 初始化科室台帐数据
         */
        fun initDataSuccess(departName: String,
                            dtoStatisticsDepartLedger: DTOStatisticsDepartLedger)

    }

    interface Presenter: BasePresenter {

        /**
         * 初始化台帐数据
         */
        fun initData(owner: LifecycleOwner,
                     customerPageListAdapter: DepartDetailFragment.CustomerPageListAdapter)

        /**
         * 根据检查类型查找台帐列表
         */
        fun initPagingData(owner: LifecycleOwner,
                           customerPageListAdapter: DepartDetailFragment.CustomerPageListAdapter,
                           clickNotValueBtn: Boolean,
                           clickAllExistValueBtn: Boolean,
                           clickLedgerExistValue: Boolean)

        /**
         * 根据设备名称查找台帐
         */
        fun loadLedger(equName: String,
                       callback: LoadLedgerCallback)

        /**
         * 保存备注
         */
        fun saveRemark(ledgerId: String, ledgerType: String?, remark: String,
                       callback: LedgerStatisticsDataSource.UpdateCallback)
    }

    /**
     * Receives the ledgers that loadLedger finds by equipment name. The list is nullable, so
     * implementations must handle a null result as well as an empty one.
     */
    interface LoadLedgerCallback {
        fun onSuccess(ledgers: List<LocalLedger>?)
    }

}
