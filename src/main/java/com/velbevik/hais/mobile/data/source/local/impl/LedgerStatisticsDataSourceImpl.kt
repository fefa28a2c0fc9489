/*
 * Serves the ledger statistics screens from the local Room database and answers every
 * LedgerStatisticsDataSource call here. One overload of loadLedgerByHospitalAndDepartName builds
 * its own SQL from optional filters and returns a paging factory whose rows are mapped by hand.
 * The totals method combines counts from the department, ledger and equipment DAOs into one
 * DTOStatisticsLedger. Most other methods pass straight through to LedgerDao. updateLedger edits a
 * single row on the disk executor, and getInstance keeps one shared instance.
 */
package com.velbevik.hais.mobile.data.source.local.impl

import android.annotation.SuppressLint
import android.arch.paging.DataSource
import android.arch.persistence.room.RoomSQLiteQuery
import android.arch.persistence.room.paging.LimitOffsetDataSource
import android.database.Cursor
import android.support.annotation.NonNull
import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.model.DTOStatisticsLedger
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.source.local.AppDatabase
import com.velbevik.hais.mobile.data.source.local.LedgerStatisticsDataSource
import com.velbevik.hais.mobile.data.source.local.dao.DepartmentDao
import com.velbevik.hais.mobile.data.source.local.dao.EquipmentDao
import com.velbevik.hais.mobile.data.source.local.dao.LedgerDao
import com.velbevik.hais.mobile.utils.AppExecutors

/**
 * 盘点库业务实现接口
 */
class LedgerStatisticsDataSourceImpl(val appExecutors: AppExecutors,
                                     val appDatabase: AppDatabase,
                                     val ledgerDao: LedgerDao,
                                     val departmentDao: DepartmentDao,
                                     val equipmentDao: EquipmentDao): LedgerStatisticsDataSource {

    /**
     * Builds a query for one hospital, adding a clause only for each filter that is given, so a
     * null departName, searchValue or sort leaves that filter out. For example, departName "ICU",
     * noExist false, ledgerTypes ["LEDGER_EXIST"] and searchValue "pump" give seven placeholders,
     * bound as hospitalId, "ICU", "LEDGER_EXIST", then "%pump%" four times.
     */
    @SuppressLint("RestrictedApi")
    override fun loadLedgerByHospitalAndDepartName(hospitalId: String, departName: String?, noExist: Boolean,ledgerTypes:List<String>?,searchValue: String?, sort: String?): DataSource.Factory<Int, LocalLedger> {
       // Each fragment starts with " and" because it is appended after the fixed hospital_id
       // condition.
       var whereSql = ""
        // values bound to the placeholders after hospital_id, in order
        val args = mutableListOf<String>()
        if(departName!=null){
            whereSql = whereSql.plus(" and depart_name=?")
            args.add(departName)
        }
        // When noExist is true, ledgerTypes is not read and only rows with no ledgerType match.
        if(noExist){
           whereSql = whereSql.plus(" and ledgerType is null")
        }else{
            if(ledgerTypes!=null&&ledgerTypes.isNotEmpty()){
                // With more than one type, the clause holds the two fixed literals and binds
                // nothing, so args gains no entry; with exactly one type, that type fills a single
                // placeholder.
                if(ledgerTypes.size>1){
                    whereSql = whereSql.plus(" and ledgerType in ('ALL_EXIST','LEDGER_EXIST')")
                }else{
                    whereSql = whereSql.plus(" and ledgerType in (?)")
                    args.add(ledgerTypes[0])
                }
            }
        }
        // The same wrapped pattern is matched against four columns, so it is added four times to
        // line up with the four placeholders.
        if(searchValue!=null){
            whereSql=whereSql.plus(" and (equ_name like ? or equ_model like ? or assetCode like ? or brand_name like ?)")
            repeat(4) { args.add("%$searchValue%") }
        }
        // The sort text goes in verbatim after the filters and is not bound, so it must already be
        // a complete clause such as an order by.
        if(sort!=null){
            whereSql=whereSql.plus(" $sort")
        }

        // hospital_id is always the first placeholder, which is why the bind count below is one
        // plus the size of args.
        val sql = "select * from ledger where hospital_id=? ".plus(whereSql)
        val statement = RoomSQLiteQuery.acquire(sql, 1 + args.size)
        // SQLite placeholders are numbered from 1, so hospitalId takes index 1 and each entry of
        // args takes the next index in the order it was added.
        var argIndex = 1
        statement.bindString(argIndex, hospitalId)
        for (arg in args) {
            argIndex++
            statement.bindString(argIndex, arg)
        }
        // Each call to create() wraps the same bound statement in a new data source, so a
        // refreshed paging list runs the same query again.
        return object : DataSource.Factory<Int, LocalLedger>() {
            override fun create(): LimitOffsetDataSource<LocalLedger> {
                // Passing "ledger" makes Room watch that table and invalidate the data source when
                // it changes; false means page loads are not run inside a transaction.
                return object : LimitOffsetDataSource<LocalLedger>(appDatabase, statement, false, "ledger") {
                    override fun convertRows(cursor: Cursor): MutableList<LocalLedger> {
                        // Column indexes are looked up once per page rather than once per row;
                        // getColumnIndexOrThrow fails if select * stops returning one of these
                        // columns.
                        val cursorIndexOfLedgerId = cursor.getColumnIndexOrThrow("ledgerId")
                        val cursorIndexOfEquName = cursor.getColumnIndexOrThrow("equ_name")
                        val cursorIndexOfEquModel = cursor.getColumnIndexOrThrow("equ_model")
                        val cursorIndexOfBrandName = cursor.getColumnIndexOrThrow("brand_name")
                        val cursorIndexOfAssetCode = cursor.getColumnIndexOrThrow("assetCode")
                        val cursorIndexOfFactoryName = cursor.getColumnIndexOrThrow("factory_name")
                        val cursorIndexOfHospitalId = cursor.getColumnIndexOrThrow("hospital_id")
                        val cursorIndexOfRegistrationNumber = cursor.getColumnIndexOrThrow("registration_number")
                        val cursorIndexOfIsUse = cursor.getColumnIndexOrThrow("is_use")
                        val cursorIndexOfDepartId = cursor.getColumnIndexOrThrow("depart_id")
                        val cursorIndexOfDepartName = cursor.getColumnIndexOrThrow("depart_name")
                        val cursorIndexOfLedgerType = cursor.getColumnIndexOrThrow("ledgerType")
                        val cursorIndexOfRemark = cursor.getColumnIndexOrThrow("remark")
                        val cursorIndexOfIsChangedRemark = cursor.getColumnIndexOrThrow("isChangedRemark")
                        // Sized to the cursor's row count, which covers only the current page that
                        // LimitOffsetDataSource requested.
                        val ledgers = java.util.ArrayList<LocalLedger>(cursor.getCount())
                        while (cursor.moveToNext()) {
                            val ledger = LocalLedger()
                            ledger.ledgerId = cursor.getString(cursorIndexOfLedgerId)
                            ledger.equName = cursor.getString(cursorIndexOfEquName)
                            ledger.equModel = cursor.getString(cursorIndexOfEquModel)
                            ledger.brandName = cursor.getString(cursorIndexOfBrandName)
                            ledger.assetCode = cursor.getString(cursorIndexOfAssetCode)
                            ledger.factoryName = cursor.getString(cursorIndexOfFactoryName)
                            ledger.hospitalId = cursor.getString(cursorIndexOfHospitalId)
                            ledger.registrationNumber = cursor.getString(cursorIndexOfRegistrationNumber)
                            // The column is stored as an integer and any nonzero value is read as
                            // true.
                            ledger.isUse = cursor.getInt(cursorIndexOfIsUse) != 0
                            ledger.departId = cursor.getString(cursorIndexOfDepartId)
                            ledger.departName = cursor.getString(cursorIndexOfDepartName)
                            ledger.ledgerType = cursor.getString(cursorIndexOfLedgerType)
                            ledger.remark = cursor.getString(cursorIndexOfRemark)
                            ledger.isChangedRemark = cursor.getInt(cursorIndexOfIsChangedRemark) != 0
                            ledgers.add(ledger)
                        }
                        return ledgers
                    }

                }

            }

        }
    }

    /**
     * Statistics for the whole hospital, computed entirely by the DAO query.
     */
    override fun statisticsLedgerByHospital(hospitalId: String): DTOStatisticsDepartLedger {
       return ledgerDao.statisticsLedgerByHospital(hospitalId);
    }


    /**
     * Runs each count synchronously on the calling thread, one DAO query at a time, so it should
     * not be called from the main thread.
     */
    override fun statisticsLedgerTotalNum(hospitalId: String): DTOStatisticsLedger {
        val departNum =departmentDao.countDeparts(hospitalId)
        val ledgerTotalNum=ledgerDao.countLedgers(hospitalId);
        val alreadyTotalNum=ledgerDao.countAlreadyLedgers(hospitalId)
        val allExistNum=ledgerDao.countAllExistLedgers(hospitalId,true)
        val realityExistNum=equipmentDao.countRemoteEquipment(hospitalId);
        // Derived instead of queried: 120 ledgers with 85 already counted gives 35 not yet
        // counted.
        val notTotalNum=ledgerTotalNum-alreadyTotalNum
        val ledgerExistNum=ledgerDao.countLedgerExist(hospitalId,"LEDGER_EXIST")
        val realityExistNumNoLedger=equipmentDao.countRemoteEquipmentNoLedger(hospitalId)
        return   DTOStatisticsLedger.Builder()
                .allExistNum(allExistNum)
                .alreadyTotalNum(alreadyTotalNum)
                .departNum(departNum)
                .ledgerExistNum(ledgerExistNum)
                .ledgerTotalNum(ledgerTotalNum)
                .notTotalNum(notTotalNum)
                .realityExistNum(realityExistNumNoLedger)
                .build();
    }

    /**
     * Department grouping and the filtered, detail, no-exist and ledger-type variants below all
     * return the DAO's paging factories unchanged.
     */
    override fun statisticsGroupByDepart(hospitalId: String): DataSource.Factory<Int, DTOStatisticsDepartLedger> {
        return ledgerDao.statisticsGroupByDepart(hospitalId)
    }

    override fun statisticsGroupByDepartFilter(hospitalId: String, departName: String): DataSource.Factory<Int, DTOStatisticsDepartLedger>{

        return ledgerDao.statisticsGroupByDepartFilter(hospitalId, departName)
    }

    override fun statisticsLedgerByDepartName(hospitalId: String, departName: String): DTOStatisticsDepartLedger {
        return ledgerDao.statisticsLedgerByDepartName(hospitalId,departName)
    }

    override fun statisticsLedgerForDepartDetail(hospitalId: String, departName: String): DataSource.Factory<Int, DTOStatisticsDepartLedger>{
        return ledgerDao.statisticsAllLedgerForDepartDetail(hospitalId, departName)
    }

    override fun statisticsAllLedgerForDepartDetailByNoExist(hospitalId: String, departName: String): DataSource.Factory<Int, DTOStatisticsDepartLedger> {
        return    ledgerDao.statisticsAllLedgerForDepartDetailByNoExist(hospitalId, departName)
    }

    override fun statisticsAllLedgerForDepartDetailByLedgerType(hospitalId: String, departName: String, ledgerTypes: List<String>): DataSource.Factory<Int, DTOStatisticsDepartLedger> {
        return     ledgerDao.statisticsAllLedgerForDepartDetailByLedgerType(hospitalId,departName,ledgerTypes)
    }

    /**
     * This overload is not paged and returns the DAO's list directly, filtered by department name
     * and equipment name.
     */
    override fun loadLedgerByHospitalAndDepartName(hospitalId: String, departName: String, equName: String): List<LocalLedger>? {
        return ledgerDao.loadLedgerByHospitalAndDepartNameAndEquName(hospitalId,departName,equName)
    }

    override fun loadLedgerByHospitalAndDepartNameAndEquNameByNoExist(hospitalId: String, departName: String, equName: String): List<LocalLedger>? {
        return   ledgerDao.loadLedgerByHospitalAndDepartNameAndEquNameByNoExist(hospitalId,departName,equName)
    }

    override fun loadLedgerByHospitalAndDepartNameAndEquNameByLedgerType(hospitalId: String, departName: String, equName: String,ledgerTypes:List<String>): List<LocalLedger>? {
        return    ledgerDao.loadLedgerByHospitalAndDepartNameAndEquNameByLedgerType(hospitalId,departName,equName,ledgerTypes)
    }

    /**
     * Read, modify and write: the whole row is loaded, three fields are changed, and the full
     * entity is saved back.
     */
    override fun updateLedger(hospitalId: String,
                              ledgerId: String,
                              ledgerType: String?,
                              remark: String,
                              callback: LedgerStatisticsDataSource.UpdateCallback) {
        // The work runs on the disk executor, so the method returns before the update finishes and
        // the caller must wait for the callback.
        appExecutors.diskIO.execute(Runnable {
            val ledger =ledgerDao.loadLedger(ledgerId,hospitalId);
            ledger.ledgerType=ledgerType
            ledger.remark=remark
            // Set to true on every call, whether or not the new remark differs from the old one.
            ledger.isChangedRemark=true;
            ledgerDao.update(ledger)
            // Invoked on the disk executor thread, not the caller's thread; if load or update
            // throws, onSuccess is not reached.
            callback.onSuccess()
        })
    }

    companion object {

        /**
         * Volatile makes an instance written by one thread visible to others that read it outside
         * the lock.
         */
        @Volatile var INSTANCE: LedgerStatisticsDataSourceImpl? = null

        /**
         * The parameters come in a different order from the constructor's and are rearranged in
         * the constructor call below. Only the first call's arguments are used; later calls return
         * that instance and ignore what they pass.
         */
        fun getInstance(
                @NonNull appExecutors: AppExecutors,
                @NonNull ledgerDao: LedgerDao,
                @NonNull departmentDao: DepartmentDao,
                @NonNull equipmentDao: EquipmentDao,
                @NonNull appDatabase: AppDatabase
                ): LedgerStatisticsDataSourceImpl {
            if (INSTANCE == null) {
                synchronized(LedgerStatisticsDataSourceImpl::class) {
                    // Checked again inside the lock so that two threads that both saw null before
                    // locking do not each create an instance.
                    if (INSTANCE == null) {
                        INSTANCE = LedgerStatisticsDataSourceImpl(appExecutors,appDatabase,ledgerDao,departmentDao,equipmentDao)
                    }
                }
            }
            return INSTANCE!!
        }
    }

}
