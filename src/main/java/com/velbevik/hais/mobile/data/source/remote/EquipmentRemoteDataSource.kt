/*
 * Declares the equipment-sync network calls: uploading equipment and ledger records, checking a QR
 * code and counting uploads. Each call takes an auth token and a hospital id. Each reports the raw
 * OkHttp call and response, so the caller does the status checks and body parsing.
 */
package com.velbevik.hais.mobile.data.source.remote

import com.velbevik.hais.mobile.data.model.DTOEquipment
import com.velbevik.hais.mobile.data.model.DTOLedger
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

interface EquipmentRemoteDataSource {

    fun uploadEquipment(equipmentDTO: DTOEquipment, token: String, hospitalId: String, callback: ResponseCallback)

    fun uploadLedger(dtoLedger: DTOLedger, token: String, hospitalId: String, callback: ResponseCallback)

    fun checkQrCode(token: String, hospitalId: String, qrCode: String, callback: ResponseCallback)

    fun countUploadNumber(token: String, hospitalId: String, callback: ResponseCallback)

    interface ResponseCallback {

        fun onFailure(call: Call, e: IOException)

        @Throws(IOException::class)
        fun onResponse(call: Call, response: Response)
    }
}
