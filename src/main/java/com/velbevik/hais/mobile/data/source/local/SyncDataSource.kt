/*
 * Contract for offline inventory data: QR code to equipment links, departments, ledgers matched by
 * asset code, manual ledger relation, bulk saving of offline data and a size total. Every
 * operation except saveLocalQrCode hands its result to a nested callback instead of returning it.
 * Lookup callbacks split into a found case and onDataNotAvailable, while write callbacks only have
 * onSuccess.
 */
package com.velbevik.hais.mobile.data.source.local

import android.arch.persistence.room.Transaction

import com.velbevik.hais.mobile.data.model.DTOOfflineData
import com.velbevik.hais.mobile.data.model.LocalDepartment
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.model.LocalQrCode

/**
 * 离线盘点数据, 提供盘点所需Department、QrCode、Ledger、图片的操作
 */
interface SyncDataSource {


    /**
     * 获取二维码跟设备的关联关系
     */
    fun getLocalQrCodeByQrCodeAndHospitalID(qrCode: String, hospitalId: String, callback: GetLocalQrCodeCallback)

    /**
     * 根据医院Id获取科室
     */
    fun loadDepartmentByHospitalId(hospitalId: String, callback: GetLocalDepartCallback)

    /**
     * 离线盘点所需数据保存
     */
    fun updateOfflineData(offlineData: DTOOfflineData, callback: updateOfflineDataCallback)

    /**
     * Receives the QR code lookup result, with onDataNotAvailable taking the place of a null
     * result.
     */
    interface GetLocalQrCodeCallback {

        fun onLocalQrCodeLoaded(localQrCode: LocalQrCode)

        fun onDataNotAvailable()
    }

    /**
     * Receives the ledgers matched by asset code, or onDataNotAvailable when none are found.
     */
    interface LoadLocalLedgersCallback {

        fun onLocalLedgersLoaded(localLedgers: List<LocalLedger>)

        fun onDataNotAvailable()
    }

    interface GetLocalDepartCallback {
        fun onSuccess(departs: List<LocalDepartment>)
    }

    /**
     * The lower-case type name is used as it stands by updateOfflineData.
     */
    interface updateOfflineDataCallback {
        fun onSuccess()
    }

    /**
     * 计算使用离线盘点功能后本地数据的大小
     */
    fun calculateLocalDatabaseSize(hospitalId: String, callback: CalculateLocalDatabaseSizeCallback)

    /**
     * 保存离线盘点数据[科室]
     */
    fun saveDepartment(hospitalId: String, departName: String, callback: UpdateCallback)


    /**
     * 保存离线数据[二维码关联]
     */
    fun saveLocalQrCode(qrCode: LocalQrCode)

    /**
     * 根据设备资产编码AssetNumber离线数据匹配台账
     */
    fun listLocalLedgersByAssetNumberAndHospitalId(assetCode: String, hospitalId: String, callback: LoadLocalLedgersCallback)

    /**
     * 根据设备手动关联台账
     */
    @Transaction
    fun relationLocalLedgerToEquipment(hospitalId: String, qrCode: String, ledgerId: String, userId: String, callback: RelationLedgerCallback)

    /**
     * Receives one Long total from calculateLocalDatabaseSize for the given hospital.
     */
    interface CalculateLocalDatabaseSizeCallback {
        fun calculate(totalSize: Long)
    }

    interface RelationLedgerCallback {
        fun onSuccess()
    }

    /**
     * This is a different type from LedgerStatisticsDataSource.UpdateCallback even though the name
     * is the same, so implementers must import the right one.
     */
    interface UpdateCallback {
        fun onSuccess()
    }
}
