package com.velbevik.hais.mobile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.velbevik.hais.mobile.data.source.local.AppDatabase
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Starts an activity as Android does (one that finishes in onCreate goes no further), then follows
 * every activity of the app it starts, to the screen that stays. The system's permission request is
 * answered by granting.
 */
@Suppress("UNCHECKED_CAST")
fun follow(first: Intent): Activity {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    var intent: Intent? = first
    var activity: Activity? = null
    while (intent != null) {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).create()
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        activity = controller.get()
        intent = shadowOf(activity).nextStartedActivity
        while (intent != null && intent.component?.packageName != app.packageName) intent = shadowOf(activity).nextStartedActivity
    }
    return activity!!
}

/** The app, started through the manifest's launcher intent. */
fun launch(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
    val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
    return follow(launcher.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** The activity's name and the texts a person sees on it. */
fun describe(activity: Activity): String {
    val texts = ArrayList<String>()
    fun walk(view: View) {
        if (!view.isShown) return
        if (view is EditText) texts.add("[" + (view.text.ifEmpty { view.hint ?: "" }) + "]")
        else if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return activity.javaClass.simpleName + ": " + texts.joinToString(" | ")
}


/** The text a view of the screen shows. */
fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

/** Whether a view of the screen is visible. */
fun shown(screen: Activity, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

/** Follows the activity the screen asked for, once it asks, to the screen that stays, as the type expected. */
fun <T : Activity> opened(from: Activity, type: Class<T>): T {
    waitFor("the next screen") { shadowOf(from).peekNextStartedActivity() != null }
    val screen = follow(shadowOf(from).nextStartedActivity)
    org.junit.Assert.assertEquals(type, screen.javaClass)
    return type.cast(screen)
}

/** The block's value, computed on the app's disk thread. */
fun <T> onDisk(block: () -> T): T = await { done -> com.velbevik.hais.mobile.utils.AppExecutors().diskIO.execute { done(block()) } }

/** Runs the main looper until the callback hands over a value. */
fun <T> await(start: ((T) -> Unit) -> Unit): T {
    var result: T? = null
    start { result = it }
    val deadline = System.currentTimeMillis() + 20000
    while (result == null && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return result ?: throw AssertionError("no callback")
}

/** Logs in through the login screen the launcher shows and returns the screen it opens. */
fun logIn(username: String, password: String): Activity {
    val login = launch()
    login.findViewById<EditText>(R.id.username).setText(username)
    login.findViewById<EditText>(R.id.password).setText(password)
    login.findViewById<android.widget.Button>(R.id.login_btn).performClick()
    waitFor("login") { login.isFinishing }
    return follow(shadowOf(login).nextStartedActivity)
}

/** The logged-in user's base data, synced from the backend stand-in as the sync adapter does it. */
fun syncBaseData() {
    val app = RuntimeEnvironment.getApplication()
    val user = com.velbevik.hais.mobile.data.model.DTOUser.getUser(app)
    com.velbevik.hais.mobile.data.sync.SyncAdapter(app, true).onPerformSync(null, null, null, null, null)
    waitFor("the sync log") {
        await<Boolean> { done -> com.velbevik.hais.mobile.data.Injection.providerLocalSyncDataLogRepository(app).getLocalSyncDataLogByUserIdAndHospitalId(user.userId, user.hospitalId,
                object : com.velbevik.hais.mobile.data.source.local.SyncDataLogSource.GetLocalSyncDataLogCallback {
                    override fun onLocalSyncDataLogLoaded(localSyncDataLog: com.velbevik.hais.mobile.data.model.LocalSyncDataLog) = done(true)
                    override fun onDataNotAvailable() = done(false)
                }) }
    }
}

/** Every view of a type under a root. */
fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
                (if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(type) } else emptyList())

/** A device of alice's in H01, checked as the check screens save it, with photo files of the given blur flags. */
fun checkedDevice(code: String, ledgerId: String?, nameplates: List<Int>, equipments: List<Int>): com.velbevik.hais.mobile.data.model.LocalEquipment {
    val app = RuntimeEnvironment.getApplication()
    val folder = java.io.File(app.getExternalFilesDir(null), "H01").apply { mkdirs() }
    val device = com.velbevik.hais.mobile.data.model.LocalEquipment("SCAN_$code", "SCAN_" + code.substring(0, 2) + "_" + code.substring(2), "u1", "H01", ledgerId)
    nameplates.forEachIndexed { i, blur -> device.nameplatePhotos.add(mapOf("url" to java.io.File(folder, "SCAN_${code}_NAMEPLATE_${i + 1}.jpg").apply { writeBytes(scene(true, 64, 48)) }.path, "isBlur" to blur)) }
    equipments.forEachIndexed { i, blur -> device.equipmentPhotos.add(mapOf("url" to java.io.File(folder, "SCAN_${code}_EQUIPMENT_${i + 1}.jpg").apply { writeBytes(scene(true, 64, 48)) }.path, "isBlur" to blur)) }
    await<Boolean> { done -> com.velbevik.hais.mobile.data.Injection.providerLocalEquipmentRepository(app).saveLocalEquipment(device, object : com.velbevik.hais.mobile.data.source.local.EquipmentDataSource.saveLocalEquipmentCallback {
        override fun onSuccess() = done(true)
    }) }
    return device
}

/** The device's camera: one, facing back. */
fun backCamera() {
    org.robolectric.shadows.ShadowCamera.clearCameraInfo()
    org.robolectric.shadows.ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo().apply { facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK })
}

/** A JPEG of what the camera sees: fine detail, or one flat grey. */
fun scene(sharp: Boolean, width: Int = 1200, height: Int = 900): ByteArray {
    val random = java.util.Random(7)
    val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
    val pixels = IntArray(width * height) { if (sharp) (if (random.nextBoolean()) android.graphics.Color.BLACK else android.graphics.Color.WHITE) else android.graphics.Color.GRAY }
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    return java.io.ByteArrayOutputStream().also { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
}

/** The preview surface comes up, as a device's does, and the camera opens on it. */
fun surfaceUp(screen: Activity) {
    screen.window.decorView.all(android.view.SurfaceView::class.java).filter { it.javaClass.simpleName == "SurfaceView43" }
            .forEach { shadowOf(it).fakeSurfaceHolder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, 480, 640) }
    waitFor("the camera") { org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId() == 0 && screen.window.decorView.all(android.view.SurfaceView::class.java).isNotEmpty() }
    Thread.sleep(100)
}

/** Types into a screen's ledger search and returns its list once it holds that many ledgers. */
fun searchLedgers(screen: Activity, text: String, count: Int): android.widget.ListView {
    screen.findViewById<EditText>(R.id.editText).setText(text)
    val list = screen.findViewById<android.widget.ListView>(R.id.list_item)
    waitFor("$count ledgers for $text") { list.adapter?.count == count }
    return list
}

/** The live threads of a name, such as a screen's background looper. */
fun alive(name: String) = Thread.getAllStackTraces().keys.filter { it.name == name && it.isAlive }.toSet()

/** Runs the main looper until the condition holds. */
fun waitFor(what: String = "condition", condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20000
    while (!condition()) {
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The text of the last toast, once one shows. */
fun toastAfter(action: () -> Unit): String {
    ShadowToast.reset()
    action()
    waitFor("a toast") { ShadowToast.getLatestToast() != null }
    return ShadowToast.getTextOfLatestToast()
}

/** A new start of the app: the singletons that hold the database and repositories are dropped. */
fun freshApp() {
    com.velbevik.hais.mobile.log.LogcatFileManager.getInstance().stopLogcatManager()
    com.velbevik.hais.mobile.data.sync.SyncService::class.java.getDeclaredField("sSyncAdapter").apply { isAccessible = true }.set(null, null)
    AppDatabase::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.let { (it.get(null) as AppDatabase?)?.close(); it.set(null, null) }
    for (name in listOf("data.repository.LocalSyncDataLogRepository", "data.repository.LoginRepository", "data.repository.LocalSyncDataRepository",
            "data.repository.LocalEquipmentRepository", "data.repository.LedgerStatisticsRepository", "data.source.remote.impl.ImageRemoteDataSourceImpl",
            "data.source.local.impl.SyncDataLogSourceImpl", "data.source.local.impl.SyncDataSourceImpl", "data.source.local.impl.EquipmentDataSourceImpl",
            "data.source.local.impl.LedgerStatisticsDataSourceImpl")) {
        Class.forName("com.velbevik.hais.mobile.$name").getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }
}
