package com.velbevik.hais.mobile.data.sync

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

/**
 * Define a sync service that returns an IBinder for the
 * sync adapter class, allowing the sync adapter framework to call
 * onPerformSync().
 */
class SyncService : Service() {
    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "Service created")
        synchronized(sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = SyncAdapter(applicationContext, true)
            }

        }
    }

    override fun onBind(intent: Intent): IBinder {
        return sSyncAdapter!!.syncAdapterBinder
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "Service destroyed")
    }

    companion object {

        var TAG = "SyncService"
            private set
        private var sSyncAdapter:SyncAdapter? = null
        private val sSyncAdapterLock:Any = Any()

    }

}
