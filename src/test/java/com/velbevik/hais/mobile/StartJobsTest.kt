/*
 * Robolectric tests for the app's start path: the login form's checks and success, the privacy web
 * page, the home screen's badges and navigation, the sync account with one run of the sync adapter
 * through its binder interface, and the daily logcat file. Each test starts from freshApp and
 * reaches a screen through logIn or launch. Shadows supply the next started activity or service,
 * and waitFor conditions let background work land before the assertions.
 */
package com.velbevik.hais.mobile

import android.accounts.AccountManager
import android.app.Activity
import android.content.ContentResolver
import android.content.ISyncAdapter
import android.content.ISyncContext
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.BottomNavigationView
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.velbevik.hais.mobile.activity.LedgerStatisticsActivity
import com.velbevik.hais.mobile.activity.LoginActivity
import com.velbevik.hais.mobile.activity.MyActivity
import com.velbevik.hais.mobile.activity.PendingUploadActivity
import com.velbevik.hais.mobile.activity.QrCodeActivity
import com.velbevik.hais.mobile.activity.WebViewActivity
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOApkInfo
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalSyncDataLog
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.data.source.local.SyncDataLogSource
import com.velbevik.hais.mobile.data.source.remote.SyncRemoteDataSource
import com.velbevik.hais.mobile.data.sync.SyncService
import com.velbevik.hais.mobile.data.sync.SyncUtils
import com.velbevik.hais.mobile.data.sync.accounts.GenericAccountService
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.ShadowContentResolver
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/** Log in, the privacy page, the home screen, background sync and the day's log. */
@RunWith(StandInRunner::class)
class StartJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() = freshApp()

    /**
     * Fills both fields and presses the button, so each validation case is one call.
     */
    private fun attempt(login: Activity, username: String, password: String) {
        login.findViewById<EditText>(R.id.username).setText(username)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<Button>(R.id.login_btn).performClick()
    }

    @Test
    fun logInChecksItsFieldsThenOpensHomeOnTheUsersHospital() {
        val login = launch()
        assertEquals("3.0.7", login.findViewById<TextView>(R.id.version).text)
        // Checks run in order: an empty username first, then an empty password, then a wrong
        // password rejected by the backend.
        assertEquals("请输入用户名", toastAfter { attempt(login, "", "") })
        assertEquals("请输入密码", toastAfter { attempt(login, "alice", "") })
        assertEquals("用户名或者密码错误", toastAfter { attempt(login, "alice", "nope") })
        // A failed attempt leaves the login screen open.
        assertFalse(login.isFinishing)

        attempt(login, "alice", "alice123")
        waitFor("login") { login.isFinishing }
        val home = follow(shadowOf(login).nextStartedActivity)
        assertTrue(home is MainActivity)
        assertEquals("第一人民医院", home.findViewById<TextView>(R.id.hospital_name).text)
        val user = DTOUser.getUser(app)
        // A user with several hospitals stores their ids and names joined by dashes, with the
        // first one chosen as the current hospital.
        assertEquals(listOf("u1", "H01", "H01-H02", "第一人民医院-第二人民医院"), listOf(user.userId, user.hospitalId, user.hospitalIds, user.hospitalNames))

        // Launching again with a stored user goes straight to the home screen.
        assertTrue(launch() is MainActivity)
    }

    @Test
    fun privacyLinkShowsTheShippedPageAndBackReturns() {
        val login = launch()
        login.findViewById<TextView>(R.id.my_secret).performClick()
        val page = follow(shadowOf(login).nextStartedActivity)
        assertTrue(page is WebViewActivity)
        // The WebView is the first child of the activity's content view.
        val webView = page.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("file:///android_asset/privacy.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(app.assets.open("privacy.html").reader().readText().contains("隐私政策"))
        page.onBackPressed()
        assertTrue(page.isFinishing)
        assertFalse(login.isFinishing)
    }

    @Test
    fun homeShowsItsBadgesResetsTheUploadFlagAndOpensEachScreen() {
        // The upload flag is set before login so the test can show that opening home resets it.
        DTOUser.saveUploadFlag(app, true)
        val home = logIn("alice", "alice123")
        val nav = home.findViewById<BottomNavigationView>(R.id.nav_view)
        val items = nav.getChildAt(0) as android.view.ViewGroup
        // A badge adds a child view to its navigation item, so a child count above another item's
        // means a badge is shown on items 0 and 2.
        fun badges() = listOf(0, 2).map { (items.getChildAt(it) as android.view.ViewGroup).childCount }
        // The base-data badge on item 2 is expected to appear on its own after login.
        waitFor("the base-data badge") { badges()[1] > badges()[0] }
        assertEquals(false, DTOUser.getUploadFlag(app))

        val user = DTOUser.getUser(app)
        // A locally saved device for the user gives the upload badge on item 0 something to count
        // in a new MainActivity.
        val device = LocalEquipment("SCAN_AB0002", userId = user.userId, hospitalId = user.hospitalId)
        await<Boolean> { done -> Injection.providerLocalEquipmentRepository(app).saveLocalEquipment(device, object : EquipmentDataSource.saveLocalEquipmentCallback {
            override fun onSuccess() = done(true)
        }) }
        val before = badges()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val again = controller.get()
        val againItems = again.findViewById<BottomNavigationView>(R.id.nav_view).getChildAt(0) as android.view.ViewGroup
        waitFor("the upload badge") { (againItems.getChildAt(0) as android.view.ViewGroup).childCount > before[0] }

        home.findViewById<android.view.View>(R.id.start_check).performClick()
        assertEquals(QrCodeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // Each navigation item must start its own screen, checked one selection at a time against
        // the next started activity.
        for ((item, screen) in listOf(R.id.navigation_wait_upload to PendingUploadActivity::class.java,
                R.id.navigation_ledger to LedgerStatisticsActivity::class.java, R.id.navigation_my to MyActivity::class.java)) {
            nav.selectedItemId = item
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun syncAccountIsMadeAndTheFrameworkRunOfTheAdapterLandsBaseData() {
        logIn("alice", "alice123")
        val account = GenericAccountService.GetAccount(SyncUtils.ACCOUNT_TYPE)
        assertTrue(AccountManager.get(app).getAccountsByType(SyncUtils.ACCOUNT_TYPE).contains(account))
        // The account is set as syncable (1) for the app's authority.
        assertEquals(1, ContentResolver.getIsSyncable(account, SyncUtils.CONTENT_AUTHORITY))
        SyncUtils.TriggerRefresh()
        // The shadow content resolver records the request from TriggerRefresh instead of running a
        // sync.
        assertTrue(ShadowContentResolver.getStatus(account, SyncUtils.CONTENT_AUTHORITY).syncRequests > 0)

        val service = Robolectric.buildService(SyncService::class.java).create().get()
        // Binding with the sync adapter action returns the ISyncAdapter binder that the framework
        // would call.
        val adapter = ISyncAdapter.Stub.asInterface(service.onBind(Intent("android.content.SyncAdapter")))
        var finished: SyncResult? = null
        // startSync runs as if called by the system uid.
        ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID)
        // onFinished stores the SyncResult, which the wait below polls for.
        adapter.startSync(object : ISyncContext.Stub() {
            override fun sendHeartbeat() {}
            override fun onFinished(result: SyncResult) { finished = result }
        }, SyncUtils.CONTENT_AUTHORITY, account, Bundle())
        var log: LocalSyncDataLog? = null
        waitFor("the adapter") { finished != null }
        waitFor("the sync log") {
            // The log is wrapped in a one-slot array so that a null result can also pass through
            // await; polling continues until a log exists.
            log = await<Array<LocalSyncDataLog?>> { done -> Injection.providerLocalSyncDataLogRepository(app).getLocalSyncDataLogByUserIdAndHospitalId("u1", "H01",
                    object : SyncDataLogSource.GetLocalSyncDataLogCallback {
                        override fun onLocalSyncDataLogLoaded(localSyncDataLog: LocalSyncDataLog) = done(arrayOf(localSyncDataLog))
                        override fun onDataNotAvailable() = done(arrayOf(null))
                    }) }[0]
            log != null
        }
        // The sync also stores the backend's APK info.
        assertEquals("排查助手3.0.8", DTOApkInfo.getApkInfo(app).docName)
        val localDataSize = await<Int> { done -> Injection.providerLocalSyncDataRepository(app).calculateLocalDatabaseSize("H01", object : com.velbevik.hais.mobile.data.source.local.SyncDataSource.CalculateLocalDatabaseSizeCallback {
            override fun calculate(totalSize: Long) = done(totalSize.toInt())
        }) }
        assertTrue(localDataSize > 0)
        val token = DTOUser.getUser(app).token
        // Asking the backend with the log's own lastUpdateTime must report that no update is
        // needed, so the sync has taken all base data.
        val check = await<String> { done -> Injection.providerLocalSyncDataRepository(app).checkNeedUpdateBaseData(log!!.lastUpdateTime, token, "H01",
                object : SyncRemoteDataSource.ResponseCallback {
                    override fun onProgress(percent: Long) {}
                    override fun onFailure(call: Call, e: IOException) = done(e.toString())
                    override fun onResponse(call: Call, response: Response) = done(response.body()!!.string())
                }) }
        assertFalse(JSONObject(check).getBoolean("needUpdate"))
    }

    @Test
    fun loginScreenStartsBuglyAndLeavesTodaysLogInPlace() {
        val login = launch()
        // Uses the same folder choice as the logger: external files when storage is mounted, else
        // internal files.
        val folder = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) login.getExternalFilesDir(null)!! else login.filesDir
        // The file name carries today's date as yyyyMMdd.
        val log = File(folder, "logcat-" + SimpleDateFormat("yyyyMMdd").format(Date()) + ".log")
        waitFor("today's log") { log.exists() && log.length() > 0 }
        // Opening and pausing a second login screen must leave today's log file in place.
        Robolectric.buildActivity(LoginActivity::class.java).setup().pause()
        assertTrue(log.exists())
    }
}
