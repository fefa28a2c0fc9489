/*
 * Presents one department's ledger statistics for a view that must be a Fragment. initData fetches
 * the department summary on the disk executor and, on the main thread, binds a paged ledger list
 * to the adapter. initPagingData rebinds that list under a filter chosen from three button flags
 * and stores the flags. loadLedger then reuses those flags to query one equipment name's ledgers.
 * saveRemark hands a remark edit to the repository.
 */
package com.velbevik.hais.mobile.activity.ledgerdepartdetailstatistics

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.support.v4.app.Fragment

import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.repository.LedgerStatisticsRepository
import com.velbevik.hais.mobile.data.source.local.LedgerStatisticsDataSource
import com.velbevik.hais.mobile.utils.AppExecutors
import com.velbevik.hais.mobile.utils.LedgerType

class DepartDetailFragmentPresenter(val ledgerStatisticsRepository: LedgerStatisticsRepository,
                                    val departName: String,
                                    val user: DTOUser,
                                    val mView: DepartDetailFragmentContract.View)
    :DepartDetailFragmentContract.Presenter{
    // Filter state remembered from the last initPagingData call, reused by loadLedger
    private var clickNotValueBtn: Boolean = false
    private var clickAllExistValueBtn: Boolean = false
    private var clickLedgerExistValue: Boolean = false
    private var mActivity: Activity
    private var appExecutors: AppExecutors

    init {
        mView.setPresenter(this)
        // The view is cast to Fragment and its activity to a non-null Activity, so constructing
        // this presenter throws if the view is not a Fragment or is not yet attached to an
        // activity.
        this.mActivity = (mView as Fragment).activity as Activity
        appExecutors = AppExecutors()
    }

    override fun initData(owner: LifecycleOwner, customerPageListAdapter: DepartDetailFragment.CustomerPageListAdapter) {
        appExecutors.diskIO.execute {
            //查询一个科室的各个数据
            val dtoStatisticsDepartLedger = ledgerStatisticsRepository.statisticsLedgerByDepartName(user.hospitalId, departName)
            // LiveData is observed on the main thread only.
            appExecutors.mainThread.execute {
            ledgerStatisticsRepository.statisticsLedgerForDepartDetail(user.hospitalId, departName, false, emptyList()).observe(owner, Observer{ pagedList ->
                customerPageListAdapter.submitList(pagedList)
            })
            }
            // This runs on the disk thread right after the main-thread task is posted, so the view
            // is notified off the main thread and possibly before the list is observed.
            mView.initDataSuccess(departName, dtoStatisticsDepartLedger)
        }
    }

    override fun initPagingData(owner: LifecycleOwner, customerPageListAdapter: DepartDetailFragment.CustomerPageListAdapter, clickNotValueBtn: Boolean, clickAllExistValueBtn: Boolean, clickLedgerExistValue: Boolean) {
        appExecutors.mainThread.execute {
            // The flags are stored before any query, so a later loadLedger repeats the filter of
            // the most recent initPagingData call.
            this.clickNotValueBtn = clickNotValueBtn
            this.clickAllExistValueBtn = clickAllExistValueBtn
            this.clickLedgerExistValue = clickLedgerExistValue
            // With no flag set the list is unfiltered: the boolean is false and the type list is
            // empty, the same query initData makes.
            if (!clickNotValueBtn && !clickAllExistValueBtn && !clickLedgerExistValue) {
                //查询一个科室的各个数据
                ledgerStatisticsRepository.statisticsLedgerForDepartDetail(user.hospitalId, departName, false, emptyList()).observe(owner, Observer { pagedList ->
                    customerPageListAdapter.submitList(pagedList)
                })
            } else {
                // The no-value flag takes precedence: for flags (true, true, false) only the
                // boolean true is sent and the type list stays empty.
                if (clickNotValueBtn) {
                    ledgerStatisticsRepository.statisticsLedgerForDepartDetail(user.hospitalId, departName, true, emptyList()).observe(owner, Observer { pagedList ->
                        customerPageListAdapter.submitList(pagedList)
                    })
                } else {
                    // This branch is reached only when at least one of the other two flags is set,
                    // so the list holds one or two names; with both set it is [ALL_EXIST,
                    // LEDGER_EXIST] in that order.
                    val ledgerTypes = ArrayList<String>()
                    if (clickAllExistValueBtn) {
                        ledgerTypes.add(LedgerType.ALL_EXIST.name)
                    }
                    if (clickLedgerExistValue) {
                        ledgerTypes.add(LedgerType.LEDGER_EXIST.name)
                    }
                    ledgerStatisticsRepository.statisticsLedgerForDepartDetail(user.hospitalId, departName, false, ledgerTypes).observe(owner, Observer { pagedList ->
                        customerPageListAdapter.submitList(pagedList)
                    })
                }
            }
        }
    }

    override fun loadLedger(equName: String, callback: DepartDetailFragmentContract.LoadLedgerCallback) {
        appExecutors.diskIO.execute {
            // Applies the same three-way choice as initPagingData to the stored flags, so the
            // equipment query uses the filter last applied to the list.
            val ledgerList =
                    if (!clickNotValueBtn && !clickAllExistValueBtn && !clickLedgerExistValue) {
                        ledgerStatisticsRepository.loadLedgerEquNameInfo(user.hospitalId, departName, equName, false, emptyList())
                    } else {
                        if (clickNotValueBtn) {
                            ledgerStatisticsRepository.loadLedgerEquNameInfo(user.hospitalId, departName, equName, true, emptyList())
                        } else {
                            val ledgerTypes = ArrayList<String>()
                            if (clickAllExistValueBtn) {
                                ledgerTypes.add(LedgerType.ALL_EXIST.name)
                            }
                            if (clickLedgerExistValue) {
                                ledgerTypes.add(LedgerType.LEDGER_EXIST.name)
                            }
                            ledgerStatisticsRepository.loadLedgerEquNameInfo(user.hospitalId, departName, equName, false, ledgerTypes)
                        }
                    }
            // onSuccess is invoked on the disk executor thread, so any UI work in the callback
            // runs off the main thread unless it switches threads itself.
            callback.onSuccess(ledgerList)
        }
    }

    /**
     * No executor is used here; the repository call starts on the caller's thread and the result
     * comes back through the given callback, with a null ledgerType passed on unchanged.
     */
    override fun saveRemark(ledgerId: String, ledgerType: String?, remark: String, callback: LedgerStatisticsDataSource.UpdateCallback) {
        //把备注具体信息更新到数据库
        ledgerStatisticsRepository.updateLedger(user.hospitalId, ledgerId, ledgerType, remark, callback)
    }
}
