/*
 * Each test starts from freshApp and one back camera, logs in and syncs through the driver
 * helpers, clicks through real screens under Robolectric, and asserts on intents, toasts, files
 * and database rows read on the disk thread. Camera input comes from shadows: preview frames carry
 * a QR code drawn by ZXing, and photos are JPEGs from scene(). The assertions expect H01's synced
 * data to hold AB0001 as already bound, six ledgers matching ZC100 with ZC1001 linked, and three
 * departments.
 */
package com.velbevik.hais.mobile

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.velbevik.hais.mobile.activity.DepartmentSelectActivity
import com.velbevik.hais.mobile.activity.EquipmentDetailActivity
import com.velbevik.hais.mobile.activity.EquipmentInputActivity
import com.velbevik.hais.mobile.activity.QrCodeActivity
import com.velbevik.hais.mobile.activity.QrCodeInputActivity
import com.velbevik.hais.mobile.activity.sideBar.SideBar
import com.velbevik.hais.mobile.camera.manager.CameraManager
import com.velbevik.hais.mobile.camera.module.CameraFragment
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.source.local.AppDatabase
import com.velbevik.hais.mobile.utils.AppExecutors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Random

/** Checking a device, first half: identify it, photograph it, link a ledger or skip, choose its department. */
@RunWith(StandInRunner::class)
class CheckFirstHalfTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        // Dropping the singletons gives each test a new database and repositories; tests that need
        // another camera layout replace backCamera's.
        freshApp()
        backCamera()
    }

    /** Logged in as alice, with H01's base data synced; returns the home screen. */
    private fun home(): Activity = logIn("alice", "alice123").also { syncBaseData() }

    /**
     * The default logs in anew; passing a home screen keeps one session over several checks.
     */
    private fun qrCheck(home: Activity = home()): QrCodeActivity {
        home.findViewById<View>(R.id.start_check).performClick()
        return opened(home, QrCodeActivity::class.java)
    }

    /** An NV21 preview frame of the camera's size holding a QR code of content on white. */
    private fun frame(camera: Camera, content: String): ByteArray {
        val size = camera.parameters.previewSize
        // NV21 is width*height luma bytes followed by half as many chroma bytes, so 640x480 takes
        // 307200 + 153600 = 460800; 128 in the chroma bytes means no colour.
        val data = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        // A 20-pixel white margin on each side gives the decoder a quiet zone, so the square code
        // starts at (20, 20).
        val side = minOf(size.width, size.height) - 40
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side, mapOf(com.google.zxing.EncodeHintType.CHARACTER_SET to "UTF-8"))
        for (y in 0 until size.height) for (x in 0 until size.width) {
            // The bounds test comes first, so the matrix is read only inside the drawn square;
            // dark modules get luma 16 and the rest 235.
            val dark = x - 20 in 0 until side && y - 20 in 0 until side && matrix.get(x - 20, y - 20)
            data[y * size.width + x] = (if (dark) 16 else 235).toByte()
        }
        return data
    }

    /**
     * Read afresh after every resume or rescan, since the scanner may hold a new Camera and frames
     * must go to the current one.
     */
    private fun scanner(screen: Activity): Camera =
            QRCodeView::class.java.getDeclaredField("mCamera").apply { isAccessible = true }.get(screen.findViewById(R.id.zxingview)) as Camera

    /**
     * A fresh session proposes no code; empty text, text without a final digit, a one-character
     * code and a bound code are each refused with a toast before a free code goes through.
     */
    @Test
    fun manualInputChecksWhatIsTypedAndThenProposesTheNextLabel() {
        val home = home()
        val screen = qrCheck(home)
        val field = screen.findViewById<EditText>(R.id.qrcode)
        assertEquals("", field.text.toString())
        fun next(code: String) = toastAfter { field.setText(code); screen.findViewById<View>(R.id.manual_next_step).performClick() }
        assertEquals("请输入二维码", next(""))
        assertEquals("二维码至少2位且末尾需要是数字，请重新输入", next("AB"))
        assertEquals("二维码至少2位且末尾需要是数字，请重新输入", next("7"))
        assertEquals("二维码已绑定，请重新输入", next("AB0001"))
        field.setText("AB0002")
        screen.findViewById<View>(R.id.manual_next_step).performClick()
        val photos = opened(screen, EquipmentInputActivity::class.java)
        // The code travels in two forms: SCAN_ plus the code, and SCAN_ plus the two-letter
        // prefix, an underscore and the serial.
        assertEquals(listOf("SCAN_AB0002", "SCAN_AB_0002"), listOf(photos.intent.getStringExtra("qrCode"), photos.intent.getStringExtra("qrCodeAfterHandle")))
        val (departments, list) = departmentsAfter(photos)
        // Position 1 is 内科; choosing it saves the device and opens its detail.
        shadowOf(list).performItemClick(1)
        opened(departments, EquipmentDetailActivity::class.java)

        // Reusing the same home screen, the next check fills in AB0003, the label after the AB0002
        // just saved, and that proposal goes through unedited.
        val again = qrCheck(home)
        assertEquals("AB0003", again.findViewById<EditText>(R.id.qrcode).text.toString())
        again.findViewById<View>(R.id.manual_next_step).performClick()
        val proposed = opened(again, EquipmentInputActivity::class.java)
        assertEquals(listOf("SCAN_AB0003", "SCAN_AB_0003"), listOf(proposed.intent.getStringExtra("qrCode"), proposed.intent.getStringExtra("qrCodeAfterHandle")))
    }

    @Test
    fun scanningDecodesThePreviewPreviewsTheCodeAndWarnsOfABoundOne() {
        home()
        val page = Robolectric.buildActivity(QrCodeActivity::class.java).setup()
        val screen = page.get()
        screen.findViewById<View>(R.id.scan_qrcode).performClick()
        val camera = scanner(screen)
        assertTrue(shadowOf(camera).isPreviewing)
        screen.findViewById<View>(R.id.open_flashlight).performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.parameters.flashMode)
        screen.findViewById<View>(R.id.close_flashlight).performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.parameters.flashMode)
        // After stop and restart, the old camera must be released and a new one previewing, so
        // scanner() is read again.
        page.pause().stop().saveInstanceState(android.os.Bundle()).restart().resume()
        assertTrue(shadowOf(camera).isReleased)
        val resumed = scanner(screen)
        assertTrue(shadowOf(resumed).isPreviewing)

        // Text that is not a bare code, here a URL, is shown whole in the preview.
        shadowOf(resumed).invokePreviewCallback(frame(resumed, "http://qr.example/?code=AB0002"))
        waitFor("the preview") { screen.findViewById<View>(R.id.qrcode_preview).visibility == View.VISIBLE }
        assertEquals("http://qr.example/?code=AB0002", screen.findViewById<TextView>(R.id.qrcode_value).text)
        screen.findViewById<View>(R.id.rescan).performClick()

        val bound = scanner(screen)
        // AB0001 is bound, so an alert replaces the preview, and confirming it brings the scan
        // view back.
        shadowOf(bound).invokePreviewCallback(frame(bound, "AB0001"))
        waitFor("the bound-code alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.qr_code_not_exist_warn), alert.findViewById<TextView>(android.R.id.message).text)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.scan_container).visibility)

        val again = scanner(screen)
        // From labelled multi-line text only the device number AB0002 is shown, together with a
        // rendered code image.
        shadowOf(again).invokePreviewCallback(frame(again, "设备名称：监护仪\n设备编号：AB0002"))
        waitFor("the preview") { screen.findViewById<View>(R.id.qrcode_preview).visibility == View.VISIBLE }
        assertEquals("AB0002", screen.findViewById<TextView>(R.id.qrcode_value).text)
        assertNotNull(screen.findViewById<ImageView>(R.id.image_preview).drawable)
        screen.findViewById<View>(R.id.rescan).performClick()
        // Rescan hides the preview as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.qrcode_preview).visibility)
        val third = scanner(screen)
        shadowOf(third).invokePreviewCallback(frame(third, "AB0002"))
        waitFor("the preview") { screen.findViewById<View>(R.id.qrcode_preview).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.next_step_1).performClick()
        // The next activity is only inspected, not followed, so just its extras are checked.
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(listOf("SCAN_AB0002", "SCAN_AB_0002"), listOf(intent.getStringExtra("qrCode"), intent.getStringExtra("qrCodeAfterHandle")))
    }

    /**
     * Sets the JPEG the picture-camera shadow returns, brings the preview surface up, shoots, then
     * waits for the taken picture's preview.
     */
    private fun photo(screen: Activity, sharp: Boolean) {
        ShadowPictureCamera.scene = scene(sharp)
        surfaceUp(screen)
        screen.findViewById<View>(R.id.take_photo).performClick()
        waitFor("the photo preview") { screen.findViewById<View>(R.id.photo_preview).visibility == View.VISIBLE }
    }

    /**
     * Opens the photo screen directly with the extras the code screens send: AB0003 becomes
     * SCAN_AB0003 and SCAN_AB_0003.
     */
    private fun photographingPage(code: String): ActivityController<EquipmentInputActivity> {
        home()
        return Robolectric.buildActivity(EquipmentInputActivity::class.java, Intent(app, EquipmentInputActivity::class.java)
                .putExtra("qrCode", "SCAN_$code").putExtra("qrCodeAfterHandle", "SCAN_" + code.substring(0, 2) + "_" + code.substring(2))).setup()
    }

    private fun photographing(code: String): EquipmentInputActivity = photographingPage(code).get()

    private fun tap(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        // Advances the main looper 300 ms so that delayed posts from the click run before the next
        // step.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
    }

    @Test
    fun photosAreTakenCompressedCheckedForBlurAndTheDeviceIsLinkedToALedger() {
        // Threads of this name that already exist are excluded, so only the looper this screen
        // adds is counted.
        val loopers = alive("equipment-input-activity")
        val page = photographingPage("AB0003")
        // A pause and resume must not start a second background looper; the wait demands exactly
        // one new thread.
        page.pause().resume()
        val screen = page.get()
        waitFor("one background looper") { (alive("equipment-input-activity") - loopers).size == 1 }
        val folder = File(screen.getExternalFilesDir(null), "H01")
        photo(screen, sharp = true)
        val first = File(folder, "SCAN_AB0003_NAMEPLATE_1.jpg")
        // The saved file is smaller than the JPEG the camera handed over, so the photo was
        // recompressed before saving.
        assertTrue(first.length() in 1 until ShadowPictureCamera.scene.size)
        // textView44 stays hidden for the sharp scene and shows for the flat grey one.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.textView44).visibility)
        tap(screen, R.id.re_take_photo)
        // Retaking deletes the photo just taken, before the blurred shot is taken in its place.
        assertFalse(first.exists())
        photo(screen, sharp = false)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.textView44).visibility)
        tap(screen, R.id.again_photo)
        photo(screen, sharp = true)
        // again_photo keeps the earlier photo and numbers the next one 2.
        assertTrue(File(folder, "SCAN_AB0003_NAMEPLATE_2.jpg").exists())
        val next = screen.findViewById<View>(R.id.next_step)
        // Two taps by raw touch events, each followed by idling; the second must not skip past the
        // equipment stage, so the camera is still showing afterwards.
        repeat(2) {
            for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) next.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.camera_container).visibility)
        photo(screen, sharp = true)
        assertTrue(File(folder, "SCAN_AB0003_EQUIPMENT_1.jpg").exists())
        tap(screen, R.id.next_step)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.search_container).visibility)

        // Six ledgers match ZC100; the one for ZC1001 is already linked and is marked as such.
        val list = searchLedgers(screen, "ZC100", 6)
        assertEquals("搜索”ZC100“共6个结果", screen.findViewById<TextView>(R.id.result_prompt).text)
        shadowOf(list).populateItems()
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val bound = rows.indexOfFirst { it.findViewById<TextView>(R.id.asset_number_value).text.contains("ZC1001") }
        assertEquals(View.VISIBLE, rows[bound].findViewById<View>(R.id.relationed).visibility)
        shadowOf(list).performItemClick(bound)
        // A linked ledger cannot be checked, so linking finds nothing selected.
        assertFalse(rows[bound].all(CheckBox::class.java).single().isChecked)
        assertEquals("请选择需要关联数据", toastAfter { screen.findViewById<View>(R.id.relation).performClick() })

        shadowOf(list).performItemClick(rows.indexOfFirst { it.findViewById<TextView>(R.id.asset_number_value).text.contains("ZC1002") })
        // After a new search the ZC1002 choice no longer counts, so linking is refused again.
        searchLedgers(screen, "ZC1004", 1)
        assertEquals("请选择需要关联数据", toastAfter { screen.findViewById<View>(R.id.relation).performClick() })
        searchLedgers(screen, "ZC100", 6)
        // The search rebuilds the rows, so the position of ZC1002 is found anew.
        shadowOf(list).populateItems()
        val free = (0 until list.childCount).indexOfFirst { list.getChildAt(it).findViewById<TextView>(R.id.asset_number_value).text.contains("ZC1002") }
        shadowOf(list).performItemClick(free)
        screen.findViewById<View>(R.id.relation).performClick()
        opened(screen, EquipmentDetailActivity::class.java)
        val db = AppDatabase.getInstance(app, AppExecutors())
        // onDisk runs the DAO calls on the app's disk executor and returns the list to the test
        // thread.
        val saved = onDisk {
            val equipment = db.EquipmentDao().loadEquipment("SCAN_AB0003")!!
            listOf(equipment.ledgerId, equipment.equName, equipment.assetCode, equipment.departName,
                    db.ImageDao().loadImages("SCAN_AB0003")?.size, db.QrCodeDao().loadQrCodeAndIsUseSync("AB0003", true, "H01") != null,
                    db.LedgerDao().loadLedger("L102", "H01").isUse)
        }
        // 3 images: nameplates 1 and 2 plus equipment 1; the code AB0003 is marked used, and
        // ledger L102, asset ZC1002, is in use.
        assertEquals(listOf("L102", "监护仪", "ZC1002", "内科", 3, true, true), saved)
    }

    @Test
    fun theFlashChosenInTheMenuReachesTheBackCameraWhateverItsIndex() {
        ShadowCamera.clearCameraInfo()
        // The back camera sits at index 1, so it has to be found by facing, not taken as the
        // first.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val screen = photographing("AB0004")
        screen.window.decorView.all(SurfaceView::class.java).filter { it.javaClass.simpleName == "SurfaceView43" }
                .forEach { shadowOf(it).fakeSurfaceHolder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640) }
        val manager = (screen.fragmentManager.findFragmentById(R.id.camera_fragment_container) as CameraFragment).getmCameraManager()
        // The camera manager's Camera is private and stays null until opening finishes, so it is
        // read by reflection and polled.
        fun camera() = CameraManager::class.java.getDeclaredField("mCamera").apply { isAccessible = true }.get(manager) as Camera?
        waitFor("the back camera") { ShadowCamera.getLastOpenedCameraId() == 1 && camera() != null }
        // The flash menu button is found by its tag; one click must leave the back camera's flash
        // mode off.
        screen.window.decorView.all(Button::class.java).single { it.tag == "pref_flash_mode" }.performClick()
        waitFor("the flash") { camera()?.parameters?.flashMode == Camera.Parameters.FLASH_MODE_OFF }
    }

    /** Skips both photo stages and the ledger. */
    private fun skipAll(screen: Activity) {
        // Two skips pass the nameplate and equipment stages; tap idles after each so that the
        // stage change lands before the next click.
        tap(screen, R.id.skip)
        tap(screen, R.id.skip)
        screen.findViewById<View>(R.id.skip_relation).performClick()
    }

    /** A new device checked without photos or ledger, at the department screen that follows. */
    private fun departmentsFor(code: String) = departmentsAfter(photographing(code))

    private fun departmentsAfter(screen: Activity): Pair<DepartmentSelectActivity, ListView> {
        skipAll(screen)
        val departments = opened(screen, DepartmentSelectActivity::class.java)
        val list = departments.findViewById<ListView>(R.id.listView1)
        // H01's synced data holds three departments.
        waitFor("the departments") { list.adapter.count == 3 }
        return departments to list
    }

    @Test
    fun skippingTheLedgerAsksForADepartmentOnceThenUsesIt() {
        val (departments, list) = departmentsFor("ZZ0101")
        shadowOf(list).populateItems()
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
        // The rows come in catalog-letter order F, N, W; each begins a new letter, so all three
        // letter headers show.
        assertEquals(listOf("放射科", "内科", "外科"), names)
        assertEquals(listOf("F", "N", "W"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.catalog) }
                .filter { it.visibility == View.VISIBLE }.map { it.text.toString() })
        val sideBar = departments.findViewById<SideBar>(R.id.side_bar)
        // Laying the bar out 270 pixels tall fixes where each letter falls; the touch at y = 22 *
        // 10 + 5 = 225 must select position 2, 外科.
        sideBar.layout(0, 0, 30, 270)
        sideBar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 15f, 22 * 10f + 5, 0))
        assertEquals(2, list.selectedItemPosition)

        departments.findViewById<View>(R.id.add_depart).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.input_name).setText("  ")
        // A blank name is refused, and the padded one is stored trimmed as 急诊.
        assertEquals("请输入非空科室名称", toastAfter { dialog.findViewById<Button>(R.id.confirm).performClick() })
        dialog.findViewById<EditText>(R.id.input_name).setText(" 急诊 ")
        dialog.findViewById<Button>(R.id.confirm).performClick()
        opened(departments, EquipmentDetailActivity::class.java)
        // The new department becomes the logged-in user's current one.
        assertEquals("急诊", DTOUser.getUser(app).departName)

        // A second device, ZZ0102, skips everything and goes straight to its detail screen,
        // because the department chosen before is not asked for again.
        val second = Robolectric.buildActivity(EquipmentInputActivity::class.java, Intent(app, EquipmentInputActivity::class.java)
                .putExtra("qrCode", "SCAN_ZZ0102").putExtra("qrCodeAfterHandle", "SCAN_ZZ_0102")).setup().get()
        skipAll(second)
        opened(second, EquipmentDetailActivity::class.java)
        val db = AppDatabase.getInstance(app, AppExecutors())
        // Saving runs in the background, so the test polls until the second row exists.
        waitFor("both devices") { onDisk { db.EquipmentDao().loadEquipment("SCAN_ZZ0102") != null } }
        val departs = onDisk {
            listOf("SCAN_ZZ0101", "SCAN_ZZ0102").map { db.EquipmentDao().loadEquipment(it)?.departName } +
                    db.DepartmentDao().loadDepartmentByHospitalId("H01")!!.map { it.departName }.filter { it == "急诊" }
        }
        // Both devices carry 急诊, and the department table holds exactly one row of that name.
        assertEquals(listOf("急诊", "急诊", "急诊"), departs)
    }

    @Test
    fun pickingAnExistingDepartmentSavesTheDeviceWithIt() {
        val (departments, list) = departmentsFor("ZZ0103")
        shadowOf(list).performItemClick(1)
        opened(departments, EquipmentDetailActivity::class.java)
        val db = AppDatabase.getInstance(app, AppExecutors())
        val saved = onDisk { db.EquipmentDao().loadEquipment("SCAN_ZZ0103")!! }
        // Position 1 is 内科, stored with its id D101 from the synced data.
        assertEquals(listOf("D101", "内科"), listOf(saved.departId, saved.departName))
    }

    @Test
    fun codeInputScreenHandsAFreeCodeBackAndRefusesABoundOne() {
        home()
        val controller = Robolectric.buildActivity(QrCodeInputActivity::class.java).setup()
        val screen = controller.get()
        screen.findViewById<EditText>(R.id.qrcode).setText("AB0001")
        // This screen refuses a bound code with its own message.
        assertEquals("二维码不存在，请重新输入", toastAfter { screen.findViewById<View>(R.id.ok).performClick() })
        screen.findViewById<EditText>(R.id.qrcode).setText("AB0002")
        screen.findViewById<View>(R.id.ok).performClick()
        waitFor("the result") { screen.isFinishing }
        // A free code comes back with result code 2 and the SCAN_-prefixed code as its qrCode
        // extra.
        assertEquals(2, shadowOf(screen).resultCode)
        assertEquals("SCAN_AB0002", shadowOf(screen).resultIntent.getStringExtra("qrCode"))
    }
}
