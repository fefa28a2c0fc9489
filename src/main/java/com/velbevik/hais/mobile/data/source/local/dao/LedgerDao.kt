/*
 * Declares the Room queries over the ledger table for storing, counting, searching and flagging
 * ledger rows, nearly all of them limited to one hospital through hospital_id. The aggregate
 * queries turn these rows into DTOStatisticsDepartLedger summaries at three levels: per equipment
 * name inside one department, per department (joined with the department and remote_equipment
 * tables), and one total for the whole hospital. Paged variants return a DataSource.Factory for
 * the paging library. Plain lookups and the single-row statistics return their result directly to
 * the caller. Rows flagged through updateLedgerIsChangeRemark are read back by
 * loadLedgerNeedUpload.
 */
package com.velbevik.hais.mobile.data.source.local.dao

import android.arch.paging.DataSource
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.model.LocalLedger

/**
 * Room generates the implementation of this interface, binding each :name placeholder to the
 * Kotlin parameter with the same name.
 */
@Dao
interface LedgerDao {
    /**
     * A row whose key conflicts with an existing row replaces that row, so reloading a hospital's
     * list overwrites stale copies instead of failing.
     */
    @Insert(onConflict = REPLACE)
    fun insertAll(ledgers: List<LocalLedger>)

    /**
     * Only rows of the given hospital are removed; ledgers stored for other hospitals stay in
     * place.
     */
    @Query("delete from ledger where hospital_id=:hospitalId")
    fun deleteAll(hospitalId: String)

    /**
     * Room returns an empty list rather than null when the hospital has no rows.
     */
    @Query("select * from ledger where hospital_id = :hospitalId")
    fun loadLedgersByHospitalId(hospitalId: String): List<LocalLedger>?

    @Query("select count(1) from ledger where hospital_id=:hospitalId")
    fun countLedgers(hospitalId: String): Int

    /**
     * Booleans are stored as 0 or 1, so isUse selects either the rows in use or the rows not in
     * use.
     */
    @Query("select count(1) from ledger where hospital_id=:hospitalId and is_use=:isUse")
    fun countAllExistLedgers(hospitalId: String, isUse: Boolean): Int

    /**
     * A row counts as already checked once any ledgerType is set, whatever its value.
     */
    @Query("select count(1) from ledger where hospital_id=:hospitalId and ledgerType is not null")
    fun countAlreadyLedgers(hospitalId: String): Int

    /**
     * Rows with a null ledgerType are never counted, because comparing null with '=' is never
     * true.
     */
    @Query("select count(1) from ledger where hospital_id=:hospitalId and ledgerType=:ledgerType")
    fun countLedgerExist(hospitalId: String, ledgerType: String): Int

    /**
     * Both the ledger id and the hospital must match.
     */
    @Query("select * from ledger where ledgerId = :ledgerId and hospital_id=:hospitalId")
    fun loadLedger(ledgerId: String, hospitalId: String): LocalLedger

    /**
     * The row to change is found by the entity's primary key; if no row has that key, nothing
     * changes.
     */
    @Update(onConflict = REPLACE)
    fun update(ledger: LocalLedger)

    /**
     * Substring match on assetCode: assetNumber "12" matches "A1203". Any % or _ in the input also
     * acts as a wildcard.
     */
    @Query("select * from ledger where hospital_id=:hospitalId and assetCode like '%' || :assetNumber || '%'")
    fun loadLedgersByAssetNumber(assetNumber: String, hospitalId: String): List<LocalLedger>?

    @Query("update ledger set isChangedRemark=:isChangedRemark where ledgerId=:ledgerId")
    fun updateLedgerIsChangeRemark(ledgerId: String, isChangedRemark: Boolean)

    /**
     * Passing true returns the rows marked by updateLedgerIsChangeRemark, which are the ones to
     * upload.
     */
    @Query("select * from ledger where hospital_id=:hospitalId and isChangedRemark=:isChangedRemark")
    fun loadLedgerNeedUpload(hospitalId: String, isChangedRemark: Boolean): List<LocalLedger>?


    @Query("select equ_name as departName,count(ledgerId) as ledgerTotalNum,sum(case when ledgerType is not null then 1 else 0 end) as alreadyTotalNum," +
            "sum(case when ledgerType is null then 1 else 0 end) as notTotalNum,sum(case when ledgerType='ALL_EXIST' then 1 else 0 end) as " +
            "allExistNum,sum(case when ledgerType='LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum,0 as realityExistNum from ledger where hospital_id=:hospitalId and depart_name=:departName and equ_name is not null and equ_name != '' group by equ_name")
    /**
     * Groups one department's ledgers by equ_name and puts that name in the departName column;
     * rows with a null or empty equ_name are left out, and realityExistNum is always 0. Example:
     * three rows of one equipment name with types ALL_EXIST, LEDGER_EXIST and null give total 3,
     * already 2, not 1, allExist 1, ledgerExist 1.
     */
    fun statisticsAllLedgerForDepartDetail(hospitalId: String, departName: String): DataSource.Factory<Int, DTOStatisticsDepartLedger>

    /**
     * The same per-equipment grouping as above, but it keeps only rows whose ledgerType is in the
     * given list before grouping.
     */
    @Query("select equ_name as departName,count(ledgerId) as ledgerTotalNum,sum(case when ledgerType is not null then 1 else 0 end) as alreadyTotalNum," +
            "sum(case when ledgerType is null then 1 else 0 end) as notTotalNum,sum(case when ledgerType='ALL_EXIST' then 1 else 0 end) as " +
            "allExistNum,sum(case when ledgerType='LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum,0 as realityExistNum from ledger where hospital_id=:hospitalId and depart_name=:departName and equ_name is not null and equ_name != '' and ledgerType in (:ledgerTypes) group by equ_name")
    /**
     * A null ledgerType never matches IN, so notTotalNum is always 0 here and each total counts
     * only the listed types.
     */
    fun statisticsAllLedgerForDepartDetailByLedgerType(hospitalId: String, departName: String,ledgerTypes:List<String>): DataSource.Factory<Int, DTOStatisticsDepartLedger>

    @Query("select equ_name as departName,count(ledgerId) as ledgerTotalNum,sum(case when ledgerType is not null then 1 else 0 end) as alreadyTotalNum," +
            "sum(case when ledgerType is null then 1 else 0 end) as notTotalNum,sum(case when ledgerType='ALL_EXIST' then 1 else 0 end) as " +
            "allExistNum,sum(case when ledgerType='LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum,0 as realityExistNum from ledger where hospital_id=:hospitalId and depart_name=:departName and equ_name is not null and equ_name != '' and ledgerType is null group by equ_name")
    /**
     * Only unchecked rows are grouped, so alreadyTotalNum, allExistNum and ledgerExistNum are
     * always 0 and notTotalNum equals ledgerTotalNum.
     */
    fun statisticsAllLedgerForDepartDetailByNoExist(hospitalId: String, departName: String): DataSource.Factory<Int, DTOStatisticsDepartLedger>


    /**
     * Lists the rows behind one group of the per-equipment statistics: one department and one
     * equ_name within a hospital.
     */
    @Query("select * from ledger where hospital_id=:hospitalId and depart_name=:departName and equ_name=:equName")
    fun loadLedgerByHospitalAndDepartNameAndEquName(hospitalId: String, departName: String, equName: String): List<LocalLedger>?

    @Query("select * from ledger where hospital_id=:hospitalId and depart_name=:departName and equ_name=:equName and ledgerType in (:ledgerTypes)")
    fun loadLedgerByHospitalAndDepartNameAndEquNameByLedgerType(hospitalId: String, departName: String, equName: String, ledgerTypes: List<String>): List<LocalLedger>?

    @Query("select * from ledger where hospital_id=:hospitalId and depart_name=:departName and equ_name=:equName and ledgerType is null")
    fun loadLedgerByHospitalAndDepartNameAndEquNameByNoExist(hospitalId: String, departName: String, equName: String): List<LocalLedger>?



    @Query("select * from ledger where hospital_id=:hospitalId and depart_name=:departName || :condition")
    fun loadLedgerByHospitalAndDepartName(hospitalId: String, departName: String, condition: String): DataSource.Factory<Int, LocalLedger>



    //统计各科室的台账情况
    @Query("SELECT c.departName AS departName,a.ledgerTotalNum AS ledgerTotalNum,a.notLedgerNum AS notTotalNum," +
            "a.alreadyLedgerNum AS alreadyTotalNum,b.realityExistNum AS realityExistNum," +
            "b.allExistLedgerNum AS allExistNum, a.ledgerExistNum AS ledgerExistNum FROM  department c\n" +
            "left join (SELECT hd.departName,count(ld.ledgerId) AS ledgerTotalNum,sum(CASE WHEN ld.ledgerType IS NULL THEN 1 ELSE 0 END) AS notLedgerNum," +
            "sum(CASE WHEN ld.ledgerType IS NOT NULL THEN 1 ELSE 0 END) AS alreadyLedgerNum," +
            "sum(case when ld.ledgerType = 'LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum " +
            " FROM department hd LEFT JOIN ledger ld ON ld.depart_name = hd.departName " +
            "WHERE hd.hospitalId = :hospitalId AND ld.hospital_id = :hospitalId GROUP BY hd.departName) a on c.departName = a.departName\n" +
            "left join (SELECT hd.departName,sum(CASE WHEN he.legderId IS NULL THEN 1 ELSE 0 END) AS realityExistNum,sum(CASE WHEN he.legderId IS NOT NULL THEN 1 ELSE 0 END) AS allExistLedgerNum FROM department hd " +
            "LEFT JOIN remote_equipment he ON hd.departName = he.departName WHERE hd.hospitalId = :hospitalId AND he.hospitalId = :hospitalId GROUP BY hd.departName" +
            ") b on c.departName = b.departName where c.hospitalId=:hospitalId order by c.departName")
    /**
     * Starts from every department row of the hospital (c). It left-joins subquery a, which holds
     * the ledger counts per department name, and subquery b, which counts remote_equipment rows
     * whose legderId is null (realityExistNum) or set (allExistNum). The hospital filters on ld
     * and he sit in WHERE, so a department with no ledgers or no equipment is missing from a or b
     * and its counts come back null. Rows are ordered by department name.
     */
    fun statisticsGroupByDepart(hospitalId: String): DataSource.Factory<Int, DTOStatisticsDepartLedger>

    /**
     * Same per-department statistics, with a substring filter on the department name applied only
     * to the outer department list.
     */
    @Query("SELECT c.departName AS departName,a.ledgerTotalNum AS ledgerTotalNum,a.notLedgerNum AS notTotalNum," +
            "a.alreadyLedgerNum AS alreadyTotalNum,b.realityExistNum AS realityExistNum," +
            "b.allExistLedgerNum AS allExistNum, a.ledgerExistNum AS ledgerExistNum FROM  department c\n" +
            "left join (SELECT hd.departName,count(ld.ledgerId) AS ledgerTotalNum,sum(CASE WHEN ld.ledgerType IS NULL THEN 1 ELSE 0 END) AS notLedgerNum," +
            "sum(CASE WHEN ld.ledgerType IS NOT NULL THEN 1 ELSE 0 END) AS alreadyLedgerNum," +
            "sum(case when ld.ledgerType = 'LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum " +
            " FROM department hd LEFT JOIN ledger ld ON ld.depart_name = hd.departName " +
            "WHERE hd.hospitalId = :hospitalId AND ld.hospital_id = :hospitalId GROUP BY hd.departName) a on c.departName = a.departName\n" +
            "left join (SELECT hd.departName,sum(CASE WHEN he.legderId IS NULL THEN 1 ELSE 0 END) AS realityExistNum,sum(CASE WHEN he.legderId IS NOT NULL THEN 1 ELSE 0 END) AS allExistLedgerNum FROM department hd " +
            "LEFT JOIN remote_equipment he ON hd.departName = he.departName WHERE hd.hospitalId = :hospitalId AND he.hospitalId = :hospitalId GROUP BY hd.departName" +
            ") b on c.departName = b.departName where c.hospitalId=:hospitalId and c.departName like '%' || :departName || '%' order by c.departName")
    /**
     * An empty departName gives the pattern '%%', which matches every department of the hospital.
     */
    fun statisticsGroupByDepartFilter(hospitalId: String,departName:String): DataSource.Factory<Int, DTOStatisticsDepartLedger>

    /**
     * 某个科室信息
     */
    @Query("select a.departName AS departName,a.ledgerTotalNum AS ledgerTotalNum,a.notLedgerNum AS notTotalNum," +
            "a.alreadyLedgerNum AS alreadyTotalNum,b.realityExistNum AS realityExistNum," +
            "b.allExistLedgerNum AS allExistNum, a.ledgerExistNum AS ledgerExistNum from (SELECT hd.departName,count(ld.ledgerId) AS ledgerTotalNum," +
            "sum(CASE WHEN ld.ledgerType IS NULL THEN 1 ELSE 0 END) AS notLedgerNum," +
            "sum(CASE WHEN ld.ledgerType IS NOT NULL THEN 1 ELSE 0 END) AS alreadyLedgerNum,sum(case when ld.ledgerType = 'LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum  " +
            "FROM department hd LEFT JOIN ledger ld ON ld.depart_name = hd.departName WHERE hd.hospitalId = :hospitalId " +
            "AND ld.hospital_id = :hospitalId and hd.departName=:departName) a,\n" +
            "(SELECT hd.departName,sum(CASE WHEN he.legderId IS NULL THEN 1 ELSE 0 END) AS realityExistNum,sum(CASE WHEN he.legderId IS NOT NULL THEN 1 ELSE 0 END) AS allExistLedgerNum FROM department hd " +
            "LEFT JOIN remote_equipment he ON hd.departName = he.departName WHERE hd.hospitalId = :hospitalId AND he.hospitalId = :hospitalId and hd.departName=:departName) b")
    /**
     * Subqueries a and b aggregate without GROUP BY, so each yields exactly one row, and their
     * cross join yields one row. When nothing matches, the count is 0, the sums are null and
     * departName is null.
     */
    fun statisticsLedgerByDepartName(hospitalId: String, departName: String):  DTOStatisticsDepartLedger




    /**
     * 该医院所有的台账统计数据
     *
     */
    @Query("select \"全院\" as departName, sum(c.ledgerTotalNum) as ledgerTotalNum,sum(c.notTotalNum) as notTotalNum,sum(c.alreadyTotalNum) as alreadyTotalNum,sum(c.realityExistNum) as realityExistNum,sum(c.allExistNum) as allExistNum," +
            "sum(c.ledgerExistNum) as ledgerExistNum  from (select a.departName AS departName,a.ledgerTotalNum AS ledgerTotalNum,a.notLedgerNum AS notTotalNum," +
            "a.alreadyLedgerNum AS alreadyTotalNum,b.realityExistNum AS realityExistNum," +
            "b.allExistLedgerNum AS allExistNum, a.ledgerExistNum AS ledgerExistNum from (SELECT hd.departName,count(ld.ledgerId) AS ledgerTotalNum," +
            "sum(CASE WHEN ld.ledgerType IS NULL THEN 1 ELSE 0 END) AS notLedgerNum," +
            "sum(CASE WHEN ld.ledgerType IS NOT NULL THEN 1 ELSE 0 END) AS alreadyLedgerNum,sum(case when ld.ledgerType = 'LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum  " +
            "FROM department hd LEFT JOIN ledger ld ON ld.depart_name = hd.departName WHERE hd.hospitalId = :hospitalId " +
            "AND ld.hospital_id = :hospitalId) a,\n            (SELECT hd.departName,sum(CASE WHEN he.legderId IS NULL THEN 1 ELSE 0 END) AS realityExistNum,sum(CASE WHEN he.legderId IS NOT NULL THEN 1 ELSE 0 END) AS allExistLedgerNum FROM department hd " +
            "LEFT JOIN remote_equipment he ON hd.departName = he.departName WHERE hd.hospitalId = :hospitalId " +
            "AND he.hospitalId = :hospitalId) b) c")
    /**
     * Totals the whole hospital. The inner a and b each aggregate every department into one row,
     * so the outer sums run over a single row and equal those inner values. departName is set to
     * the constant label for the whole hospital. A ledger is counted once for each department row
     * whose name matches its depart_name.
     */
    fun statisticsLedgerByHospital(hospitalId: String): DTOStatisticsDepartLedger


}
