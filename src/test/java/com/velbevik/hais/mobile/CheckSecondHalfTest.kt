/*
 * Drives the device detail screen under Robolectric. The first five tests each seed a checked
 * device with checkedDevice(), open EquipmentDetailActivity through detail(), click its views, and
 * check both the screen and the rows read back through the AppDatabase DAOs. Before every test the
 * app is reset, the back camera chosen, alice logged in and base data synced. Work that ends off
 * the main thread is awaited with waitFor() or by idling the main looper. The last test drives
 * Camera1Fragment directly, feeding it a synthetic preview frame and reading the JPEG it writes.
 */
package com.velbevik.hais.mobile

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.velbevik.hais.mobile.activity.EquipmentDetailActivity
import com.velbevik.hais.mobile.activity.LedgerActivity
import com.velbevik.hais.mobile.activity.PhotoPreviewActivity
import com.velbevik.hais.mobile.activity.QrCodeActivity
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.source.local.AppDatabase
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.utils.AppExecutors
import com.velbevik.hais.mobile.utils.FromType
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
import java.io.File

/** Checking a device, second half: view it, its remark, its photos, relink its ledger, delete it. */
@RunWith(StandInRunner::class)
class CheckSecondHalfTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so every use calls AppDatabase.getInstance afresh. It does not keep an
     * instance captured when the test object was built, which happens before fresh() runs.
     */
    private val db get() = AppDatabase.getInstance(app, AppExecutors())

    /**
     * Runs before every test in this order, so each test starts with the same fresh, logged-in
     * state and synced base data.
     */
    @Before
    fun fresh() {
        freshApp()
        backCamera()
        logIn("alice", "alice123")
        syncBaseData()
    }


    /**
     * Opens the detail screen for a scanned code, sending "SCAN_" plus the code. For example,
     * detail("AB0002", EQUIPMENT_INPUT) passes qrCode SCAN_AB0002 and from EQUIPMENT_INPUT. That
     * prefixed value is also the key the DAO lookups below use, while the screen shows AB0002
     * alone.
     */
    private fun detail(code: String, from: FromType): EquipmentDetailActivity {
        val screen = Robolectric.buildActivity(EquipmentDetailActivity::class.java, Intent(app, EquipmentDetailActivity::class.java)
                .putExtra("qrCode", "SCAN_$code").putExtra("from", from.name)).setup().get()
        // setup() can return before the device fields are filled, so this polls until the code
        // field has text; callers may then read the other fields.
        waitFor("the device") { screen.findViewById<TextView>(R.id.qrcode_value).text.isNotEmpty() }
        return screen
    }


    @Test
    fun deviceShowsItsLedgerDepartmentRemarkAndPhotosAndLeadsOn() {
        // Seeds AB0002 on ledger L102 with two nameplate photos and one device photo, matching the
        // counts asserted below.
        checkedDevice("AB0002", "L102", listOf(0, 1), listOf(0))
        val screen = detail("AB0002", FromType.EQUIPMENT_INPUT)
        // The eight fields are compared in this order: code, asset number, name, model, brand,
        // maker, registration number, department.
        assertEquals(listOf("AB0002", "ZC1002", "监护仪", "iPM10", "迈瑞", "深圳迈瑞", "国械注准002", "内科"),
                listOf(R.id.qrcode_value, R.id.asset_number_value, R.id.equ_name_value, R.id.equ_model_value, R.id.brand_value,
                        R.id.equ_factory_value, R.id.registration_number_value, R.id.depart_name_value).map { text(screen, it) })
        assertFalse(shown(screen, R.id.no_edit_depart))
        // With no remark saved, the add-remark button shows and the remark text is hidden; the
        // remark test relies on this swap.
        assertTrue(shown(screen, R.id.imageButton4) && !shown(screen, R.id.remark_value))
        waitFor("the photos") { text(screen, R.id.equipment_view) == "设备照片（1）" }
        assertEquals("铭牌（2）", text(screen, R.id.nameplate_view))
        // Opened from EQUIPMENT_INPUT, the screen offers home and check but no delete; the
        // EQUIPMENT_EDIT case below is the reverse.
        assertTrue(shown(screen, R.id.back_home) && shown(screen, R.id.go_to_check) && !shown(screen, R.id.delete_btn))
        screen.findViewById<View>(R.id.go_to_check).performClick()
        // nextStartedActivity removes the intent it returns, so the home check below sees only the
        // intent started by back_home.
        assertEquals(QrCodeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.findViewById<View>(R.id.back_home).performClick()
        val home = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // Kotlin's infix and binds tighter than !=, so this tests the CLEAR_TOP bit of the flags.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)

        val edit = detail("AB0002", FromType.EQUIPMENT_EDIT)
        assertTrue(shown(edit, R.id.delete_btn) && shown(edit, R.id.back) && !shown(edit, R.id.back_home))
        assertEquals("设备详情", text(edit, R.id.textView9))
        // A code with no stored device. setup() runs inside toastAfter so that the not-found toast
        // raised while the screen starts is captured.
        val missing = Robolectric.buildActivity(EquipmentDetailActivity::class.java, Intent(app, EquipmentDetailActivity::class.java)
                .putExtra("qrCode", "SCAN_XX0009").putExtra("from", FromType.EQUIPMENT_EDIT.name))
        assertEquals("没有找到相对应的设备", toastAfter { missing.setup() })
    }

    @Test
    fun remarkTagsToggleAndTheTrimmedRemarkIsSaved() {
        checkedDevice("AB0002", "L102", listOf(), listOf())
        val screen = detail("AB0002", FromType.EQUIPMENT_EDIT)
        screen.findViewById<View>(R.id.imageButton4).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.input_name)
        // Presses one tag button and returns the input text afterwards, so each assertion shows
        // the state after that press.
        fun tag(id: Int) = dialog.findViewById<Button>(id).performClick().let { input.text.toString() }
        // Each tag is appended after a | separator, and pressing a tag already present removes it
        // wherever it sits. The second out_repair press drops the first entry and leaves the other
        // two in order.
        assertEquals("出场维修", tag(R.id.out_repair))
        assertEquals("出场维修|已报废", tag(R.id.scrapped))
        assertEquals("出场维修|已报废|台有实无", tag(R.id.taiYouShiWu))
        assertEquals("已报废|台有实无", tag(R.id.out_repair))
        assertEquals("已报废", tag(R.id.taiYouShiWu))
        // Outer spaces are trimmed on save but the inner space stays, so the screen and the stored
        // remark both read the trimmed text.
        input.setText("  已报废 待查  ")
        dialog.findViewById<Button>(R.id.enter).performClick()
        waitFor("the remark") { shown(screen, R.id.remark_value) }
        assertEquals("已报废 待查", text(screen, R.id.remark_value))
        assertEquals("已报废 待查", onDisk { db.EquipmentDao().loadEquipment("SCAN_AB0002")!!.remark })

        // The test reuses dialog and input from the first opening, so clicking the remark text
        // must reopen that same dialog.
        screen.findViewById<View>(R.id.remark_value).performClick()
        input.setText("随便")
        // Cancel closes the dialog and discards the typed text, so the saved remark is unchanged.
        dialog.findViewById<Button>(R.id.cancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("已报废 待查", text(screen, R.id.remark_value))
        screen.findViewById<View>(R.id.remark_value).performClick()
        // Input of spaces only is stored as an empty remark, and the screen swaps back to the
        // add-remark button.
        input.setText("   ")
        dialog.findViewById<Button>(R.id.enter).performClick()
        waitFor("the prompt") { shown(screen, R.id.imageButton4) }
        assertEquals("", onDisk { db.EquipmentDao().loadEquipment("SCAN_AB0002")!!.remark })
    }

    /**
     * Clicks a photo button on the detail screen and returns the PhotoPreviewActivity it started.
     */
    private fun preview(screen: Activity, id: Int): PhotoPreviewActivity {
        screen.findViewById<View>(id).performClick()
        return opened(screen, PhotoPreviewActivity::class.java)
    }

    @Test
    fun photosArePagedDeletedTakenAndSavedWithTheThumbnailAndImageException() {
        // Two device photos and no nameplate photos; their file paths are kept so the fate of each
        // file can be checked at the end.
        val device = checkedDevice("AB0003", "L102", listOf(), listOf(0, 1))
        val first = File(device.equipmentPhotos[0]["url"] as String)
        val second = File(device.equipmentPhotos[1]["url"] as String)
        val screen = detail("AB0003", FromType.EQUIPMENT_EDIT)
        waitFor("the photos") { text(screen, R.id.equipment_view) == "设备照片（2）" }

        // Snapshot of what alive() returns for this name before any preview opens, so the
        // difference below counts only what this preview adds.
        val loopers = alive("photo-preview-activity")
        screen.findViewById<View>(R.id.equipment_btn).performClick()
        // Run through setup, pause and resume; the wait below then requires exactly one more
        // background looper than the snapshot after that cycle.
        val leaving = Robolectric.buildActivity(PhotoPreviewActivity::class.java, shadowOf(screen).nextStartedActivity).setup().pause().resume().get()
        waitFor("one background looper") { (alive("photo-preview-activity") - loopers).size == 1 }
        // A delete confirmed here and then abandoned with back is not saved: both images are still
        // stored afterwards.
        leaving.findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work posted by the dialog click before back is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        leaving.onBackPressed()
        assertTrue(leaving.isFinishing)
        assertEquals(2, onDisk { db.ImageDao().loadImages("SCAN_AB0003")!!.size })

        val photos = preview(screen, R.id.equipment_btn)
        // The counter reads page/total; textView72 is hidden on the first page and shown on the
        // second.
        assertEquals("1/2", text(photos, R.id.photo_size))
        assertFalse(shown(photos, R.id.textView72))
        photos.findViewById<ViewPager>(R.id.photo_view_pager).currentItem = 1
        assertEquals("2/2", text(photos, R.id.photo_size))
        assertTrue(shown(photos, R.id.textView72))
        photos.findViewById<ViewPager>(R.id.photo_view_pager).currentItem = 0
        // Deletes the first photo after a confirmation dialog showing delete_warn, and the counter
        // drops to 1/1.
        photos.findViewById<View>(R.id.delete).performClick()
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.delete_warn), alert.findViewById<TextView>(android.R.id.message).text)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("1/1", text(photos, R.id.photo_size))

        // Retaking shows the camera container; ShadowPictureCamera.scene is set before surfaceUp()
        // and the shutter press.
        photos.findViewById<View>(R.id.again_photo).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(shown(photos, R.id.camera_container))
        ShadowPictureCamera.scene = scene(true)
        surfaceUp(photos)
        photos.findViewById<View>(R.id.take_photo).performClick()
        waitFor("the new photo") { text(photos, R.id.photo_size) == "2/2" }
        // The new photo is written under the external files directory, in H01, as
        // SCAN_AB0003_EQUIPMENT_3.jpg.
        val taken = File(File(app.getExternalFilesDir(null), "H01"), "SCAN_AB0003_EQUIPMENT_3.jpg")
        assertTrue(taken.exists())
        // The remaining old file is removed before saving. The save still keeps its image row and
        // uses its path as imageUrl, keeps the new photo, and marks the device IMAGE_EXCEP. The
        // first file, deleted in the preview, is gone from disk.
        second.delete()
        photos.findViewById<View>(R.id.next_step).performClick()
        waitFor("the save") { photos.isFinishing }
        val saved = onDisk { db.EquipmentDao().loadEquipment("SCAN_AB0003")!! }
        assertEquals(setOf(second.path, taken.path), onDisk { db.ImageDao().loadImages("SCAN_AB0003")!!.map { it.url }.toSet() })
        assertFalse(first.exists())
        assertEquals(second.path, saved.imageUrl)
        assertEquals("IMAGE_EXCEP", saved.excep)
    }

    @Test
    fun relinkingReleasesTheOldLedgerAndBindsTheNewOne() {
        // AB0002 starts linked to L102; the relink moves it to L104.
        checkedDevice("AB0002", "L102", listOf(), listOf())
        val screen = detail("AB0002", FromType.EQUIPMENT_EDIT)
        screen.findViewById<View>(R.id.re_new_relation).performClick()
        val ledgers = opened(screen, LedgerActivity::class.java)
        // searchLedgers takes the query and the expected result count; the prompt repeats both.
        val list = searchLedgers(ledgers, "ZC1004", 1)
        assertEquals("搜索”ZC1004“共1个结果", text(ledgers, R.id.result_prompt))
        // Relinking with nothing checked is refused with a prompt toast.
        assertEquals("请选择需要关联数据", toastAfter { ledgers.findViewById<View>(R.id.relation).performClick() })
        // populateItems builds the ListView's child views, so getChildAt(0) returns a row.
        shadowOf(list).populateItems()
        list.getChildAt(0).all(CheckBox::class.java).single().performClick()
        // A new search (six results for ZC100) drops the earlier check, so relinking is refused
        // again until ZC1004 is found and checked anew.
        searchLedgers(ledgers, "ZC100", 6)
        assertEquals("请选择需要关联数据", toastAfter { ledgers.findViewById<View>(R.id.relation).performClick() })
        searchLedgers(ledgers, "ZC1004", 1)
        shadowOf(list).populateItems()
        list.getChildAt(0).all(CheckBox::class.java).single().performClick()
        ledgers.findViewById<View>(R.id.relation).performClick()
        // The relink finishes in the background; the new ledger's isUse flag is polled as the sign
        // it is done.
        waitFor("the relink") { onDisk { db.LedgerDao().loadLedger("L104", "H01").isUse } }
        val old = onDisk { db.LedgerDao().loadLedger("L102", "H01") }
        val device = onDisk { db.EquipmentDao().loadEquipment("SCAN_AB0002")!! }
        assertFalse(old.isUse)
        // The device takes the new ledger's id, name, model and asset code, and its exception
        // becomes null. The new ledger is marked ALL_EXIST and the old one is released.
        assertEquals(listOf("L104", "DR", "DigiEye", "ZC1004", null), listOf(device.ledgerId, device.equName, device.equModel, device.assetCode, device.excep))
        assertEquals("ALL_EXIST", onDisk { db.LedgerDao().loadLedger("L104", "H01").ledgerType })

        // With the search text cleared, skip finishes the ledger screen within 100 ms of
        // main-looper time.
        ledgers.findViewById<EditText>(R.id.editText).setText("")
        ledgers.findViewById<View>(R.id.skip).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertTrue(ledgers.isFinishing)
    }

    @Test
    fun deletingADeviceReleasesItsQrCodeAndLedgerAndRemovesItsPhotos() {
        // One nameplate and one device photo, so both photo lists have files to remove.
        val device = checkedDevice("AB0002", "L102", listOf(0), listOf(0))
        val screen = detail("AB0002", FromType.EQUIPMENT_EDIT)
        screen.findViewById<View>(R.id.delete_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The deletion finishes in the background; the equipment row vanishing is polled as its
        // end.
        waitFor("the deletion") { onDisk { db.EquipmentDao().loadEquipment("SCAN_AB0002") == null } }
        // The QR code, looked up without the SCAN_ prefix, is free again (isUse false) for H01.
        assertTrue(onDisk { db.QrCodeDao().loadQrCodeAndIsUseSync("AB0002", false, "H01") != null })
        val ledger = onDisk { db.LedgerDao().loadLedger("L102", "H01") }
        assertFalse(ledger.isUse)
        assertNull(ledger.ledgerType)
        assertEquals(0, onDisk { db.ImageDao().loadImages("SCAN_AB0002")!!.size })
        // Every seeded photo file is gone from disk, not only its image row.
        assertFalse((device.nameplatePhotos + device.equipmentPhotos).any { File(it["url"] as String).exists() })
        // The screen finishes within 300 ms of main-looper time after the deletion.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun camera1FragmentCropsAPreviewFrameMeasuresBlurAndWritesACompressedJpeg() {
        // Hosts the fragment in a bare FragmentActivity rather than an app screen.
        val host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity::class.java).setup().get()
        var reported: android.os.Message? = null
        // fileName is relative; the JPEG is expected under the external files directory, as
        // checked below.
        val fragment = com.velbevik.hais.mobile.camera1.Camera1Fragment.newInstance()
        fragment.fileName = "H01/SCAN_ZZ1001_EQUIPMENT_1.jpg"
        // Copies each message with Message.obtain because the looper recycles the original once
        // handleMessage returns.
        fragment.setHandler(object : android.os.Handler(android.os.Looper.getMainLooper()) {
            override fun handleMessage(msg: android.os.Message) { reported = android.os.Message.obtain(msg) }
        })
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = host.window.decorView
        // Lays the window out at 480×800 so CameraPreview can compute its surface rectangle.
        fun layout() {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 480, 800)
        }
        // Reads a private field by reflection; the declaring class is passed because
        // getDeclaredField does not search superclasses.
        fun field(owner: Any, type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }.get(owner)
        val preview = fragment.view!!.findViewById<com.journeyapps.barcodescanner.CameraPreview>(R.id.texture)
        val previewType = com.journeyapps.barcodescanner.CameraPreview::class.java
        // Layout is repeated inside the wait until the camera has a preview size and surfaceRect
        // is set.
        waitFor("the camera's preview size") { layout(); field(preview, previewType, "surfaceRect") != null }
        layout()
        val surface = field(preview, previewType, "surfaceRect") as android.graphics.Rect
        val texture = field(preview, previewType, "textureView") as android.view.TextureView
        // A surface texture is attached, and the availability callback is fired by hand with the
        // surface rectangle's size to start the preview.
        texture.setSurfaceTexture(android.graphics.SurfaceTexture(0))
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(texture.surfaceTexture!!, surface.width(), surface.height())
        waitFor("the preview") { preview.isPreviewActive }
        // Reaches the android Camera through CameraInstance.cameraManager.camera, so its shadow
        // can be driven.
        val cameraManager = field(preview.cameraInstance, com.journeyapps.barcodescanner.camera.CameraInstance::class.java, "cameraManager")
        val camera = field(cameraManager, cameraManager.javaClass, "camera") as android.hardware.Camera
        // Copied before the shot, so the size asserted at the end is the framing rectangle as it
        // was when the picture was taken.
        val crop = android.graphics.Rect(preview.previewFramingRect)
        fragment.takePicture()
        // The fragment captures by requesting a preview frame; the wait ends once a preview
        // callback is registered on the shadow camera.
        waitFor("the frame request") { field(shadowOf(camera), org.robolectric.shadows.ShadowCamera::class.java, "previewCallback") != null }
        val size = camera.parameters.previewSize
        val random = java.util.Random(3)
        // Builds a YUV 4:2:0 frame of width×height×3/2 bytes. The luma plane is noise of 16 and
        // 235 from a fixed seed, so every run gets the same frame, and all chroma bytes are 128.
        // For a 640×480 preview that is 307200 luma bytes plus 153600 chroma bytes.
        shadowOf(camera).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2) { i -> if (i < size.width * size.height) (if (random.nextBoolean()) 16 else 235).toByte() else 128.toByte() })
        waitFor("the report") { reported != null }
        val file = File(app.getExternalFilesDir(null), "H01/SCAN_ZZ1001_EQUIPMENT_1.jpg")
        // The report is expected with what 10, obj the full file path and arg1 0.
        assertEquals(listOf(10, file.toString(), 0), listOf(reported!!.what, reported!!.obj, reported!!.arg1))
        val picture = android.graphics.BitmapFactory.decodeFile(file.path)
        // Compared as sets, so the saved picture may match the crop either as is or turned a
        // quarter turn.
        assertEquals(setOf(crop.width(), crop.height()), setOf(picture.width, picture.height))

        // A second shot, fed a flat grey frame, must still produce a report; its values are not
        // checked.
        reported = null
        fragment.takePicture()
        // The camera is read again through the same chain rather than reusing camera from the
        // first shot.
        val next = field(field(preview.cameraInstance, com.journeyapps.barcodescanner.camera.CameraInstance::class.java, "cameraManager"), cameraManager.javaClass, "camera") as android.hardware.Camera
        waitFor("the next frame request") { field(shadowOf(next), org.robolectric.shadows.ShadowCamera::class.java, "previewCallback") != null }
        shadowOf(next).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2) { 128.toByte() })
        waitFor("the next report") { reported != null }
    }
}
