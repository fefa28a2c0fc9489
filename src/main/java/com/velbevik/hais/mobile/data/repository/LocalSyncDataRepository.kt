/*
 * Gives the sync layer one entry point. Local reads and writes go unchanged to SyncDataSource: QR
 * codes, ledgers, departments, database size and offline data. The base-data update check and the
 * offline data download go to SyncRemoteDataSource. No method does work of its own: each passes
 * its arguments through and lets the callback carry the result back. One shared instance is built
 * by getInstance from the first pair of sources it receives.
 */
package com.velbevik.hais.mobile.data.repository

import com.velbevik.hais.mobile.data.model.DTOOfflineData
import com.velbevik.hais.mobile.data.model.LocalQrCode
import com.velbevik.hais.mobile.data.source.local.SyncDataSource
import com.velbevik.hais.mobile.data.source.remote.SyncRemoteDataSource

/**
 * 同步数据合并仓库
 */

class LocalSyncDataRepository(
        private var syncDataSource: SyncDataSource,
        private var syncRemoteDataSource: SyncRemoteDataSource
) {


    companion object {

        var INSTANCE: LocalSyncDataRepository? = null

        /**
         * A check, a lock on the class and a second check mean that two threads racing here
         * construct only one repository. Once INSTANCE is set, later calls return it and ignore
         * the sources they pass.
         */
        fun getInstance(syncDataSource: SyncDataSource, syncRemoteDataSource: SyncRemoteDataSource)
                : LocalSyncDataRepository {
            if (INSTANCE == null) {
                synchronized(LocalSyncDataRepository::class) {
                    if (INSTANCE == null) {
                        INSTANCE = LocalSyncDataRepository(syncDataSource, syncRemoteDataSource)
                    }
                }
            }
            return INSTANCE!!
        }
    }

    /**
     * 根据二维码和机构编号查找二维码数据
     */
    fun getLocalQrCodeByQrCodeAndHospitalID(
            qrCode: String,
            hospitalId: String,
            callback: SyncDataSource.GetLocalQrCodeCallback) {
        // The caller's callback is passed on as is, so SyncDataSource decides whether it fires and
        // on which thread.
        syncDataSource.getLocalQrCodeByQrCodeAndHospitalID(qrCode, hospitalId, callback);
    }

    /**
     * 保存二维码数据
     */
    fun saveLocalQrCode(qrCode: LocalQrCode) {
        syncDataSource.saveLocalQrCode(qrCode)
    }

    /**
     * 根据资产编号在机构中的台账信息列表
     */
    fun listLocalLedgersByAssetNumberAndHospitalId(
            assetCode: String,
            hospitalId: String,
            callback: SyncDataSource.LoadLocalLedgersCallback
    ) {
        syncDataSource.listLocalLedgersByAssetNumberAndHospitalId(assetCode, hospitalId, callback)
    }

    /**
     * 关联台账到设备
     */
    fun relationLocalLedgerToEquipment(
            hospitalId: String,
            qrCode: String,
            ledgerId: String,
            userId: String,
            callback: SyncDataSource.RelationLedgerCallback
    ) {
        syncDataSource.relationLocalLedgerToEquipment(hospitalId, qrCode, ledgerId, userId,
                callback)
    }

    fun calculateLocalDatabaseSize(hospitalId: String, callback: SyncDataSource.CalculateLocalDatabaseSizeCallback) {
        syncDataSource.calculateLocalDatabaseSize(hospitalId, callback)
    }


    /**
     * Nothing here links this call to loadOfflineData, so a caller that wants remote data stored
     * locally must call the two in turn itself.
     */
    fun updateOfflineData(offlineData: DTOOfflineData, callback: SyncDataSource.updateOfflineDataCallback) {
        syncDataSource.updateOfflineData(offlineData, callback)
    }

    fun loadDepartmentByHospitalId(hospitalId: String, callback: SyncDataSource.GetLocalDepartCallback) {
        syncDataSource.loadDepartmentByHospitalId(hospitalId, callback)
    }

    fun saveDepartment(hospitalId: String, departName: String, callback: SyncDataSource.UpdateCallback) {
        syncDataSource.saveDepartment(hospitalId, departName, callback)
    }


    /**
     * 检查是否需要更新基础数据
     */
    fun checkNeedUpdateBaseData(
            lastUpdateTime: String,
            token: String,
            hospitalId: String,
            callback: SyncRemoteDataSource.ResponseCallback
    ) {
        // The answer comes back through the ResponseCallback, not as a return value.
        syncRemoteDataSource.checkNeedUpdateBaseData(lastUpdateTime, token, hospitalId, callback)
    }

    /**
     * 下载并接收更新数据
     */
    fun loadOfflineData(
            lastUpdateTime: String,
            token: String,
            hospitalId: String,
            callback: SyncRemoteDataSource.ResponseCallback
    ) {
        syncRemoteDataSource.loadOfflineData(lastUpdateTime, token, hospitalId, callback)
    }

}
