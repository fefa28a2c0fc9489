/*
 * Contract for saving an offline inventory log and finding one by user and hospital, with lookups
 * answered through a callback.
 */
package com.velbevik.hais.mobile.data.source.local

import com.velbevik.hais.mobile.data.model.LocalSyncDataLog

interface SyncDataLogSource {

    /**
     * 保存离线盘点数据
     */
    fun saveLocalSyncDataLog(localSyncDataLog: LocalSyncDataLog)

    /**
     * 根据userId和hospitalId获取离线盘点数据
     */
    fun getLocalSyncDataLogByUserIdAndHospitalId(userId: String, hospitalId: String, callback: GetLocalSyncDataLogCallback)

    /**
     * A found log goes to onLocalSyncDataLogLoaded, and no match goes to onDataNotAvailable.
     */
    interface GetLocalSyncDataLogCallback {

        fun onLocalSyncDataLogLoaded(localSyncDataLog: LocalSyncDataLog)

        fun onDataNotAvailable()
    }

}
