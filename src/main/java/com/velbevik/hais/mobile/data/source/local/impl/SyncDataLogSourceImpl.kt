/*
 * Wraps the sync-log DAO so that every write and read runs on the disk executor instead of the
 * caller's thread. A read hands its row back on the main thread through a callback. A save is
 * fire-and-forget, with no completion signal. getInstance supplies one shared instance.
 */
package com.velbevik.hais.mobile.data.source.local.impl

import com.velbevik.hais.mobile.data.model.LocalSyncDataLog
import com.velbevik.hais.mobile.data.source.local.SyncDataLogSource
import com.velbevik.hais.mobile.data.source.local.dao.SyncDataLogDao
import com.velbevik.hais.mobile.utils.AppExecutors

class SyncDataLogSourceImpl(private val appExecutors: AppExecutors,
                            private val syncDataLogDao: SyncDataLogDao) : SyncDataLogSource {

    /**
     * The insert is only queued here, so this returns before the row is written, and any exception
     * from the DAO is raised on the disk thread rather than to the caller.
     */
    override fun saveLocalSyncDataLog(localSyncDataLog: LocalSyncDataLog) {
        appExecutors.diskIO.execute {
            syncDataLogDao.insert(localSyncDataLog)
        }
    }

    override fun getLocalSyncDataLogByUserIdAndHospitalId(userId: String, hospitalId: String, callback: SyncDataLogSource.GetLocalSyncDataLogCallback) {
        appExecutors.diskIO.execute {
            val syncDataLog = syncDataLogDao.loadSyncDataLog(userId, hospitalId)
            // The result is posted back to the main thread, so the callback can touch UI. Exactly
            // one of its two methods is called for each request.
            appExecutors.mainThread.execute {
                // A null row from the DAO means no log exists for this user and hospital pair, and
                // that is reported as onDataNotAvailable rather than as an error.
                if (syncDataLog != null) {
                    callback.onLocalSyncDataLogLoaded(syncDataLog)
                } else {
                    callback.onDataNotAvailable()
                }
            }
        }
    }

    companion object {

        @Volatile
        var INSTANCE: SyncDataLogSourceImpl? = null

        /**
         * Double-checked locking with the volatile field creates at most one instance. Calls after
         * the first return that instance and ignore the executors and DAO passed in.
         */
        fun getInstance(appExecutors: AppExecutors, syncDataLogDao: SyncDataLogDao): SyncDataLogSourceImpl {
            if (INSTANCE == null) {
                synchronized(SyncDataLogSourceImpl::class) {
                    if (INSTANCE == null) {
                        INSTANCE = SyncDataLogSourceImpl(appExecutors, syncDataLogDao)
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
