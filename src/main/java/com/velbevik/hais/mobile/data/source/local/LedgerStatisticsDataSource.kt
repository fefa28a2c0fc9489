/*
 * Defines the data contract for ledger statistics and ledger lookups, scoped by hospital and
 * narrowed by department, ledger type, missing ledger or equipment name. Single totals come back
 * directly as DTOs. List queries return a paging DataSource.Factory keyed by Int, so the paging
 * library can load rows page by page. The two loadLedgerByHospitalAndDepartName overloads differ
 * in form: one is paged and takes nullable filters, a noExist flag and a sort, while the other
 * returns a nullable plain list matched by equipment name. updateLedger returns nothing and
 * reports completion through UpdateCallback.
 */
package com.velbevik.hais.mobile.data.source.local

import android.arch.paging.DataSource
import android.arch.persistence.room.Transaction

import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.model.DTOStatisticsLedger
import com.velbevik.hais.mobile.data.model.LocalLedger

/**
 * 台账数据模块
 */
interface LedgerStatisticsDataSource {

    /**
     * 按照医院统计全部台账状态数量
     */
    fun statisticsLedgerByHospital(hospitalId: String) : DTOStatisticsDepartLedger

    /**
     * 按照医院、科室统计全部台账状态数量
     */
    fun statisticsLedgerByDepartName(hospitalId: String, departName: String) : DTOStatisticsDepartLedger

    /**
     * 科室维度台账统计，分类查询
     */
    fun statisticsLedgerForDepartDetail(hospitalId: String, departName: String) : DataSource.Factory<Int,DTOStatisticsDepartLedger>

    /**
     * 按照医院、科室、台账类型统计设备数量
     */
    fun statisticsAllLedgerForDepartDetailByLedgerType(hospitalId: String, departName: String, ledgerTypes: List<String>) : DataSource.Factory<Int,DTOStatisticsDepartLedger>

    /**
     * 按照医院、科室、台账是否为空统计设备数量
     */
    fun statisticsAllLedgerForDepartDetailByNoExist(hospitalId: String, departName: String) : DataSource.Factory<Int,DTOStatisticsDepartLedger>

    /**
     * 台账统计，按照科室分类查询
     */
    fun statisticsGroupByDepart(hospitalId: String) : DataSource.Factory<Int,DTOStatisticsDepartLedger>

    /**
     * 台账统计，按照科室过滤
     */
    fun statisticsGroupByDepartFilter(hospitalId: String, departName: String) : DataSource.Factory<Int,DTOStatisticsDepartLedger>

    /**
     * 台账维度数据统计，备案台账、自定义台账、无台账维度统计
     */
    fun statisticsLedgerTotalNum(hospitalId: String) : DTOStatisticsLedger

    /**
     * 根据台账类型加载台账
     */
    fun loadLedgerByHospitalAndDepartName(hospitalId: String, departName: String?, noExist: Boolean, ledgerTypes: List<String>?, searchValue: String?, sort: String?) : DataSource.Factory<Int,LocalLedger>

    /**
     * 更新设备的台账信息
     */
    @Transaction
    fun updateLedger(hospitalId: String, ledgerId: String,  ledgerType: String?,  remark: String, callback: UpdateCallback)

    /**
     * 根据医院、科室、设备名称获取台账
     */
    fun loadLedgerByHospitalAndDepartName(hospitalId: String,  departName: String,  equName: String): List<LocalLedger>?

    fun loadLedgerByHospitalAndDepartNameAndEquNameByLedgerType(hospitalId: String, departName: String, equName: String, ledgerTypes: List<String> ): List<LocalLedger>?

    fun loadLedgerByHospitalAndDepartNameAndEquNameByNoExist(hospitalId: String, departName: String, equName: String ):List<LocalLedger>?

    interface UpdateCallback{
        // The callback takes no arguments, so the caller learns only that the update finished, not
        // what values were stored.
        fun onSuccess()
    }

}
