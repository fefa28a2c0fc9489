/*
 * Loads ledger statistics and a paged equipment list for the user's hospital, optionally narrowed
 * to one department. Each load runs on the disk I/O executor. It posts the list query to the main
 * thread, where the LiveData is observed with the given owner and fed to the adapter. It then
 * computes the statistics and hands them to the view. The constructor registers itself as the
 * view's presenter, and its cast fails unless the view is a Fragment already attached to an
 * Activity. Remarks go straight to the repository along with the caller's callback.
 */
package com.velbevik.hais.mobile.activity.ledgerequipment

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.support.v4.app.Fragment
import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.repository.LedgerStatisticsRepository
import com.velbevik.hais.mobile.data.repository.LocalSyncDataRepository
import com.velbevik.hais.mobile.data.source.local.LedgerStatisticsDataSource
import com.velbevik.hais.mobile.utils.AppExecutors
import com.velbevik.hais.mobile.utils.LedgerType

class EquipmentFragmentPresenter(val ledgerStatisticsRepository: LedgerStatisticsRepository, val localSyncDataRepository: LocalSyncDataRepository, val user: DTOUser, val mView: EquipmentFragmentContract.View) : EquipmentFragmentContract.Presenter {
    private var appExecutors: AppExecutors = AppExecutors()

    private var mActivity: Activity

    init {
        mView.setPresenter(this)

        mActivity = (mView as Fragment).activity as Activity
    }

    override fun initData(owner: LifecycleOwner, customerPageListAdapter: EquipmentFragment.CustomerPageListAdapter, departName: String?) {
        appExecutors.diskIO.execute {

            val dtoStatisticsDepartLedger  : DTOStatisticsDepartLedger
            if(departName==null){
                dtoStatisticsDepartLedger = ledgerStatisticsRepository.statisticsLedgerByHospital(user.hospitalId)
            }else{
                dtoStatisticsDepartLedger = ledgerStatisticsRepository.statisticsLedgerByDepartName(user.hospitalId,departName)
            }

            // Only the query-and-observe step is posted, because LiveData must be observed on the
            // main thread. With no flag, types, search or sort, this loads the unfiltered list.
            appExecutors.mainThread.execute { ledgerStatisticsRepository.loadLedgerDepartEquipmentInfo(user.hospitalId,departName,false, listOf(), null,null,null).observe(owner, Observer { customerPageListAdapter.submitList(it) }) }

            mView.initDataSuccess(departName,dtoStatisticsDepartLedger)

        }
    }

    override fun initPagingData(owner: LifecycleOwner, customerPageListAdapter: EquipmentFragment.CustomerPageListAdapter, clickNotValueBtn: Boolean, clickAllExistValueBtn: Boolean,clickLedgerExistValue : Boolean, searchValue: String?, departName: String?, equNameSort: String?, stateSort: String?) {
        appExecutors.diskIO.execute {


            val ledgerTypes = ArrayList<String>()
            // clickNotValueBtn wins over the other two flags and passes true with an empty type
            // list. Otherwise each set flag adds its LedgerType name, so both set gives
            // [ALL_EXIST, LEDGER_EXIST].
            if(clickNotValueBtn||clickAllExistValueBtn||clickLedgerExistValue){
                if(clickNotValueBtn){
                    appExecutors.mainThread.execute { ledgerStatisticsRepository.loadLedgerDepartEquipmentInfo(user.hospitalId,departName,true, listOf(), searchValue,equNameSort,stateSort).observe(owner, Observer { customerPageListAdapter.submitList(it) }) }
                }else{
                    if(clickAllExistValueBtn){
                        ledgerTypes.add(LedgerType.ALL_EXIST.name)
                    }
                    if(clickLedgerExistValue){
                        ledgerTypes.add(LedgerType.LEDGER_EXIST.name)
                    }

                    appExecutors.mainThread.execute { ledgerStatisticsRepository.loadLedgerDepartEquipmentInfo(user.hospitalId,departName,false, ledgerTypes, searchValue,equNameSort,stateSort).observe(owner, Observer { customerPageListAdapter.submitList(it) }) }
                }

            }else{
                // No flag is set, so this is the unfiltered query but still carrying the search
                // text and both sort keys.
                appExecutors.mainThread.execute { ledgerStatisticsRepository.loadLedgerDepartEquipmentInfo(user.hospitalId,departName,false, listOf(), searchValue,equNameSort,stateSort).observe(owner, Observer { customerPageListAdapter.submitList(it) }) }
            }

            // Statistics depend only on departName, not on the filter flags, search text or sort
            // keys.
            val dtoStatisticsDepartLedger  : DTOStatisticsDepartLedger
            if(departName!=null){
                dtoStatisticsDepartLedger = ledgerStatisticsRepository.statisticsLedgerByDepartName(user.hospitalId,departName)
            }else{
                dtoStatisticsDepartLedger = ledgerStatisticsRepository.statisticsLedgerByHospital(user.hospitalId)
            }
            mView.initDataSuccess(departName,dtoStatisticsDepartLedger)

        }
    }

    /**
     * No executor hop is made here, unlike the two loads; the user's hospital id is added to the
     * request.
     */
    override fun saveRemark(ledgerId: String, ledgerType: String?, remark: String, callback: LedgerStatisticsDataSource.UpdateCallback) {
        ledgerStatisticsRepository.updateLedger(user.hospitalId,ledgerId,ledgerType,remark,callback)
    }
}
