/*
 * Defines the contract between the department view and its presenter: the presenter fills the
 * given adapter with department rows, optionally filtered by name, and returns summary totals
 * through initDataSuccess.
 */
package com.velbevik.hais.mobile.activity.ledgerstatistics

import android.arch.lifecycle.LifecycleOwner

import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.DTOStatisticsLedger

interface DepartFragmentContract{
    interface View: BaseView<Presenter> {
        fun initDataSuccess(dtoStatisticsLedger: DTOStatisticsLedger)
    }

    interface Presenter: BasePresenter {
        fun initData(owner: LifecycleOwner, customerPageListAdapter: DepartFragment.CustomerPageListAdapter)
        fun initReData(owner: LifecycleOwner, customerPageListAdapter: DepartFragment.CustomerPageListAdapter,departName:String?)
    }
}
