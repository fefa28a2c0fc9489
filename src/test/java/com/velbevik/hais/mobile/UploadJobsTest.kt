/*
 * Drives the upload flow under Robolectric. Each test creates checked devices, opens
 * PendingUploadActivity or the search, success or failure screens it leads to, and clicks through
 * them. It then checks three things: what the views show, what the server holds over HTTP, OSS
 * storage or mail, and which rows onDisk reads back from the local database. Setup runs before
 * every test and leaves the app logged in with base data synced. The pending helper returns only
 * once the local data is visible, so tests click right after it.
 */
package com.velbevik.hais.mobile

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.velbevik.hais.mobile.activity.EquipmentDetailActivity
import com.velbevik.hais.mobile.activity.EquipmentSearchActivity
import com.velbevik.hais.mobile.activity.PendingUploadActivity
import com.velbevik.hais.mobile.activity.UploadFailedActivity
import com.velbevik.hais.mobile.activity.UploadSuccessActivity
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.source.local.AppDatabase
import com.velbevik.hais.mobile.data.source.local.LedgerStatisticsDataSource
import com.velbevik.hais.mobile.utils.AppExecutors
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.util.zip.ZipInputStream
import javax.mail.internet.MimeMultipart

/** Upload: find pending devices, upload them, the success and failure screens, send the data by mail. */
@RunWith(StandInRunner::class)
class UploadJobsTest {

    /**
     * The Robolectric application, shared by the screens, the stored user and the database.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so every use calls AppDatabase.getInstance again
     * instead of keeping a reference taken at construction, which happens before the setup method
     * runs.
     */
    private val db get() = AppDatabase.getInstance(app, AppExecutors())

    /**
     * Runs before each test in this order: reset the app, log in, then sync base data. The tests
     * below read the logged-in user's token back through DTOUser.
     */
    @Before
    fun fresh() {
        freshApp()
        logIn("alice", "alice123")
        syncBaseData()
    }


    /**
     * Builds the upload page through create, start, resume and visible. It then waits until
     * constraintLayout5 turns visible, which these tests take as the sign that the local data has
     * loaded; callers click only after it returns.
     */
    private fun pending(): PendingUploadActivity {
        val screen = Robolectric.buildActivity(PendingUploadActivity::class.java).setup().get()
        waitFor("the local data") { screen.findViewById<View>(R.id.constraintLayout5).visibility == View.VISIBLE }
        return screen
    }

    @Test
    fun searchListsTheWaitingDevicesFiltersThemAndOpensOne() {
        // ZZ0501 has no ledger and one entry in its last list, while ZZ0502 is tied to ledger L105
        // with both lists empty. Only ZZ0501 should therefore show a photo in the rows below.
        checkedDevice("ZZ0501", null, listOf(), listOf(0))
        checkedDevice("ZZ0502", "L105", listOf(), listOf())
        // Records the duplicate-QR-code exception for ZZ0502 straight in the database, keyed by
        // user u1, hospital H01 and the stored code with its SCAN_ prefix, so the filtered row has
        // a label to show.
        onDisk { db.EquipmentDao().updateEquipmentExcepByQrCode("u1", "H01", "SCAN_ZZ0502", "QRCODE_DUPLICATE") }
        val upload = pending()
        upload.findViewById<View>(R.id.search).performClick()
        val search = opened(upload, EquipmentSearchActivity::class.java)
        val list = search.findViewById<ListView>(R.id.list_item)
        // The prompt carries the number of pending devices, here 2, one for each device created
        // above.
        waitFor("the devices") { text(search, R.id.result_prompt) == "待上传设备共2个结果" }
        // The filter text is no QR code, yet it leaves exactly one hit: ZZ0502, the device linked
        // to ledger L105, shown with asset number ZC1005 and the duplicate-code label.
        search.findViewById<EditText>(R.id.editText).setText("呼吸")
        waitFor("the filter") { text(search, R.id.result_prompt) == "搜索”呼吸“共1个结果" }
        // Robolectric does not lay out ListView children on its own; populateItems turns the
        // adapter's rows into child views so getChildAt can return them.
        shadowOf(list).populateItems()
        val row = list.getChildAt(0)
        assertEquals(listOf("ZZ0502", "ZC1005", "二维码重复"), listOf(R.id.qrcode_value, R.id.asset_number_value, R.id.excep).map { row.findViewById<TextView>(it).text.toString() })
        // Closing clears the filter, so the adapter goes back to both devices.
        search.findViewById<View>(R.id.close).performClick()
        waitFor("all again") { list.adapter.count == 2 }
        shadowOf(list).populateItems()
        // single fails the test if the ZZ0501 row is missing or appears twice.
        val photoRow = (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.qrcode_value).text == "ZZ0501" }
        assertNotNull(photoRow.findViewById<ImageView>(R.id.equipment_image).drawable)
        // Clicks by the child position of that row, because the test does not fix the order of the
        // two rows.
        shadowOf(list).performItemClick((0 until list.childCount).indexOfFirst { list.getChildAt(it) == photoRow })
        // The detail page must be started with the stored code SCAN_ZZ0501 and the EQUIPMENT_EDIT
        // origin.
        val intent = shadowOf(search).nextStartedActivity
        assertEquals(EquipmentDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("SCAN_ZZ0501", "EQUIPMENT_EDIT"), listOf(intent.getStringExtra("qrCode"), intent.getStringExtra("from")))
        // Renders ZZ0502's item into the row that already shows ZZ0501's photo, passing that row
        // as convertView. The null drawable proves the adapter clears the old image when a
        // recycled row is reused for a device without a photo.
        val withoutPhoto = (0 until list.adapter.count).single { (list.adapter.getItem(it) as LocalEquipment).qrCode == "SCAN_ZZ0502" }
        assertNull(list.adapter.getView(withoutPhoto, photoRow, list).findViewById<ImageView>(R.id.equipment_image).drawable)
    }

    @Test
    fun uploadSendsLedgersPhotosAndDevicesThenClearsThemLocally() {
        // The token saved at login, reused for direct server calls that check the upload from the
        // server side.
        val token = DTOUser.getUser(app).token
        // ZZ0601 is linked to ledger L105 and has one entry in each photo list; ZZ0602 has no
        // ledger and one equipment photo.
        val withLedger = checkedDevice("ZZ0601", "L105", listOf(0), listOf(0))
        val plain = checkedDevice("ZZ0602", null, listOf(), listOf(0))
        // Changes ledger L106's type and remark through the repository and waits for onSuccess.
        // This gives the page one changed ledger to send besides the two devices.
        await<Boolean> { done -> Injection.providerLedgerStatisticsRepository(app).updateLedger("H01", "L106", "LEDGER_EXIST", "台有实无",
                object : LedgerStatisticsDataSource.UpdateCallback { override fun onSuccess() = done(true) }) }
        // The server's upload count before the upload, kept as raw body text so it can be compared
        // with the label as is and later as a number.
        val before = OkHttpClient().newCall(Request.Builder().url(BuildConfig.BASE_HOST + "sync/upload-number").header("token", token).header("hospitalId", "H01").build())
                .execute().body()!!.string()

        // The controller is kept so the page can be paused, stopped and resumed in the middle of
        // the upload.
        val page = Robolectric.buildActivity(PendingUploadActivity::class.java).setup()
        val screen = page.get()
        waitFor("the local data") { screen.findViewById<View>(R.id.constraintLayout5).visibility == View.VISIBLE }
        // The label must show the count fetched from the server, equal to the value read just
        // before.
        waitFor("the upload number") { text(screen, R.id.upload_number) == before }
        // Two devices and one changed ledger wait for upload.
        assertEquals(listOf("2", "1"), listOf(text(screen, R.id.textView25), text(screen, R.id.textView81)))
        assertTrue(text(screen, R.id.textView29).startsWith("文件大小："))
        // Starting the upload shows the progress bar at once.
        screen.findViewById<View>(R.id.imageButton2).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.progressBar).visibility)
        // Pressing back during the upload does not leave the page; it shows a dialog asking the
        // user to wait.
        screen.findViewById<View>(R.id.back).performClick()
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("数据上传中,请耐心等待", alert.findViewById<TextView>(android.R.id.message).text)
        // The page is left and shown again once the first device is uploaded, while the second waits.
        val firstPhoto = File(withLedger.equipmentPhotos[0]["url"] as String)
        // Gives the background work at most 20 seconds. If time runs out, the loop ends and the
        // later assertions fail instead of hanging.
        val deadline = System.currentTimeMillis() + 20000
        while (firstPhoto.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(2)
            // exists is checked again before idling, so no queued main-thread work is run after
            // the photo disappears. What is left then runs while the page goes through its
            // lifecycle.
            if (firstPhoto.exists()) shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // Leaves and reenters the page through pause, stop, restart and resume, the same calls a
        // user switching apps causes.
        page.pause().stop().restart().resume()
        val success = opened(screen, UploadSuccessActivity::class.java)
        // 3/3 agrees with two devices plus the one ledger change.
        assertEquals("3/3", text(screen, R.id.progress_number))
        assertEquals(listOf("本次上传共计2台设备,更新1条台账", "全部上传成功"), listOf(text(success, R.id.textView34), text(success, R.id.textView23)))

        // Every photo of both devices is held under hospital/H01/equ/ plus its file name, with the
        // bytes scene(true, 64, 48) gives, and its local file is gone.
        for (photo in withLedger.nameplatePhotos + withLedger.equipmentPhotos + plain.equipmentPhotos) {
            val file = File(photo["url"] as String)
            assertArrayEquals(scene(true, 64, 48), StandIns.backend.`object`("hospital/H01/equ/" + file.name))
            assertFalse(file.exists())
        }
        // Reads the server's offline data with the same token. Its equipments are keyed by the
        // bare QR code, without the SCAN_ prefix used locally.
        val offline = JSONObject(OkHttpClient().newCall(Request.Builder().url(BuildConfig.BASE_HOST + "sync/offline-data").header("token", token).header("hospitalId", "H01").build())
                .execute().body()!!.string())
        val equipments = offline.getJSONArray("equipments")
        // Indexed by qrCode for the lookups below; getValue fails the test when a code is absent.
        val held = (0 until equipments.length()).map { equipments.getJSONObject(it) }.associateBy { it.getString("qrCode") }
        assertEquals("L105", held.getValue("ZZ0601").getString("ledgerId"))
        // Two images, matching ZZ0601's nameplate entry and equipment entry.
        assertEquals(2, held.getValue("ZZ0601").getJSONArray("images").length())
        assertTrue(held.containsKey("ZZ0602"))
        val ledgers = offline.getJSONArray("ledgers")
        // The ledger change made before the upload reached the server with its type and remark.
        val l106 = (0 until ledgers.length()).map { ledgers.getJSONObject(it) }.single { it.getString("ledgerId") == "L106" }
        assertEquals(listOf("LEDGER_EXIST", "台有实无"), listOf(l106.getString("ledgerType"), l106.getString("remark")))
        // The server count rose by exactly 2, one per device; the ledger change adds nothing.
        assertEquals(before.toLong() + 2, OkHttpClient().newCall(Request.Builder().url(BuildConfig.BASE_HOST + "sync/upload-number").header("token", token).header("hospitalId", "H01").build())
                .execute().body()!!.string().toLong())
        // After a full success, no device of u1 in H01 remains locally.
        assertEquals(0, onDisk { db.EquipmentDao().loadEquipmentByUserIdAndHospitalId("u1", "H01")!!.size })
        // The changed-remark flag of L106 is cleared once its change is sent.
        assertFalse(onDisk { db.LedgerDao().loadLedger("L106", "H01").isChangedRemark })
    }

    @Test
    fun refusedDeviceStaysLocalWithItsExceptionAndTheFailureScreenReturns() {
        // AB0001 has no ledger and both photo lists empty.
        checkedDevice("AB0001", null, listOf(), listOf())
        val screen = pending()
        screen.findViewById<View>(R.id.imageButton2).performClick()
        val failed = opened(screen, UploadFailedActivity::class.java)
        // This outcome shows constraint_2; the backend-down case below shows constraint_1 instead.
        assertEquals(View.VISIBLE, failed.findViewById<View>(R.id.constraint_2).visibility)
        // One device tried, none succeeded, one failed, and no ledger updated.
        assertEquals(listOf("本次共上传1台设备", "成功0条/失败1条", "更新0条台账"), listOf(R.id.textView138, R.id.textView141, R.id.textView142).map { text(failed, it) })
        // The refused device is not deleted; its exception is now QRCODE_DUPLICATE.
        assertEquals("QRCODE_DUPLICATE", onDisk { db.EquipmentDao().loadEquipment("SCAN_AB0001")!!.excep })
        failed.findViewById<View>(R.id.close).performClick()
        // Closing hands result code 1 back and finishes the screen.
        assertEquals(1, shadowOf(failed).resultCode)
        assertTrue(failed.isFinishing)
    }

    @Test
    fun noNetworkAndABackendThatIsDownStopTheUpload() {
        checkedDevice("ZZ0701", null, listOf(), listOf(0))
        val screen = pending()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val networks = listOf(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE)
        // Both Wi-Fi and mobile are reported disconnected, so the click stops before any request
        // and shows a network-error toast.
        for (type in networks) shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED))
        assertEquals("网络连接异常,请先检查网络", toastAfter { screen.findViewById<View>(R.id.imageButton2).performClick() })
        // Removing the mobile entry altogether leaves only a disconnected Wi-Fi, which must be
        // refused the same way.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        assertEquals("网络连接异常,请先检查网络", toastAfter { screen.findViewById<View>(R.id.imageButton2).performClick() })
        // Wi-Fi is connected again so the next click gets past the network check and reaches the
        // backend.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

        // With the backend down, the click ends on the failure screen; the block's value is that
        // screen.
        val failed = StandIns.backendDown {
            screen.findViewById<View>(R.id.imageButton2).performClick()
            opened(screen, UploadFailedActivity::class.java)
        }
        // The text counts 0 devices and 0 ledgers sent, with 1 device and 0 ledgers still to send.
        assertEquals(View.VISIBLE, failed.findViewById<View>(R.id.constraint_1).visibility)
        assertEquals("已上传0台设备，更新0条台账，还剩1台设备待上传，0条台账更新", text(failed, R.id.textView41))
        // Continuing returns result code 1 with continueUpload true, and the device stays on disk.
        failed.findViewById<View>(R.id.goon_upload).performClick()
        assertEquals(1, shadowOf(failed).resultCode)
        assertTrue(shadowOf(failed).resultIntent.getBooleanExtra("continueUpload", false))
        assertNotNull(onDisk { db.EquipmentDao().loadEquipment("SCAN_ZZ0701") })
    }

    @Test
    fun anExpiredSessionShowsTheLastCountAndFailsTheUpload() {
        checkedDevice("ZZ0703", null, listOf(), listOf(0))
        // A count stored earlier, 7, which the label should fall back to.
        DTOUser.saveUploadNumber(app, 7)
        // Replaces the saved token and serialises the user again so the changed token is what
        // later calls send.
        DTOUser.saveUser(app, DTOUser.serialize(DTOUser.getUser(app).apply { token = "expired" }))
        val screen = pending()
        // With the server call refused, the label shows the stored 7.
        waitFor("the stored count") { text(screen, R.id.upload_number) == "7" }
        screen.findViewById<View>(R.id.imageButton2).performClick()
        val failed = opened(screen, UploadFailedActivity::class.java)
        assertEquals("成功0条/失败1条", text(failed, R.id.textView141))
        // The rejected upload leaves the device marked SERVER_ERROR, unlike the QRCODE_DUPLICATE
        // of a refused code.
        assertEquals("SERVER_ERROR", onDisk { db.EquipmentDao().loadEquipment("SCAN_ZZ0703")!!.excep })
    }

    /**
     * Builds a new failure screen from an intent with counts passed as strings, 1 device sent and
     * 1 ledger left, and faultType 2 as an Int. Each call gives a fresh activity.
     */
    private fun failedScreen(): UploadFailedActivity = Robolectric.buildActivity(UploadFailedActivity::class.java, Intent(app, UploadFailedActivity::class.java)
            .putExtra("uploadedSize", "1").putExtra("remainSize", "0").putExtra("uploadLedgerSize", "0").putExtra("remainLedgerSize", "1").putExtra("faultType", 2)).setup().get()

    @Test
    fun sendDataMailsTheExportedSheetsPhotosAndLogAsAZip() {
        // ZZ0801 is linked to L105 with one entry in each photo list, so both photo files should
        // appear in the zip.
        val device = checkedDevice("ZZ0801", "L105", listOf(0), listOf(0))
        val screen = failedScreen()
        // Sending reports success by toast, and the button then shows its idle label again.
        assertEquals("发送成功", toastAfter { screen.findViewById<View>(R.id.textView87).performClick() })
        assertEquals("发送数据", text(screen, R.id.textView87))
        // Picks the data mail by its first part, which names the hospital and employee u1 and
        // lacks the feedback heading, since the inbox may hold other messages.
        val parts = StandIns.mail.receivedMessages.map { it.content as MimeMultipart }
                .first { (it.getBodyPart(0).content as String).let { body -> body.contains("医院名称：第一人民医院\n员工ID：u1") && !body.contains("反馈信息") } }
        // The second part is the zip; generateSequence reads entries until nextEntry returns null.
        val names = ZipInputStream(parts.getBodyPart(1).inputStream).use { zip -> generateSequence { zip.nextEntry }.map { it.name }.toSet() }
        val photos = (device.nameplatePhotos + device.equipmentPhotos).map { File(it["url"] as String).name }
        // The zip must hold the three exported sheets, every photo file by name, and a log whose
        // name starts with logcat-.
        assertTrue(names.containsAll(listOf("equipments.xls", "images.xls", "ledgers.xls") + photos))
        assertTrue(names.any { it.startsWith("logcat-") })

        // A second, fresh screen; with mail down, the toast must report failure.
        val again = failedScreen()
        assertEquals("发送失败", StandIns.mailDown { toastAfter { again.findViewById<View>(R.id.textView87).performClick() } })
    }
}
