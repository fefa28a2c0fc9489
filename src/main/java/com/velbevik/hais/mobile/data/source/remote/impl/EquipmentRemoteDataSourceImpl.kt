/*
 * Implements the equipment data source with OkHttp. Each method builds a request to
 * BuildConfig.BASE_HOST plus a fixed relative path and sets token and hospitalId headers. It then
 * enqueues the request and forwards failure or response, unchanged, to the caller's callback. The
 * two uploads POST their DTO as JSON serialised by fastjson, while the count and QR check are
 * plain GETs. OkHttp calls the callbacks on its own background threads, so a caller must switch to
 * the main thread before touching UI. The Response handed over is left for the callback to read
 * and close.
 */
package com.velbevik.hais.mobile.data.source.remote.impl

import com.velbevik.hais.mobile.BuildConfig
import com.velbevik.hais.mobile.data.model.DTOEquipment
import com.velbevik.hais.mobile.data.model.DTOLedger
import com.velbevik.hais.mobile.data.source.remote.EquipmentRemoteDataSource
import com.alibaba.fastjson.JSON
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class EquipmentRemoteDataSourceImpl : EquipmentRemoteDataSource {

    /**
     * Only this call sets 60-second connect and read timeouts; the other methods build an
     * OkHttpClient with default timeouts.
     */
    override fun countUploadNumber(token: String, hospitalId: String, callback: EquipmentRemoteDataSource.ResponseCallback) {
        // No method is set on the builder, so OkHttp sends a GET.
        val request = Request.Builder()
            .url(BuildConfig.BASE_HOST + COUNT_UPLOAD_NUMBER)
            .addHeader("token", token)
            .addHeader("hospitalId", hospitalId)
            .build()
        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(call, e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                callback.onResponse(call, response)
            }
        })
    }

    override fun uploadEquipment(equipmentDTO: DTOEquipment, token: String, hospitalId: String, callback: EquipmentRemoteDataSource.ResponseCallback) {
        // The JSON_TYPE media type carries charset utf-8, so the fastjson string is encoded as
        // UTF-8 in the body.
        val requestBody = RequestBody.create(JSON_TYPE, JSON.toJSONString(equipmentDTO))
        val request = Request.Builder()
                .url(BuildConfig.BASE_HOST + UPLOAD_EQUIPMENT)
                .addHeader("token", token)
                .addHeader("hospitalId", hospitalId)
                .post(requestBody)
                .build()
        // A new client with default settings is built for every call, so nothing is shared with
        // the other methods' clients.
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(call, e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                callback.onResponse(call, response)
            }
        })
    }

    override fun uploadLedger(dtoLedger: DTOLedger, token: String, hospitalId: String, callback: EquipmentRemoteDataSource.ResponseCallback) {
        val requestBody = RequestBody.create(JSON_TYPE, JSON.toJSONString(dtoLedger))
        val request = Request.Builder()
                .url(BuildConfig.BASE_HOST + UPLOAD_LEDGER)
                .addHeader("token", token)
                .addHeader("hospitalId", hospitalId)
                .post(requestBody)
                .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(call, e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                callback.onResponse(call, response)
            }
        })
    }

    override fun checkQrCode(token: String, hospitalId: String, qrCode: String, callback: EquipmentRemoteDataSource.ResponseCallback) {
        // The QR value is URL-encoded as UTF-8 so that reserved characters stay inside the
        // parameter; for example "A B&C" becomes "A+B%26C".
        val uri = CHECK_QRCODE + "?qrCode=" + URLEncoder.encode(qrCode, "UTF-8")
        val request = Request.Builder()
                .url(BuildConfig.BASE_HOST + uri)
                .addHeader("token", token)
                .addHeader("hospitalId", hospitalId)
                .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(call, e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                callback.onResponse(call, response)
            }
        })
    }

    companion object {
        @Volatile
        var INSTANCE: EquipmentRemoteDataSourceImpl? = null
        private const val TAG = "MyHttp"
        /**
         * The MIME string is fixed and well formed, so MediaType.parse yields a usable type here.
         */
        private val JSON_TYPE = MediaType.parse("application/json; charset=utf-8")
        /**
         * The endpoint paths are relative to BASE_HOST, and every method joins them to it by plain
         * string concatenation.
         */
        private var COUNT_UPLOAD_NUMBER = "sync/upload-number"
        private var UPLOAD_EQUIPMENT = "sync/submit-equipment"
        private var UPLOAD_LEDGER = "sync/submit-ledger"
        private var CHECK_QRCODE = "sync/check-qrCode"

        /**
         * Double-checked locking on the volatile INSTANCE creates the data source at most once,
         * and every later read returns that same object.
         */
        val instance: EquipmentRemoteDataSourceImpl
            get() {
                if (INSTANCE == null) {
                    synchronized(EquipmentRemoteDataSourceImpl::class) {
                        if (INSTANCE == null) {
                            INSTANCE = EquipmentRemoteDataSourceImpl()
                        }
                    }
                }
                return INSTANCE!!
            }
    }
}
