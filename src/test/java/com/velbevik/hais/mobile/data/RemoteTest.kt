/*
 * Runs under StandInRunner and checks the remote data sources: login over HTTP, a photo put
 * through the OSS client, device submission with its upload count and QR check, and mail through
 * MailUtil. Callback calls are wrapped in await, and the two private helpers reduce each response
 * to its HTTP code and body text. A call that fails with IOException gives -1 and the exception
 * text instead. Results are checked in the returned body or in what StandIns.backend and
 * StandIns.mail hold.
 */
package com.velbevik.hais.mobile.data

import com.velbevik.hais.mobile.StandInRunner
import com.velbevik.hais.mobile.StandIns
import com.velbevik.hais.mobile.await
import com.velbevik.hais.mobile.data.model.DTOEquipment
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.source.remote.EquipmentRemoteDataSource
import com.velbevik.hais.mobile.data.source.remote.ImageRemoteDataSource
import com.velbevik.hais.mobile.data.source.remote.LoginRemoteDataSource
import com.velbevik.hais.mobile.utils.MailUtil
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.IOException
import javax.mail.internet.MimeMultipart

@RunWith(StandInRunner::class)
class RemoteTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Returns code and body of the login response, or -1 with the exception text when the call
     * fails, so tests compare codes either way. body()!! requires the response to carry a body.
     */
    private fun login(username: String, password: String): Pair<Int, String> = await { done ->
        Injection.providerLoginRepository(context).login(username, password, object : LoginRemoteDataSource.ResponseCallback {
            override fun onFailure(call: Call, e: IOException) = done(-1 to e.toString())
            override fun onResponse(call: Call, response: Response) = done(response.code() to response.body()!!.string())
        })
    }

    /**
     * Takes the token field from the login body; a failed login gives a body without that field,
     * and JSONObject then throws.
     */
    private fun token(username: String, password: String) = JSONObject(login(username, password).second).getString("token")

    /**
     * The same reduction for equipment calls: start receives the callback and issues whichever
     * repository call the test needs.
     */
    private fun equipmentCall(start: (EquipmentRemoteDataSource.ResponseCallback) -> Unit): Pair<Int, String> = await { done ->
        start(object : EquipmentRemoteDataSource.ResponseCallback {
            override fun onFailure(call: Call, e: IOException) = done(-1 to e.toString())
            override fun onResponse(call: Call, response: Response) = done(response.code() to response.body()!!.string())
        })
    }

    @Test
    fun wrongPasswordFailsAndTheRightOneYieldsTheUserWithItsHospitals() {
        assertEquals(401, login("alice", "wrong").first)
        val (code, body) = login("alice", "alice123")
        assertEquals(200, code)
        val user = JSONObject(body)
        assertEquals("u1", user.getString("userId"))
        val hospitals = user.getJSONArray("simpleHospitals")
        // Hospitals come back in order, H01 marked selected and H02 not.
        assertEquals(listOf("H01" to true, "H02" to false), (0 until hospitals.length()).map {
            hospitals.getJSONObject(it).getString("hospitalId") to hospitals.getJSONObject(it).getBoolean("selected")
        })
    }

    @Test
    fun photoPutThroughOssIsHeldWithTheSameBytes() {
        // 3000 bytes counting up from 0 and wrapping through toByte, so byte 300 is 44; any
        // reordering or truncation breaks the comparison.
        val photo = File(context.filesDir, "SCAN_AB0003_NAMEPLATE_0.jpg").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        // The same key layout the upload test checks for device photos: hospital, ID, equ, file
        // name.
        val key = "hospital/H01/equ/" + photo.name
        val result = await<String> { done -> Injection.providerLocalEquipmentRepository(context).asyncPutImage(key, photo.path, object : ImageRemoteDataSource.ResponseCallback {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) = done("ok")
            // Any failure ends the wait with both exception texts, so the mismatch against ok
            // shows the cause.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) = done("$clientException $serviceException")
            override fun localFileNotFound(path: String) = done("not found")
        }) }
        assertEquals("ok", result)
        assertArrayEquals(photo.readBytes(), StandIns.backend.`object`(key))
    }

    @Test
    fun submittedDeviceRaisesTheUploadNumberAndItsQrCodeCannotBeSubmittedTwice() {
        val token = token("alice", "alice123")
        val repository = Injection.providerLocalEquipmentRepository(context)
        // The count is read before and after, so the test holds whatever number earlier
        // submissions left.
        val before = equipmentCall { repository.countUploadNumber(token, "H01", it) }.second.toLong()
        // Converts the local device into the DTO the upload sends.
        val device = DTOEquipment.getEquipmentDTO(LocalEquipment("SCAN_AB0004", userId = "u1", hospitalId = "H01", ledgerId = "L103", departName = "外科"))

        val first = equipmentCall { repository.uploadEquipment(device, token, "H01", it) }
        assertEquals(200, first.first)
        assertTrue(first.second.isNotEmpty())
        assertEquals(before + 1, equipmentCall { repository.countUploadNumber(token, "H01", it) }.second.toLong())
        // The check takes the bare code AB0004 and answers true once that code is registered.
        assertEquals("true", equipmentCall { repository.checkQrCode(token, "H01", "AB0004", it) }.second)
        val second = equipmentCall { repository.uploadEquipment(device, token, "H01", it) }
        // The repeat is refused through the status field 50001 in the JSON body; the HTTP code of
        // this call is not checked.
        assertEquals(50001, JSONObject(second.second).getInt("status"))
    }

    @Test
    fun mailIsDeliveredWithItsAttachment() {
        // A plain text file, enough to check that its bytes arrive unchanged as the attachment.
        val zip = File(context.filesDir, "export.zip").apply { writeText("zip bytes") }
        // send takes file paths and the body text, then reports through back; success must be
        // true.
        assertTrue(await { done -> MailUtil.send(listOf(zip.path), "医院：第一人民医院", object : MailUtil.SendCallBack {
            override fun back(success: Boolean) = done(success)
        }) })
        // Finds this message by its body text, since the inbox may hold other messages.
        val parts = StandIns.mail.receivedMessages.map { it.content as MimeMultipart }
                .first { (it.getBodyPart(0).content as String).contains("医院：第一人民医院") }
        // The second part is the attachment, named after the file and holding its exact text.
        assertEquals("export.zip", parts.getBodyPart(1).fileName)
        assertEquals("zip bytes", String(parts.getBodyPart(1).inputStream.readBytes()))
    }
}
