package com.velbevik.hais.mobile.data.source.remote

import java.io.IOException
import okhttp3.Call
import okhttp3.Response

/**
 * Declares two calls keyed by a last-update time, token and hospital id: one asks whether base
 * data needs updating, the other loads offline data. Their callback adds progress reports to
 * OkHttp's raw failure and response.
 */
interface SyncRemoteDataSource {

    fun checkNeedUpdateBaseData(lastUpdateTime: String, token: String, hospitalId: String, callback: ResponseCallback)

    fun loadOfflineData(lastUpdateTime: String, token: String, hospitalId: String, callback: ResponseCallback)

    interface ResponseCallback {

        fun onProgress(percent: Long)

        fun onFailure(call: Call, e: IOException)

        @Throws(IOException::class)
        fun onResponse(call: Call, response: Response)
    }
}
