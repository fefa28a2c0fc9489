package com.velbevik.hais.mobile

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.velbevik.hais.mobile.activity.ContractUsActivity
import com.velbevik.hais.mobile.activity.HospitalActivity
import com.velbevik.hais.mobile.activity.LoginActivity
import com.velbevik.hais.mobile.activity.MyActivity
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOApkInfo
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalSyncDataLog
import com.velbevik.hais.mobile.data.source.local.AppDatabase
import com.velbevik.hais.mobile.data.source.local.SyncDataLogSource
import com.velbevik.hais.mobile.updateApk.DownloadService
import com.velbevik.hais.mobile.utils.AppExecutors
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowProgressDialog
import java.io.File
import javax.mail.internet.MimeMultipart

/** The My screen: switch hospital, download base data, delete all local data, update the app, log out, send feedback. */
@RunWith(StandInRunner::class)
class MyScreenTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each use of db calls AppDatabase.getInstance again
     * with a new AppExecutors and the test itself holds no database instance.
     */
    private val db get() = AppDatabase.getInstance(app, AppExecutors())
    /**
     * Set in fresh and replaced by tests that log in again; myPage needs it because the My screen
     * is reached through home's navigation bar.
     */
    private lateinit var home: Activity

    @Before
    fun fresh() {
        freshApp()
        home = logIn("alice", "alice123")
    }


    /**
     * Returns the controller rather than the activity so a caller can run further lifecycle steps,
     * as the first test does with pause and resume.
     */
    private fun myPage(): org.robolectric.android.controller.ActivityController<MyActivity> {
        home.findViewById<android.support.design.widget.BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_my
        // Pops the intent that selecting navigation_my started, so MyActivity is built with the
        // same extras a real tap would give it.
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(MyActivity::class.java, intent).setup()
    }

    private fun my(): MyActivity = myPage().get()

    /**
     * A null department list counts as 0, so assertions compare plain counts before and after a
     * download or a deletion.
     */
    private fun departments(hospitalId: String) = onDisk { db.DepartmentDao().loadDepartmentByHospitalId(hospitalId)?.size ?: 0 }

    @Test
    fun screenShowsTheUserAndDownloadsNewerBaseDataByHand() {
        // Snapshot of live loopers named login-activity before the screen opens; the wait below
        // expects exactly one new one after a pause and resume of the screen.
        val loopers = alive("login-activity")
        val screen = myPage().pause().resume().get()
        waitFor("one background looper") { (alive("login-activity") - loopers).size == 1 }
        // Order matters: real name, hospital name, version, then the version again with a leading
        // space and v.
        assertEquals(listOf("王医生", "第一人民医院", "3.0.7", " v3.0.7"), listOf(R.id.real_name, R.id.tv_hospital_name, R.id.version, R.id.tv_currentApkVersion).map { text(screen, it) })
        // The download button is expected to appear on its own once the screen's check finds newer
        // base data on the backend.
        waitFor("the newer base data") { shown(screen, R.id.download) }
        assertTrue(text(screen, R.id.online_database_size).startsWith("有更新："))
        val emptySize = text(screen, R.id.offline_database_size)
        val bar = screen.findViewById<ProgressBar>(R.id.progressBar_database)
        // The progress bar max of 100 is read right after the click, before the download has
        // finished.
        screen.findViewById<View>(R.id.download).performClick()
        assertEquals(100, bar.max)
        waitFor("the download") { !shown(screen, R.id.updating) }
        // After the download, hospital H01 holds 3 departments from the backend's seed.
        assertEquals(3, departments("H01"))
        assertFalse(shown(screen, R.id.download))
        // Moves the main looper clock 4 seconds ahead so a delayed size refresh can run; the
        // offline size must then differ from the size read before the download.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
        waitFor("the new size") { text(screen, R.id.offline_database_size) != emptySize }

        val again = my()
        // The condition is already true, so this wait does not hold until any state changes.
        waitFor("the check") { true }
        // With the backend stopped, a click on download must show the failure toast; backendDown
        // restarts the backend from its seed afterwards.
        StandIns.backendDown {
            assertEquals("更新失败", toastAfter { again.findViewById<View>(R.id.download).performClick() })
        }
        // The updating indicator is hidden again after a failed download.
        assertFalse(shown(again, R.id.updating))
    }

    @Test
    fun aRecordThatDoesNotParseFailsTheWholeDownloadAndSync() {
        // Clears the stored user so a different account can log in; its hospital H04 holds a
        // record that does not parse.
        DTOUser.clear(app)
        home = logIn("dave", "dave123")
        // Runs the sync adapter directly on this thread with null arguments, before the screen is
        // opened.
        com.velbevik.hais.mobile.data.sync.SyncAdapter(app, true).onPerformSync(null, null, null, null, null)
        val screen = my()
        waitFor("the newer base data") { shown(screen, R.id.download) }
        screen.findViewById<View>(R.id.download).performClick()
        waitFor("the download") { !shown(screen, R.id.updating) }
        // None of the download lands: the QR code is missing, H04 has no ledgers and there is no
        // sync log entry for the user.
        assertTrue(onDisk { db.QrCodeDao().loadQrCodeAndIsUseSync("DD0001", false, "H04") == null })
        assertEquals(0, onDisk { db.LedgerDao().loadLedgersByHospitalId("H04")?.size ?: 0 })
        // The callback maps a loaded log to true and no data to false, so false here means no sync
        // log was written.
        assertEquals(false, await<Boolean> { done -> Injection.providerLocalSyncDataLogRepository(app).getLocalSyncDataLogByUserIdAndHospitalId("u4", "H04",
                object : SyncDataLogSource.GetLocalSyncDataLogCallback {
                    override fun onLocalSyncDataLogLoaded(localSyncDataLog: LocalSyncDataLog) = done(true)
                    override fun onDataNotAvailable() = done(false)
                }) })
    }

    @Test
    fun switchingHospitalStoresItAndTheNextScreensUseIt() {
        val screen = my()
        screen.findViewById<View>(R.id.change_hospital).performClick()
        // Keeps the request so the picker's result can be fed back to the screen below.
        val request = shadowOf(screen).nextStartedActivityForResult
        val hospitals = Robolectric.buildActivity(HospitalActivity::class.java, request.intent).setup().get()
        val list = hospitals.findViewById<ListView>(R.id.lv_hospitals)
        // Lays out the list rows so getChildAt returns real row views.
        shadowOf(list).populateItems()
        assertEquals(listOf("第二人民医院", "第一人民医院"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() })
        // Across both rows exactly one catalog header is visible, and it reads D.
        assertEquals(listOf("D"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.catalog) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() })
        shadowOf(list).performItemClick(0)
        assertTrue(hospitals.isFinishing)
        // Tapping the first row finishes the picker and has already written H02 into the stored
        // user before any result reaches the My screen.
        assertEquals(listOf("H02", "第二人民医院"), DTOUser.getUser(app).let { listOf(it.hospitalId, it.hospitalName) })

        // Delivers the picker's result; the screen then shows a loading dialog and a completion
        // toast.
        shadowOf(screen).receiveResult(request.intent, shadowOf(hospitals).resultCode, shadowOf(hospitals).resultIntent)
        assertEquals("正在加载医院数据...", shadowOf(ShadowProgressDialog.getLatestDialog() as android.app.ProgressDialog).message)
        assertEquals("医院数据加载完成", toastAfter { })
        // A new MainActivity reads the hospital from the stored user, so it shows the switched
        // hospital.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("第二人民医院", text(next, R.id.hospital_name))
    }

    @Test
    fun deletingAllLocalDataEmptiesTheHospitalsBaseDataDevicesAndLog() {
        syncBaseData()
        // Stores a checked device with a nameplate photo on disk, so the deletion has both rows
        // and a file to remove.
        val device = checkedDevice("ZZ0901", "L105", listOf(0), listOf())
        val screen = my()
        val sizeBefore = text(screen, R.id.offline_database_size)
        screen.findViewById<View>(R.id.delete).performClick()
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.delete_all_local_data), alert.findViewById<TextView>(android.R.id.message).text)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the confirm button's handler on the main looper before the file progress bar is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(6, screen.findViewById<ProgressBar>(R.id.progressBar_file).max)
        // Deletion is done when the delete button is visible again and the file progress bar is
        // hidden.
        waitFor("the deletion") { shown(screen, R.id.delete) && !shown(screen, R.id.progressBar_file) }
        assertEquals(0, departments("H01"))
        assertEquals(0, onDisk { db.LedgerDao().loadLedgersByHospitalId("H01")?.size ?: 0 })
        assertTrue(onDisk { db.EquipmentDao().loadEquipment("SCAN_ZZ0901") == null })
        // The photo file itself is removed, not only the database row that points to it.
        assertFalse(File(device.nameplatePhotos[0]["url"] as String).exists())
        assertEquals(false, await<Boolean> { done -> Injection.providerLocalSyncDataLogRepository(app).getLocalSyncDataLogByUserIdAndHospitalId("u1", "H01",
                object : SyncDataLogSource.GetLocalSyncDataLogCallback {
                    override fun onLocalSyncDataLogLoaded(localSyncDataLog: LocalSyncDataLog) = done(true)
                    override fun onDataNotAvailable() = done(false)
                }) })
        waitFor("the new size") { text(screen, R.id.offline_database_size) != sizeBefore }
    }

    @Test
    fun updateDownloadsTheNewVersionAndHandsItToTheInstaller() {
        syncBaseData()
        val screen = my()
        assertEquals(" 最新版本v3.0.8", text(screen, R.id.tv_needUpdateToVersion))
        screen.findViewById<View>(R.id.checkUpdateImage).performClick()
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to be sure the shown
        // dialog is the update warning.
        waitFor("the update dialog") { ShadowDialog.getLatestDialog().let { it is AlertDialog && it !is android.app.ProgressDialog && it.isShowing } }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("警告：更新App会导致未上传的数据丢失,请先上传已排查的数据再更新", dialog.findViewById<TextView>(android.R.id.message).text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Confirming the warning starts DownloadService through the application, not through the
        // activity.
        val download = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, download.component!!.className)
        assertTrue(shown(screen, R.id.updating_apk))
        val service = Robolectric.buildService(DownloadService::class.java, download).create().get()
        // onHandleIntent is protected, so it is called by reflection on this thread and the
        // download ends before the checks that follow.
        val handle = DownloadService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java).apply { isAccessible = true }
        handle.invoke(service, download)
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is handed to the installer through a content URI with the update provider's
        // authority.
        assertEquals("com.velbevik.hais.mobile.update.provider", install.data!!.authority)
        assertTrue(install.data!!.path!!.endsWith("/排查助手"))
        val apk = File(com.velbevik.hais.mobile.updateApk.StorageUtils.getCacheDirectory(app), "排查助手").readBytes()
        // The cached APK must match the backend's stub file byte for byte.
        assertArrayEquals(File("stubs/server/app-3.0.8.apk").readBytes(), apk)

        // Stores APK info whose version matches the installed one, so the next check reports that
        // no update is available.
        DTOApkInfo.saveApkInfo(screen, DTOApkInfo.serialize(DTOApkInfo("1", "排查助手3.0.7", "x", "x")))
        val current = my()
        assertEquals(app.getString(R.string.android_auto_update_toast_no_new_update), toastAfter { current.findViewById<View>(R.id.checkUpdateImage).performClick() })
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        for (type in listOf(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE)) {
            // Marks both Wi-Fi and mobile as disconnected, which must give the network error
            // toast.
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED))
        }
        assertEquals("网络连接异常,请先检查网络", toastAfter { current.findViewById<View>(R.id.checkUpdateImage).performClick() })
        // Removing the mobile network info altogether gives the same toast.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        assertEquals("网络连接异常,请先检查网络", toastAfter { current.findViewById<View>(R.id.checkUpdateImage).performClick() })
    }

    @Test
    fun logOutRemembersTheHospitalForTheNextLogin() {
        // The stored user is moved to H02 so the test can show that logout keeps that hospital.
        DTOUser.saveUser(app, DTOUser.serialize(DTOUser.getUser(app).apply { hospitalId = "H02"; hospitalName = "第二人民医院" }))
        DTOUser.saveCurrentHospital(app, "u11-H03-第三人民医院")
        val screen = my()
        screen.findViewById<View>(R.id.logout).performClick()
        val login = shadowOf(screen).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK, so nothing from the old
        // session stays on the back stack.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(DTOUser.getUser(app))
        // Logout appends userId-hospitalId-hospitalName of the departing user to the existing
        // record, joined by a plus sign.
        assertEquals("u11-H03-第三人民医院+u1-H02-第二人民医院", DTOUser.getCurrentHospital(app))
        val again = logIn("alice", "alice123")
        // Logging in again as the same user opens on the remembered H02.
        assertEquals("第二人民医院", text(again, R.id.hospital_name))
    }

    @Test
    fun feedbackMailsTheTextWithTodaysLog() {
        val screen = my()
        screen.findViewById<View>(R.id.ig_feedback).performClick()
        val feedback = Robolectric.buildActivity(ContractUsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val input = feedback.findViewById<EditText>(R.id.et_feedback_message)
        // Text of spaces alone counts as empty and is refused with a toast.
        input.setText("   ")
        assertEquals("请先填写反馈信息", toastAfter { feedback.findViewById<View>(R.id.send_feedback).performClick() })
        input.setText("扫码后闪退")
        feedback.findViewById<View>(R.id.reset_feedback).performClick()
        assertEquals("", input.text.toString())
        input.setText("扫码后闪退")
        assertEquals("发送成功", toastAfter { feedback.findViewById<View>(R.id.send_feedback).performClick() })
        assertTrue(feedback.isFinishing)
        // Picks the received message whose first body part holds the feedback text; its second
        // part must be a zip attachment.
        val parts = StandIns.mail.receivedMessages.map { it.content as MimeMultipart }
                .first { (it.getBodyPart(0).content as String).contains("内容:扫码后闪退") }
        assertTrue(parts.getBodyPart(1).fileName.endsWith(".zip"))

        // Stops log capture and deletes every logcat- file in both folders, so no log exists for
        // today.
        com.velbevik.hais.mobile.log.LogcatFileManager.getInstance().stopLogcatManager()
        for (folder in listOf(app.getExternalFilesDir(null)!!, app.filesDir)) folder.listFiles { file -> file.name.startsWith("logcat-") }!!.forEach { it.delete() }
        val again = Robolectric.buildActivity(ContractUsActivity::class.java).setup().get()
        again.findViewById<EditText>(R.id.et_feedback_message).setText("今天没有日志")
        assertEquals("发送成功", toastAfter { again.findViewById<View>(R.id.send_feedback).performClick() })
        // Without today's log, the message has a single part and no attachment.
        assertEquals(1, StandIns.mail.receivedMessages.map { it.content as MimeMultipart }
                .first { (it.getBodyPart(0).content as String).contains("内容:今天没有日志") }.count)
    }
}
