/*
 * Wraps a LedgerStatisticsDataSource and hands ledger statistics to callers in two forms: single
 * summary objects fetched directly, or LiveData paged lists built from a DataSource.Factory. One
 * shared instance comes from getInstance, which keeps the data source supplied on the first call.
 * The paged methods pick a factory from flags. noExist takes priority over ledgerTypes, and a
 * non-empty ledgerTypes list takes priority over the unfiltered query. Updates pass straight
 * through, and their result arrives through a callback.
 */
package com.velbevik.hais.mobile.data.repository

import android.arch.lifecycle.LiveData
import android.arch.paging.DataSource
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.model.DTOStatisticsLedger
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.source.local.LedgerStatisticsDataSource

class LedgerStatisticsRepository(val ledgerStatisticsDataSource: LedgerStatisticsDataSource) {
    companion object {
        var INSTANCE: LedgerStatisticsRepository? = null
        /**
         * Returns INSTANCE once it is set. Otherwise it builds the instance under a class-level
         * lock, checking again inside the lock so that a thread which waited does not replace an
         * instance created in the meantime. A data source passed after the first creation is
         * ignored.
         */
        fun getInstance(ledgerStatisticsDataSource: LedgerStatisticsDataSource): LedgerStatisticsRepository {
            if (INSTANCE == null) {
                synchronized(LedgerStatisticsRepository::class) {
                    if (INSTANCE == null) {
                        LedgerStatisticsRepository(ledgerStatisticsDataSource).also { INSTANCE = it }
                    }
                }
            }
            return INSTANCE!!
        }
    }

    /**
     * 查询台账数量，设备，资产共多少条
     */
    fun statisticsLedgerTotalNum(hospitalId:String):DTOStatisticsLedger{
        return ledgerStatisticsDataSource.statisticsLedgerTotalNum(hospitalId)
    }

    fun statisticsGroupByDepart(hospitalId: String, departName: String?): LiveData<PagedList<DTOStatisticsDepartLedger>> {
        val factory: DataSource.Factory<Int, DTOStatisticsDepartLedger>
        // Only null selects the ungrouped-filter query. Any non-null departName, including an
        // empty string, goes to the filtered variant.
        if(departName == null) {
            factory = ledgerStatisticsDataSource.statisticsGroupByDepart(hospitalId)
        }else {
            factory = ledgerStatisticsDataSource.statisticsGroupByDepartFilter(hospitalId, departName)
        }

        // The first load asks for up to 99999 items, and later loads fetch 20 at a time. With
        // placeholders off, the list holds only rows that have actually loaded.
        val config = PagedList.Config.Builder()
                .setPageSize(20)
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(99999)
                .build()

        return LivePagedListBuilder(factory, config).build()
    }

    fun statisticsLedgerByDepartName(hospitalId:String,departName: String):DTOStatisticsDepartLedger{
        return ledgerStatisticsDataSource.statisticsLedgerByDepartName(hospitalId,departName)
    }

    /**
     * 查询台账医院级别的数据统计 共计多少条，其中设备多少条，资产多少条
     */
    fun statisticsLedgerByHospital(hospitalId:String):DTOStatisticsDepartLedger{
        return ledgerStatisticsDataSource.statisticsLedgerByHospital(hospitalId)
    }

    fun statisticsLedgerForDepartDetail(hospitalId:String,departName:String
                                        ,noExist:Boolean,ledgerTypes:List<String>): LiveData<PagedList<DTOStatisticsDepartLedger>>  {

        val factory: DataSource.Factory<Int, DTOStatisticsDepartLedger>
        // The flags are checked in order: noExist true with ledgerTypes ["x"] still uses the
        // NoExist query, so the types are ignored. An empty ledgerTypes list falls through to the
        // unfiltered detail query.
        if(noExist){
            factory = ledgerStatisticsDataSource.statisticsAllLedgerForDepartDetailByNoExist(hospitalId,departName)
        }else{
            if(ledgerTypes.isNotEmpty()){
                factory = ledgerStatisticsDataSource.statisticsAllLedgerForDepartDetailByLedgerType(hospitalId,departName,ledgerTypes)

            }else{
                factory = ledgerStatisticsDataSource.statisticsLedgerForDepartDetail(hospitalId,departName)
            }
        }

        val config = PagedList.Config.Builder()
                .setPageSize(20)
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(99999)
                .build()

        return LivePagedListBuilder(factory, config).build()
    }

    fun loadLedgerEquNameInfo(hospitalId: String, departName: String, equName: String,
                              noExist: Boolean, ledgerTypes: List<String>): List<LocalLedger>? {
        // Uses the same precedence as statisticsLedgerForDepartDetail but returns a plain list,
        // which may be null, instead of a paged LiveData.
        if(noExist){
            return ledgerStatisticsDataSource.loadLedgerByHospitalAndDepartNameAndEquNameByNoExist(hospitalId,departName,equName)
        }
        else{
            if(ledgerTypes.isNotEmpty()){
                return ledgerStatisticsDataSource.loadLedgerByHospitalAndDepartNameAndEquNameByLedgerType(hospitalId,departName,equName,ledgerTypes)
            }
            else{
                return ledgerStatisticsDataSource.loadLedgerByHospitalAndDepartName(hospitalId, departName, equName)
            }
        }
    }

    fun updateLedger(hospitalId: String
                     ,ledgerId:String
                     , ledgerType: String?
                     , remark: String
                     , callback: LedgerStatisticsDataSource.UpdateCallback){
        // Returns nothing itself. Success or failure is reported only through callback, by the
        // data source.
        ledgerStatisticsDataSource.updateLedger(hospitalId,ledgerId,ledgerType,remark,callback)
    }



    fun loadLedgerDepartEquipmentInfo(hospitalId: String
                                      , departName: String?
                                      , noExist: Boolean
                                      , ledgerTypes: List<String>
                                      , searchValue: String?
                                      , equNameSort: String?
                                      , stateSort: String?): LiveData<PagedList<LocalLedger>> {
        // Builds the ORDER BY text from the caller's direction string, and equNameSort wins when
        // both are given. For example, equNameSort "asc" with stateSort "desc" gives "order by
        // equ_name asc". When both are null, sort stays null.
        var sort: String? = null
        if (equNameSort != null) {
            sort = "order by equ_name " + equNameSort
        } else if (stateSort != null) {
            sort = "order by ledgerType " + stateSort
        }

        // Unlike the methods above, the filtering by noExist, ledgerTypes and searchValue is
        // handed to a single data-source call, together with the sort clause.
        val factory = ledgerStatisticsDataSource.loadLedgerByHospitalAndDepartName(hospitalId, departName, noExist, ledgerTypes, searchValue, sort)

        val config = PagedList.Config.Builder()
                .setPageSize(20)
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(99999)
                .build()

        return LivePagedListBuilder<Int, LocalLedger>(factory, config).build()
    }

}
