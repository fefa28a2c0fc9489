/*
 * Issues two GET requests against the same base host; they differ only in what happens to the
 * response. The update check hands the response over raw. The offline download reads the whole
 * body into memory first, reporting progress, then hands over a fresh response holding those
 * bytes. One client serves both calls.
 */
package com.velbevik.hais.mobile.data.source.remote.impl

import android.os.Handler
import android.os.Looper
import com.velbevik.hais.mobile.BuildConfig
import com.velbevik.hais.mobile.data.source.remote.SyncRemoteDataSource
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Base-data check and offline-data download, with the token and hospitalId headers of the other
 * sync calls. onFailure and onProgress are posted to the main thread; onResponse runs on an OkHttp
 * worker thread.
 */
class SyncRemoteDataSourceImpl : SyncRemoteDataSource {

    /**
     * Handler on the main looper; each post from the OkHttp worker runs later on the main thread,
     * in posting order.
     */
    private val mainThread = Handler(Looper.getMainLooper())

    private val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()

    /**
     * No method is set, so OkHttp sends a GET. URLEncoder turns "a b:c" into "a+b%3Ac", so the
     * value stays one query parameter.
     */
    private fun request(uri: String, lastUpdateTime: String, token: String, hospitalId: String): Request =
            Request.Builder()
                    .url(BuildConfig.BASE_HOST + uri + "?lastUpdateTime=" + URLEncoder.encode(lastUpdateTime, "UTF-8"))
                    .addHeader("token", token)
                    .addHeader("hospitalId", hospitalId)
                    .build()

    override fun checkNeedUpdateBaseData(lastUpdateTime: String, token: String, hospitalId: String, callback: SyncRemoteDataSource.ResponseCallback) {
        client.newCall(request(CHECK_UPDATE, lastUpdateTime, token, hospitalId)).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainThread.post { callback.onFailure(call, e) }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The raw response goes straight on, so closing its body is left to the callback.
                callback.onResponse(call, response)
            }
        })
    }

    /**
     * The body is read here, reporting 0 to 100 by Content-Length, and handed on buffered.
     */
    override fun loadOfflineData(lastUpdateTime: String, token: String, hospitalId: String, callback: SyncRemoteDataSource.ResponseCallback) {
        client.newCall(request(OFFLINE_DATA, lastUpdateTime, token, hospitalId)).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainThread.post { callback.onFailure(call, e) }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val body = response.body()!!
                // contentLength is -1 when the server sends no length; in that case only the 0 and
                // 100 reports are posted.
                val total = body.contentLength()
                val out = ByteArrayOutputStream()
                val buffer = ByteArray(8192)
                val input = body.byteStream()
                mainThread.post { callback.onProgress(0) }
                try {
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        if (total > 0) {
                            // Posts once per read: with a total of 200000, after 50000 bytes this
                            // posts 25, and several reads can post the same percent.
                            val percent = out.size() * 100L / total
                            mainThread.post { callback.onProgress(percent) }
                        }
                    }
                } catch (e: IOException) {
                    mainThread.post { callback.onFailure(call, e) }
                    return
                } finally {
                    body.close()
                }
                mainThread.post { callback.onProgress(100) }
                // onResponse runs at once on this worker, so it can start before the posted
                // progress reports, including 100, have run on the main thread. The new body keeps
                // the original content type over the buffered bytes, and newBuilder copies the
                // rest of the response.
                callback.onResponse(call, response.newBuilder()
                        .body(ResponseBody.create(body.contentType(), out.toByteArray()))
                        .build())
            }
        })
    }

    companion object {
        @Volatile
        var INSTANCE: SyncRemoteDataSourceImpl? = null
        private const val CHECK_UPDATE = "sync/check-update"
        private const val OFFLINE_DATA = "sync/offline-data"

        /**
         * The same double-checked creation of a single shared instance as in the other data
         * sources.
         */
        fun getInstance(): SyncRemoteDataSourceImpl {
            if (INSTANCE == null) {
                synchronized(SyncRemoteDataSourceImpl::class) {
                    if (INSTANCE == null) {
                        INSTANCE = SyncRemoteDataSourceImpl()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
