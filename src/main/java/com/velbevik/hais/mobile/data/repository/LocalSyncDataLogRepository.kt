/*
 * Passes sync log saves and per-user, per-hospital lookups straight to a SyncDataLogSource. Saves
 * report nothing back, while lookups answer through GetLocalSyncDataLogCallback. One shared
 * instance is handed out through getInstance.
 */
package com.velbevik.hais.mobile.data.repository

import com.velbevik.hais.mobile.data.model.LocalSyncDataLog
import com.velbevik.hais.mobile.data.source.local.SyncDataLogSource

/**
 * 同步日志仓库类
 */
class LocalSyncDataLogRepository(private var syncDataLogSource: SyncDataLogSource) {
    fun saveLocalSyncDataLog(
       localSyncDataLog: LocalSyncDataLog) {
        syncDataLogSource.saveLocalSyncDataLog(localSyncDataLog)
    }

    fun getLocalSyncDataLogByUserIdAndHospitalId(
        userId:String, hospitalId:String,
        callback: SyncDataLogSource.GetLocalSyncDataLogCallback
    ) {
        syncDataLogSource.getLocalSyncDataLogByUserIdAndHospitalId(
            userId, hospitalId, callback
        )
    }

    companion object {
        var INSTANCE: LocalSyncDataLogRepository? = null

        /**
         * Uses the same two-step check as the equipment repository. After the first call, the
         * syncDataLogSource argument is ignored and the existing instance is returned.
         */
        fun getInstance(syncDataLogSource: SyncDataLogSource): LocalSyncDataLogRepository {
            if (INSTANCE == null) {
                synchronized(LocalSyncDataLogRepository::class) {
                    if (INSTANCE == null) {
                        INSTANCE = LocalSyncDataLogRepository(syncDataLogSource)
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
