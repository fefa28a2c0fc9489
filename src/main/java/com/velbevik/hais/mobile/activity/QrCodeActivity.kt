/*
 * Lets the user pick an equipment QR code by scanning it with the camera or by typing it, checks
 * it through the presenter, and then opens EquipmentInputActivity with two derived code strings.
 * Scanned text goes from the scanner delegate to scanResult, which reduces it to a code and asks
 * the presenter to look it up. Typed text goes from manual_next_step to the same presenter lookup.
 * Results come back through the contract's View methods implemented here: showQrCodePreview or
 * enterNextCameraPage fill equipment, and the toast and alert methods clear or keep isPressNext.
 * Three flags decide in onResume whether the scanner or the manual form is shown after the
 * activity returns.
 */
package com.velbevik.hais.mobile.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.equipmentinput.EquipmentInputContract
import com.velbevik.hais.mobile.activity.equipmentinput.EquipmentInputPresenter
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.model.LocalQrCode
import com.velbevik.hais.mobile.log.LogcatFileManager
import com.velbevik.hais.mobile.utils.AutoIncrement
import com.velbevik.hais.mobile.utils.QrCodeGenerator
import kotlinx.android.synthetic.main.activity_qr_code.*
import org.jetbrains.anko.intentFor

class QrCodeActivity : BaseActivity(), EquipmentInputContract.View {


    private var mZXingView: ZXingView? = null
    /**
     * Registered in initZXingView. A successful decode is moved to the UI thread before scanResult
     * touches views. The brightness callback shows flashlight_warn while the camera reports
     * darkness and hides it otherwise.
     */
    private val callback: QRCodeView.Delegate = object : QRCodeView.Delegate {
        override fun onScanQRCodeSuccess(result: String?) {
            runOnUiThread {
                scanResult(result)
            }
        }

        override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
            if (isDark) {
                flashlight_warn.visibility = View.VISIBLE
            } else {
                flashlight_warn.visibility = View.INVISIBLE;
            }
        }

        override fun onScanQRCodeOpenCameraError() {

        }

    }

    override fun setPresenter(presenter: EquipmentInputContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Stays null until setPresenter runs. The click handlers and scanResult dereference it with
     * !!, so it must be set before any of them fire.
     */
    private var mPresenter: EquipmentInputContract.Presenter? = null


    /**
     * Set to true in onSaveInstanceState and never reset, so onResume treats every later resume of
     * this instance as a return from the background.
     */
    private var isHomeAfterIn: Boolean = false
    /**
     * True once a code has been submitted and its check is pending or has passed. scanResult,
     * manual_next_step and the alert methods set it; rescan and both toast methods clear it. In
     * onResume it keeps the manual form hidden instead of reopening input.
     */
    private var isPressNext: Boolean = false
    /**
     * Remembers the mode chosen last: true after scan_qrcode and false after manual_input, so
     * onResume can reopen that mode.
     */
    private var isPressScanQr: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code)
        // Built with the sync-data and equipment repositories and this activity as its view. The
        // instance is not kept here; mPresenter is filled only through setPresenter.
        EquipmentInputPresenter(Injection.providerLocalSyncDataRepository(this), Injection.providerLocalEquipmentRepository(this), this)


        // Must exist before onResume, which writes userId and hospitalId into it.
        equipment = LocalEquipment("")

        // Switches to camera mode: rescan shows and starts the scanner, and then the manual form
        // is hidden.
        scan_qrcode.setOnClickListener {
            Log.e("TAG", "点击扫描二维码")
            isPressScanQr = true
            rescan()
            hideManualInput()
        }

        initZXingView()

        rescan.setOnClickListener {
            runOnUiThread {
                rescan()
            }
        }
//        下一步
        next_step_1.setOnClickListener {
            runOnUiThread {

                // Drops the first five characters of the stored code, then requires a last digit
                // and at least two remaining characters. For example, "ABCDE12" gives "12", which
                // passes and opens EquipmentInputActivity with both code extras. "ABCDE7" gives
                // "7" and only shows the toast.
                val qCode = equipment.qrCode?.substring(5)
                val last = qCode!![qCode.length - 1]

                if ('0' > last || '9' < last) {
                    Toast.makeText(this, "二维码至少2位且末尾需要是数字，请重新输入", Toast.LENGTH_SHORT).show()
                } else {
                    if (qCode.length == 1) {
                        Toast.makeText(this, "二维码至少2位且末尾需要是数字，请重新输入", Toast.LENGTH_SHORT).show()
                    } else {
                        hideCodePreview()
                        startActivity(intentFor<EquipmentInputActivity>("qrCode" to equipment.qrCode, "qrCodeAfterHandle" to equipment.qrCodeAfterHandle))
                        finish()
                    }
                }

            }
        }

//      打开闪光灯 close_flashlight open_flashlight
        open_flashlight.setOnClickListener {
            runOnUiThread {
                openFlashlight()
            }
        }

        close_flashlight.setOnClickListener {
            runOnUiThread {
                closeFlashlight()
            }
        }

        manual_next_step.setOnClickListener {
            // Same rule as next_step_1, but on the typed text as it is: "0012" passes, while "7"
            // and "12A" are rejected. A passing code is looked up for the user's hospital.
            if (qrcode.text.toString().isNotEmpty()) {
                val value = qrcode.text.toString()
                val last = value[value.length - 1]

                if ('0' > last || '9' < last) {
                    Toast.makeText(this, "二维码至少2位且末尾需要是数字，请重新输入", Toast.LENGTH_SHORT).show()
                } else {
                    if (value.length == 1) {
                        Toast.makeText(this, "二维码至少2位且末尾需要是数字，请重新输入", Toast.LENGTH_SHORT).show()
                    } else {
                        mPresenter!!.loadLocalQrCodeByQrCodeAndHospitalID(qrcode.text.toString(), user!!.hospitalId)
                        isPressNext = true
                    }
                }
            } else {
                Toast.makeText(this, "请输入二维码", Toast.LENGTH_SHORT).show()
            }
        }

        // Switches to manual mode: refills the field from the stored code, shows the form, stops
        // the camera and hides the scanner.
        manual_input.setOnClickListener {
            isPressScanQr = false
            Log.e("TAG", "切换为手动输入")
            autoFillQrCode()
            showManualInput()
            pauseScan()
            hideScanContainer()
        }
    }

    /**
     * Expects at least three parts separated by "_". The prefix is part 0, and the serial is part
     * 2 without its first prefix-length characters. For example, "AB_x_AB0012" gives prefix "AB"
     * and serial "0012", so codeGenerator receives "AB0012" for qrCode and "AB_0012" for
     * qrCodeAfterHandle. It then opens EquipmentInputActivity and closes this one.
     */
    override fun enterNextCameraPage(qrCode: String) {
        val prefix = qrCode.split("_")[0]
        val qrcodePart = qrCode.split("_")[2]
        val serialNum = qrcodePart.substring(prefix.length)

        equipment.qrCode = QrCodeGenerator.codeGenerator(true, prefix + serialNum)
        equipment.qrCodeAfterHandle = QrCodeGenerator.codeGenerator(true, prefix + "_" + serialNum)
        Log.e("TAG", "下一步=>手动输入二维码验证成功,即将保存到数据库的二维码:${equipment.qrCode} 即将保存到SP的二维码:${equipment.qrCodeAfterHandle} qrCode:$qrcodePart")

        isPressNext = true
        hideManualInput()
        startActivity(intentFor<EquipmentInputActivity>("qrCode" to equipment.qrCode, "qrCodeAfterHandle" to equipment.qrCodeAfterHandle))
        finish()
    }


    override fun onResume() {
        super.onResume()
        // This runs only after state was saved. A code that has passed keeps the manual form
        // hidden. Otherwise the mode recorded in isPressScanQr is reopened, either the scanner or
        // the manual form.
        if (isHomeAfterIn) {
            if (isPressNext) {
                Log.e("TAG", "Home/锁屏后重新进入布局,isPressNext=true,下一步验证成功了")
                hideManualInput()
            } else {
                Log.e("TAG", "Home/锁屏后重新进入布局,没有点击过下一步或者下一步验证失败")
                showManualInput()
                if (isPressScanQr) {
                    Log.e("TAG", "点扫描了")
                    hideManualInput()
                    rescan()
                    resumeScan()
                } else {
                    Log.e("TAG", "没有点扫描")
                    showManualInput()
                    pauseScan()
                    hideScanContainer()
                }
            }
        } else {
            // A first entry always lands in manual mode: the scanner is started and stopped at
            // once, its container is hidden and the form is shown.
            resumeScan()
            pauseScan()
            hideScanContainer()
            showManualInput()
        }


        // Runs on every resume, so the field is refilled each time. equipment takes its ids from
        // user, and scanResult later relies on that hospitalId.
        autoFillQrCode()
        equipment.userId = user!!.userId
        equipment.hospitalId = user!!.hospitalId
        LogcatFileManager.getInstance().startLogcatManager(this)
    }

    /**
     * The flag is set after the superclass saves state and is not itself written into outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
//        Home/锁屏后
        isHomeAfterIn = true
    }

    /**
     * Swaps the two buttons so that only the one which undoes the current light state is visible.
     */
    internal fun openFlashlight() {
        open_flashlight.visibility = View.INVISIBLE
        close_flashlight.visibility = View.VISIBLE
        mZXingView?.openFlashlight()
    }

    internal fun closeFlashlight() {
        open_flashlight.visibility = View.VISIBLE
        close_flashlight.visibility = View.INVISIBLE
        mZXingView?.closeFlashlight()
    }

    /**
     * Looks up the scanner view and registers the delegate. rescan calls this again each time.
     */
    private fun initZXingView() {
        mZXingView = findViewById(R.id.zxingview)
        mZXingView?.setDelegate(callback)
    }

    /**
     * The calls are null-safe, so before initZXingView they do nothing.
     */
    private fun resumeScan() {
        mZXingView?.startSpot()
        mZXingView?.startSpotAndShowRect()
    }

    private fun pauseScan() {
        mZXingView?.stopCamera()
    }


    private lateinit var equipment: LocalEquipment

    private fun showScanContainer() {
        scan_container.visibility = View.VISIBLE
    }

    /**
     * Uses INVISIBLE rather than GONE, so the container keeps its layout space.
     */
    private fun hideScanContainer() {
        scan_container.visibility = View.INVISIBLE
    }

    private fun showCodePreview() {
        qrcode_preview.visibility = View.VISIBLE
    }

    internal fun hideCodePreview() {
        qrcode_preview.visibility = View.INVISIBLE
    }

    private fun setPreviewValue(qrcode: String, imageBitmap: Bitmap) {
        image_preview.setImageBitmap(imageBitmap)
        qrcode_value.text = qrcode
    }

    private fun showManualInput() {
        qrcode_manual_input.visibility = View.VISIBLE
    }

    private fun hideManualInput() {
        qrcode_manual_input.visibility = View.INVISIBLE
    }

    /**
     * Prefills the field with AutoIncrement.addOne4Str applied to the code stored for the user's
     * hospital. With nothing stored, the field is cleared.
     */
    private fun autoFillQrCode() {
        val qrCode = DTOUser.getQrCode(this, user!!.hospitalId)
        Log.e("TAG", "SP中的二维码:$qrCode")

        if (qrCode != null) {
            qrcode.setText(AutoIncrement.addOne4Str(qrCode))
        } else {
            qrcode.setText("")
        }
    }

    @SuppressLint("CheckResult")
    internal fun scanResult(result: String?) {

        // A null result throws here. The two prefix checks below rewrite the text; any other text
        // is used unchanged.
        var noNameQrResult: String = result!!
        if (result.startsWith("http:")) {
            // Takes the query after "?" and joins the values of params 0, 1, 2 in that order. For
            // example "?a=AB&b=12&c=3" gives "AB123". Without three params, each with "=", the
            // whole text is looked up as it is.
            val query = result.substring(result.indexOf("?") + 1)
            val params = query.split("&")
            if (params.size >= 3 && params.take(3).all { it.contains("=") }) {
                val first = params[0].split("=")[1]
                val second = params[1].split("=")[1]
                val third = params[2].split("=")[1]
                noNameQrResult = first + second + third
            }
        }

        if (result.startsWith("设备名称")) {
            // Uses the second line from index 5 up to its "\r", or its end without one. For
            // example, a second line "ABCDE0012\r" gives "0012".
            val codes = result.split("\n")
            val index = codes[1].indexOf("\r").let { if (it < 0) codes[1].length else it }
            noNameQrResult = codes[1].substring(5, index)
        }

        // The reduced text, not the raw scan, feeds the generator, the 120-pixel preview bitmap
        // and the lookup.
        equipment.qrCode = QrCodeGenerator.codeGenerator(true, noNameQrResult)
        Log.e("TAG", "扫描原始内容:$result 是否特殊二维码:$noNameQrResult 最后生成:${equipment.qrCode}")

        val bitmap = QRCodeEncoder.syncEncodeQRCode(noNameQrResult, 120)

        // Set before the lookup, so a resume while the answer is pending does not reopen the
        // manual form.
        isPressNext = true
        pauseScan()
        // Reads the hospital id from equipment, which onResume filled, whereas manual input reads
        // it from user directly.
        mPresenter!!.loadLocalQrCodeByQrCodeAndHospitalID(noNameQrResult, equipment.hospitalId!!, bitmap)
    }

    /**
     * Splits the stored code at its prefix length. With prefix "AB" and qrCode "AB0012" the serial
     * is "0012", so codeGenerator receives "AB0012" and "AB_0012". The scanner is hidden, and the
     * preview shows the scanned bitmap with the value getCodeValue extracts; next_step_1 then
     * moves on.
     */
    override fun showQrCodePreview(bitmap: Bitmap, localQrCode: LocalQrCode) {
        val qrCode = localQrCode.qrCode
        val prefix = localQrCode.prefix!!
        val serialNum = qrCode!!.substring(prefix.length)

        equipment.qrCode = QrCodeGenerator.codeGenerator(true, prefix + serialNum)
        equipment.qrCodeAfterHandle = QrCodeGenerator.codeGenerator(true, prefix + "_" + serialNum)
        Log.e("TAG", "下一步=>扫描二维码验证成功,即将保存到数据库的二维码:${equipment.qrCode} 即将保存到SP的二维码:${equipment.qrCodeAfterHandle}")

        hideScanContainer()
        setPreviewValue(QrCodeGenerator.getCodeValue(equipment.qrCode)!!, bitmap)
        showCodePreview()
    }

    private fun openAlert() {
        val alertDialog = AlertDialog.Builder(this)
                .setMessage(R.string.qr_code_not_exist_warn)
                .setPositiveButton(R.string.rescan) { _, _ ->
                    rescan()
                }
                .create()
        // The dialog can be left only through its button, which restarts scanning.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show()
    }

    private fun openAlertForNotFind() {
        val alertDialog = AlertDialog.Builder(this)
                .setMessage(R.string.qr_code_not_find_warn)
                .setPositiveButton(R.string.rescan) { _, _ ->
                    rescan()
                }
                .create()
        // Same as openAlert, but with the not-found message.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show()
    }

    /**
     * Clears isPressNext first, so a later onResume treats the code as not passed. The preview is
     * hidden last, after the scanner is visible and running.
     */
    internal fun rescan() {
        isPressNext = false
        showScanContainer()
        initZXingView()
        resumeScan()
        hideCodePreview()
    }

    override fun showQrCodeToast() {

        // Clearing isPressNext lets the user submit again and lets onResume reopen input.
        Toast.makeText(this, "二维码已绑定，请重新输入", Toast.LENGTH_SHORT).show()
        isPressNext = false
        Log.e("TAG", "下一步=>二维码验证失败：已绑定")
    }

    override fun showQrCodeToastForNotFind() {
        Toast.makeText(this, "二维码不存在,请重新输入", Toast.LENGTH_SHORT).show()
        isPressNext = false
        Log.e("TAG", "下一步=>二维码验证失败：不存在")
    }

    /**
     * isPressNext stays true while the dialog is open; its rescan button clears it.
     */
    override fun showQrCodeAlert() {
        openAlert()
        isPressNext = true
    }


    override fun showQrCodeNotFindAlert() {
        openAlertForNotFind()
        isPressNext = true
    }



    /**
     * Marks step one with a tick and the done colours, and step two as in progress.
     */
    private fun stepOneDone() {
        step_11.setText(R.string.tick)
        step_11.setTextColor(resources.getColor(R.color.color_step_done))
        step_11.setBackgroundResource(R.drawable.stepview_done)
        step_11_label.setTextColor(resources.getColor(R.color.color_step_done))
        step_line_11.setBackgroundResource(R.drawable.stepview_line_done)

        step_22.setTextColor(resources.getColor(R.color.color_white))
        step_22.setBackgroundResource(R.drawable.stepview_doing)
        step_22_label.setTextColor(resources.getColor(R.color.color_step_done))
    }

    override fun finishActivity() {
        TODO("not implemented")
    }

    override fun showLedgerListView(isAuto: Boolean, assetCode: String, ledgers: List<LocalLedger>) {
        TODO("not implemented")
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startLogcatManager in onResume. The scanner's camera is released too; every
        // path of onResume starts it again where scanning goes on.
        LogcatFileManager.getInstance().stopLogcatManager()
        pauseScan()
    }


}
