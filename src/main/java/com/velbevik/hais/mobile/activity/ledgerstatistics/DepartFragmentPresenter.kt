/*
 * Loads ledger statistics for the user's hospital and feeds them to a department view. The
 * constructor registers itself with the view and takes the host activity from it. initData fetches
 * the total counts on a disk-IO thread, then observes the department-grouped paged list on the
 * main thread, submitting each list to the adapter, and reports the totals to the view. initReData
 * repeats only the grouped observation, filtered by a department name.
 */
package com.velbevik.hais.mobile.activity.ledgerstatistics

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.support.v4.app.Fragment

import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.repository.LedgerStatisticsRepository
import com.velbevik.hais.mobile.utils.AppExecutors

class DepartFragmentPresenter(val ledgerStatisticsRepository: LedgerStatisticsRepository,
                              val user: DTOUser,
                              val mView: DepartFragmentContract.View): DepartFragmentContract.Presenter{



    private var mActivity: Activity

    private var appExecutors: AppExecutors

    init {
        appExecutors=AppExecutors()
        mView.setPresenter(this)
        // Both casts throw if the view is not a Fragment or is not yet attached to an activity.
        mActivity=(mView as Fragment).activity as Activity
    }

    override fun initData(owner: LifecycleOwner, customerPageListAdapter: DepartFragment.CustomerPageListAdapter) {
        appExecutors.diskIO.execute {
            val dtoStatisticsLedger=ledgerStatisticsRepository.statisticsLedgerTotalNum(user.hospitalId)
            System.out.println(dtoStatisticsLedger.departNum)
                // Same grouped query as initReData, with no department name given.
                // LiveData is observed on the main thread only.
                appExecutors.mainThread.execute {
                ledgerStatisticsRepository.statisticsGroupByDepart(user.hospitalId, null)
                        .observe(owner, Observer<PagedList<DTOStatisticsDepartLedger>> {
                    customerPageListAdapter.submitList(it)
                })
                }
                // Runs on the disk-IO thread, and may run before the posted observe block has
                // started.
                mView.initDataSuccess(dtoStatisticsLedger)

        }
    }

    /**
     * Each call registers another observer against owner; observers from earlier calls are not
     * removed here.
     */
    override fun initReData(owner: LifecycleOwner, customerPageListAdapter: DepartFragment.CustomerPageListAdapter, departName:String?) {
        appExecutors.mainThread.execute {
            ledgerStatisticsRepository.statisticsGroupByDepart(user.hospitalId, departName)
                    .observe(owner, Observer<PagedList<DTOStatisticsDepartLedger>> {
                customerPageListAdapter.submitList(it)
            })
        }
    }

}
