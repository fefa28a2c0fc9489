/*
 * Implements the local sync data source on top of Room DAOs for QR codes, ledgers, departments and
 * equipment. Each public method wraps its DAO work in a Runnable run on appExecutors.diskIO. Five
 * methods then post their result to a callback through appExecutors.mainThread, but
 * loadDepartmentByHospitalId and saveDepartment call their callbacks on the disk thread itself.
 * The central flow binds a ledger to a scanned equipment record: it releases any ledger bound
 * before and copies the ledger's fields onto both the local equipment row and the remote equipment
 * view row. One shared instance comes from the double-checked singleton in the companion object.
 */
package com.velbevik.hais.mobile.data.source.local.impl

import android.arch.persistence.room.Transaction
import android.util.Log

import com.velbevik.hais.mobile.data.model.DTOLedgerCalculateSize
import com.velbevik.hais.mobile.data.model.DTOLocalDepartment
import com.velbevik.hais.mobile.data.model.DTOOfflineData
import com.velbevik.hais.mobile.data.model.DTORemoteEquipment
import com.velbevik.hais.mobile.data.model.LocalDepartment
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.model.LocalQrCode
import com.velbevik.hais.mobile.data.model.RemoteEquipment
import com.velbevik.hais.mobile.data.source.local.SyncDataSource
import com.velbevik.hais.mobile.data.source.local.dao.DepartmentDao
import com.velbevik.hais.mobile.data.source.local.dao.EquipmentDao
import com.velbevik.hais.mobile.data.source.local.dao.LedgerDao
import com.velbevik.hais.mobile.data.source.local.dao.QrCodeDao
import com.velbevik.hais.mobile.utils.AppExecutors
import com.velbevik.hais.mobile.utils.LedgerType
import com.alibaba.fastjson.JSON

import java.util.Date

/**
 * 描述: 本地数据源实现类
 */
class SyncDataSourceImpl(
        //普通异步任务Api
        private var appExecutors: AppExecutors,
        //设备表Dao
        private var equipmentDao: EquipmentDao,
        //台账表dao
        private var ledgerDao: LedgerDao,
        //QR码表dao
        private var qrCodeDao: QrCodeDao,
        //科室dao
        private var departmentDao: DepartmentDao
) : SyncDataSource {

    /**
     * The insert runs with no callback, so the caller cannot learn when it finishes or whether it
     * failed.
     */
    override fun saveLocalQrCode(qrCode: LocalQrCode) {
        val saveRunnable = Runnable {
            qrCodeDao.insert(qrCode)
        }
        appExecutors.diskIO.execute(saveRunnable)
    }

    override fun listLocalLedgersByAssetNumberAndHospitalId(assetCode: String, hospitalId: String, callback: SyncDataSource.LoadLocalLedgersCallback) {
        val runnable = Runnable {
            val localLedgers = ledgerDao.loadLedgersByAssetNumber(assetCode, hospitalId)
            appExecutors.mainThread.execute {
                // A null result and an empty list both go to onDataNotAvailable, so
                // onLocalLedgersLoaded never receives an empty list.
                if (localLedgers == null || localLedgers.isEmpty()) {
                    callback.onDataNotAvailable()
                } else {
                    callback.onLocalLedgersLoaded(localLedgers)
                }
            }
        }
        appExecutors.diskIO.execute(runnable)
    }

    /**
     * Binds ledger ledgerId to the equipment found by qrCode, hospitalId and userId. If either
     * lookup returns null, the runnable ends without calling the callback, so the caller hears
     * neither success nor failure.
     */
    @Transaction
    override fun relationLocalLedgerToEquipment(hospitalId: String, qrCode: String, ledgerId: String, userId: String, callback: SyncDataSource.RelationLedgerCallback) {
        val runnable = Runnable {
            val localLedger = ledgerDao.loadLedger(ledgerId, hospitalId)
            val localEquipment = equipmentDao.loadEquipmentSync(qrCode, hospitalId, userId)
            if (localLedger != null && localEquipment != null) {
                //如果之前绑定过，先解除和账目表（台账的绑定关系），并且置为不可用
                // A ledger that is no longer stored has nothing to release.
                if (localEquipment.ledgerId != null) {
                    // If the equipment was already bound to this same ledgerId, this separately
                    // loaded copy is saved with isUse false. The localLedger object from the
                    // earlier lookup is saved with isUse true further down, so the final stored
                    // state is true.
                    val ledger: LocalLedger? = ledgerDao.loadLedger(localEquipment.ledgerId!!, hospitalId)
                    if (ledger != null) {
                        // Marks the ledger that was bound before as not in use, so it no longer
                        // counts as attached to this equipment.
                        ledger.isUse = false
                        ledgerDao.update(ledger)
                    }
                }
                //更新台账的可用状态为true
                localLedger.ledgerType = LedgerType.ALL_EXIST.name
                localLedger.isUse = true
                //然后更新台账的信息到绑定的设备
                localEquipment.ledgerId = localLedger.ledgerId
                localEquipment.equName = localLedger.equName
                localEquipment.equModel = localLedger.equModel
                localEquipment.brand = localLedger.brandName
                localEquipment.equFactory = localLedger.factoryName
                localEquipment.registrationNumber = localLedger.registrationNumber
                localEquipment.assetCode = localLedger.assetCode
                localEquipment.departId = localLedger.departId
                localEquipment.departName = localLedger.departName
                localEquipment.updateDate = Date()
                // Clears excep, so the newly bound equipment carries no leftover value from its
                // earlier state.
                localEquipment.excep = null
                equipmentDao.insert(localEquipment)
                //存储台账信息
                ledgerDao.update(localLedger)

                //更新远程的扫描设备表中的台账信息---关联查询的视图设备表
                val remoteEquipment = equipmentDao.loadRemoteEquipment(hospitalId, userId, qrCode)
                // The remote view row is updated only if one exists for this hospital, user and QR
                // code. Its ledger field is spelled legderId, and registrationNumber is not copied
                // here, unlike on the local row.
                if (remoteEquipment != null) {
                    //台账ID
                    remoteEquipment.legderId = localLedger.ledgerId
                    //设备名称
                    remoteEquipment.equName = localLedger.equName
                    //设备型号
                    remoteEquipment.equModel = localLedger.equModel
                    //品牌
                    remoteEquipment.brand = localLedger.brandName
                    //厂家名称
                    remoteEquipment.equFactory = localLedger.factoryName
                    //资产编号
                    remoteEquipment.assetCode = localLedger.assetCode
                    //科室ID
                    remoteEquipment.departId = localLedger.departId
                    //科室名称
                    remoteEquipment.departName = localLedger.departName
                    //更新时间
                    remoteEquipment.updateDate = Date()
                    //插入远程设备表
                    equipmentDao.insertRemoteEquipment(remoteEquipment)
                }
                // This is the only place the callback is called, and only after both equipment
                // writes and the ledger update.
                appExecutors.mainThread.execute {
                    callback.onSuccess()
                }
            }
        }
        appExecutors.diskIO.execute(runnable)
    }

    override fun getLocalQrCodeByQrCodeAndHospitalID(qrCode: String, hospitalId: String, callback: SyncDataSource.GetLocalQrCodeCallback) {
        val runnable = Runnable {
            val localQrCode = qrCodeDao.loadQrCodeAndHospitalId(qrCode, hospitalId)
            appExecutors.mainThread.execute {
                // A missing QR code for this hospital is reported through onDataNotAvailable
                // rather than as a null value.
                if (localQrCode == null) {
                    callback.onDataNotAvailable()
                } else {
                    callback.onLocalQrCodeLoaded(localQrCode)
                }
            }
        }
        appExecutors.diskIO.execute(runnable)
    }

    /**
     * Estimates the size of this hospital's data by serializing each table to JSON and summing the
     * byte counts. A table with no rows contributes nothing.
     */
    override fun calculateLocalDatabaseSize(hospitalId: String, callback: SyncDataSource.CalculateLocalDatabaseSizeCallback) {
        val runnable = Runnable {
            //QR码数据
            val codes: List<LocalQrCode>?
            //台账表数据
            val ledgers: List<LocalLedger>?
            //科室表数据
            val departs: List<LocalDepartment>?
            //设备表数据
            val equipments: List<RemoteEquipment>?

            //QR码
            codes = qrCodeDao.loadQrCodeByHospitalId(hospitalId)

            //台账
            ledgers = ledgerDao.loadLedgersByHospitalId(hospitalId)
            // Ledgers are converted to DTOLedgerCalculateSize first, so the estimate reflects the
            // DTO's fields rather than the full entity.
            val ledgerCalculateSizeDTOs = ArrayList<DTOLedgerCalculateSize>()
            if (ledgers != null) {
                for (ledger in ledgers) {
                    val dto = DTOLedgerCalculateSize.getLedgerCalculateSizeDTO(ledger)
                    ledgerCalculateSizeDTOs.add(dto)
                }
            }

            //科室
            departs = departmentDao.loadDepartmentByHospitalId(hospitalId)
            val departDTOs = ArrayList<DTOLocalDepartment>()
            if (departs != null) {
                for (depart in departs) {
                    departDTOs.add(DTOLocalDepartment.getLocalDepartmentDTO(depart))
                }
            }

            //视图设备
            equipments = equipmentDao.loadRemoteEquipments(hospitalId)
            val remoteEquipmentsDTO = ArrayList<DTORemoteEquipment>()
            if (equipments != null) {
                for (equipment in equipments) {
                    remoteEquipmentsDTO.add(DTORemoteEquipment.getRemoteEquipmentDTO(equipment))
                }
            }

            // toByteArray uses UTF-8 by default, so the sizes count encoded bytes, not characters.
            // A Chinese character, for example, counts as three bytes.
            var codeByte: ByteArray? = null
            var ledgerByte: ByteArray? = null
            var departByte: ByteArray? = null
            var equByte: ByteArray? = null
            // QR codes are serialized as the entities themselves, with no DTO conversion.
            if (codes != null && !codes.isEmpty()) {
                codeByte = JSON.toJSONString(codes).toByteArray()
            }

            if (!ledgerCalculateSizeDTOs.isEmpty()) {
                ledgerByte = JSON.toJSONString(ledgerCalculateSizeDTOs).toByteArray()
            }

            if (!departDTOs.isEmpty()) {
                departByte = JSON.toJSONString(departDTOs).toByteArray()
            }

            // Testing the raw equipments list is the same as testing remoteEquipmentsDTO, since
            // that list gets one DTO per equipment.
            if (equipments != null && !equipments.isEmpty()) {
                equByte = JSON.toJSONString(remoteEquipmentsDTO).toByteArray()
            }

            var length: Long = 0

            // The fixed 380 is added only when QR code data exists. For example, 1000 bytes of QR
            // JSON plus 500 bytes of ledger JSON gives 1000 + 380 + 500 = 1880.
            if (codeByte != null) {
                length += codeByte.size.toLong()
                //QR码数据另加固定长度
                length += 380.toLong()
            }

            if (ledgerByte != null) {
                length += ledgerByte.size.toLong()
            }
            if (departByte != null) {
                length += departByte.size.toLong()
            }

            if (equByte != null) {
                length += equByte.size.toLong()
            }
            // Copies the total into a val before the lambda captures it and posts it to the main
            // thread.
            val data = length
            appExecutors.mainThread.execute { callback.calculate(data) }
        }
        appExecutors.diskIO.execute(runnable)
    }

    /**
     * Stores each non-null list from the offline payload. Null lists are skipped, while empty
     * lists are still passed to insertAll.
     */
    override fun updateOfflineData(offlineData: DTOOfflineData,
                                   callback: SyncDataSource.updateOfflineDataCallback) {

        val runnable = Runnable {
            // The four inserts are separate calls. If one throws, the earlier ones stay written
            // and the success callback is never reached.
            if (offlineData.qrCodes != null)
                qrCodeDao.insertAll(offlineData.qrCodes!!)

            if (offlineData.ledgers != null)
                ledgerDao.insertAll(offlineData.ledgers!!)

            if (offlineData.departs != null)
                departmentDao.insertAll(offlineData.departs!!)

            if (offlineData.equipments != null) {
                //解绑/删除后的远程扫描设备表同步
                Log.e("TAG", "解绑/删除操作后的设备数据同步:" + offlineData.equipments!!)
                equipmentDao.insertRemoteEquipmentAll(offlineData.equipments!!)
            }

            appExecutors.mainThread.execute { callback.onSuccess() }
        }
        appExecutors.diskIO.execute(runnable)
    }

    /**
     * Unlike most methods here, onSuccess runs on the disk thread, so a caller that touches UI
     * must switch threads itself.
     */
    override fun loadDepartmentByHospitalId(hospitalId: String, callback: SyncDataSource.GetLocalDepartCallback) {
        val runnable = Runnable {
            var departs: List<LocalDepartment>? = departmentDao.loadDepartmentByHospitalId(hospitalId)
            // A null result becomes an empty list, so onSuccess always receives a non-null list.
            if (departs == null)
                departs = emptyList()
            callback.onSuccess(departs)
        }
        appExecutors.diskIO.execute(runnable)
    }

    override fun saveDepartment(hospitalId: String, departName: String, callback: SyncDataSource.UpdateCallback) {
        val runnable = Runnable {
            // The id joins hospital and name. For example, "H1" and "Cardiology" give
            // "H1_Cardiology", so saving the same pair twice inserts only once.
            val departId = "${hospitalId}_$departName"
            var depart: LocalDepartment? = departmentDao.loadDepartmentById(departId)
            if (depart == null) {
                depart = LocalDepartment(departId, null, hospitalId, departName)
                departmentDao.insert(depart)
            }
            // onSuccess is called whether the department was inserted or already existed, and it
            // runs on the disk thread.
            callback.onSuccess()
        }
        appExecutors.diskIO.execute(runnable)
    }

    companion object {

        /**
         * Volatile makes an assignment by one thread visible to the unsynchronized null check in
         * other threads.
         */
        @Volatile
        var INSTANCE: SyncDataSourceImpl? = null

        /**
         * Only the first call's arguments are used. Once INSTANCE is set, later calls return it
         * and ignore the DAOs and executors they pass in.
         */
        fun getInstance(appExecutors: AppExecutors, equipmentDao: EquipmentDao, ledgerDao: LedgerDao,
                        qrCodeDao: QrCodeDao, departmentDao: DepartmentDao): SyncDataSourceImpl {
            // The outer check skips locking once the instance exists. The inner check stops two
            // threads that both passed the outer check from each creating an instance.
            if (INSTANCE == null) {
                synchronized(SyncDataSourceImpl::class) {
                    if (INSTANCE == null) {
                        INSTANCE = SyncDataSourceImpl(appExecutors, equipmentDao, ledgerDao, qrCodeDao, departmentDao)
                    }
                }
            }
            return INSTANCE!!
        }
    }


}
