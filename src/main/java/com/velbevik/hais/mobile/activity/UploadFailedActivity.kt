/*
 * Shows the outcome of a partial or failed upload, passes the user's choice back to the calling
 * activity, and can export the local data for support. onCreate reads the counts and faultType
 * from the intent extras, picks one of two panels, and wires the buttons. The close and continue
 * buttons set result code 1 with a "continueUpload" boolean and then finish. The send-data link
 * loads local data through the repository callback and writes equipments, images and ledgers as
 * three .xls files into a new dated export folder. It then copies the image files and today's
 * logcat file into that folder, zips it and mails the archive with user and device details. Logcat
 * capture is started in onResume and stopped in onPause.
 */
package com.velbevik.hais.mobile.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View

import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOLocalData
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalImage
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.repository.LocalEquipmentRepository
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.jxlhelper.ExcelManager
import com.velbevik.hais.mobile.jxlhelper.bean.EquipmentExcelBean
import com.velbevik.hais.mobile.jxlhelper.bean.ImageExcelBean
import com.velbevik.hais.mobile.jxlhelper.bean.LedgerExcelBean
import com.velbevik.hais.mobile.log.LogcatFileManager
import com.velbevik.hais.mobile.utils.ExcepType
import com.velbevik.hais.mobile.utils.FileUtil
import com.velbevik.hais.mobile.utils.MailUtil
import com.velbevik.hais.mobile.utils.SystemUtil

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_upload_failed.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class UploadFailedActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any listener is registered. Callers use a safe call on it.
     */
    private var localEquipmentRepository: LocalEquipmentRepository? = null

    /**
     * Day stamp of eight digits. It builds the name of today's logcat file, so only that day's log
     * is attached.
     */
    private val logDateFormat = SimpleDateFormat("yyyyMMdd")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_failed)
        localEquipmentRepository = Injection.providerLocalEquipmentRepository(this)


        // The !! means the caller must always pass an extras bundle. The counts arrive as strings
        // and are only shown as text. faultType is read as an int, which is 0 when the extra is
        // absent.
        val uploadedSize = intent.extras!!.getString("uploadedSize")
        val remainSize = intent.extras!!.getString("remainSize")
        val uploadLedgerSize = intent.extras!!.getString("uploadLedgerSize")
        val remainLedgerSize = intent.extras!!.getString("remainLedgerSize")
        val faultType = intent.extras!!.getInt("faultType")

        // faultType 1 or 3 shows the first panel with uploaded and remaining counts. Any other
        // value, including the default 0, shows the second panel, which holds the send-data link.
        if (faultType == 1 || faultType == 3) {
            constraint_1.visibility = View.VISIBLE
            constraint_2.visibility = View.INVISIBLE
            textView41.text = "已上传${uploadedSize}台设备，更新${uploadLedgerSize}条台账，还剩${remainSize}台设备待上传，${remainLedgerSize}条台账更新"
        } else {
            constraint_1.visibility = View.INVISIBLE
            constraint_2.visibility = View.VISIBLE
            textView138.text = "本次共上传${uploadedSize}台设备"
            textView141.text = "成功${remainSize}条/失败${remainLedgerSize}条"
            textView142.text = "更新${uploadLedgerSize}条台账"

            // Assigning flags replaces every existing paint flag with underline only, so
            // anti-aliasing has to be switched back on by the next line.
            textView87.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
            textView87.paint.isAntiAlias = true
        }



        // Every button that returns a choice uses result code 1, so the caller tells them apart
        // only by the "continueUpload" extra, which is false here.
        close.setOnClickListener {
            val intent = Intent()
            intent.putExtra("continueUpload", false)
            this@UploadFailedActivity.setResult(1, intent)
            finish()
        }

        close_1.setOnClickListener {
            val intent = Intent()
            intent.putExtra("continueUpload", false)
            this@UploadFailedActivity.setResult(1, intent)
            finish()
        }

        // This is the only exit that reports true for "continueUpload".
        goon_upload.setOnClickListener {
            val intent = Intent()
            intent.putExtra("continueUpload", true)
            this@UploadFailedActivity.setResult(1, intent)
            finish()
        }

        // This finishes without calling setResult, so the caller receives the default
        // RESULT_CANCELED instead of code 1.
        equs.setOnClickListener {
            startActivity<EquipmentSearchActivity>()
            finish()
        }

        // Exports the local data to Excel files, zips them with the log file and mails the archive
        textView87.setOnClickListener {
            // Disabling the link prevents a second export from starting while one is running. It
            // is re-enabled only inside the mail callback.
            textView87.isEnabled = false
            textView87.text = "正在发送，请稍等..."
            localEquipmentRepository?.getLocalData(user!!.userId, user!!.hospitalId, object : EquipmentDataSource.GetLocalDataCallback {
                override fun onLocalDataLoaded(localData: DTOLocalData) {
                    val equipmentsXls = generateEquipmentExcelBean(localData.equipments)
                    val imagesXls = generateImageExcelBean(localData.images)
                    val ledgersXls = generateLedgerExcelBean(localData.ledgers)
                    // A count of 0 starts the search for the first unused folder name for today.
                    val folder = generateFolder(user!!.userId, 0)
                    var file = File("$folder/equipments.xls")
                    val excelManager = ExcelManager()
                    excelManager.toExcel(file, equipmentsXls)
                    file = File("$folder/images.xls")
                    excelManager.toExcel(file, imagesXls)
                    file = File("$folder/ledgers.xls")
                    excelManager.toExcel(file, ledgersXls)
                    // Copies each image whose url points to an existing file into the export
                    // folder, so the archive carries the pictures next to images.xls.
                    copyFile(imagesXls, folder)

                    // Uses the app-specific external files directory when external storage is
                    // mounted, and otherwise the internal files directory.
                    val logPath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                        getExternalFilesDir(null)!!.path
                    } else {
                        filesDir.path
                    }

                    // Avoids a doubled slash. For example, logPath "/data/files" gives
                    // "/data/files/logcat-" followed by the eight-digit day and ".log". If the
                    // file is absent, the export goes ahead without a log.
                    val fileName = if (logPath.endsWith("/")) "${logPath}logcat-${logDateFormat.format(Date())}.log" else "$logPath/logcat-${logDateFormat.format(Date())}.log"
                    val logFile = File(fileName)
                    Log.e("TAG", "发送数据的时候一并发送Log日志文件:$fileName")
                    if (logFile.exists()) {
                        copyLogFile(logFile, folder)
                    }

                    // The archive is a sibling of the folder, e.g. folder ".../export/u1/<day>-0"
                    // gives ".../export/u1/<day>-0.zip".
                    val zipPath = folder + ".zip"
                    FileUtil.zipFolder(folder, zipPath)

                    val attachments = listOf(zipPath)
                    val body = "医院名称：" + user!!.hospitalName + "\n" +
                            "员工ID：" + user!!.userId + "\n" +
                            "员工名称：" + user!!.realName + "\n" +
                            "手机厂商：" + SystemUtil.getDeviceBrand() + "\n" +
                            "手机型号：" + SystemUtil.getSystemModel() + "\n" +
                            "手机Android系统版本号：" + SystemUtil.getSystemVersion() + "\n" +
                            "App版本号：3.0.7"
                    // The UI updates are posted with runOnUiThread, so they run on the main thread
                    // whichever thread delivers the callback.
                    MailUtil.send(attachments, body, object : MailUtil.SendCallBack {
                        override fun back(success: Boolean) {
                            Log.i("发送邮件状态：", success.toString())
                            runOnUiThread {
                                if (success) {
                                    toast("发送成功")
                                } else {
                                    toast("发送失败")
                                }
                                textView87.isEnabled = true
                                textView87.text = "发送数据"
                            }

                        }
                    })

                }

                override fun onDataNotAvailable() {

                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts logcat capture each time the screen becomes visible.
        LogcatFileManager.getInstance().startLogcatManager(this)
    }

    override fun onPause() {
        super.onPause()
        // This stops the logcat capture started in onResume.
        LogcatFileManager.getInstance().stopLogcatManager()
    }

    /**
     * Builds one Excel row per local equipment. It translates the excep enum name into a display
     * label, and any null or unmatched value gets the generic fallback label. A null or empty
     * input returns an empty list.
     */
    fun generateEquipmentExcelBean(equipments: List<LocalEquipment>?): List<EquipmentExcelBean> {
        val list = ArrayList<EquipmentExcelBean>()
        val builder = EquipmentExcelBean.Builder()
        if (equipments.isNullOrEmpty()) return list
        equipments.forEach {
            // Compares against the enum constant names. For example, excep "SERVER_ERROR" selects
            // the server label, and "FOO" falls through to the last branch.
            val excep: String =
                    if (it.excep == ExcepType.IMAGE_EXCEP.name) {
                        "图片异常"
                    } else if (it.excep == ExcepType.QRCODE_DUPLICATE.name) {
                        "二维码重复"
                    } else if (it.excep == ExcepType.LEDGER_DUPLICATE.name) {
                        "台账重复"
                    } else if (it.excep == ExcepType.EQU_BASEINFO_ERROR.name) {
                        "设备信息缺失"
                    } else if (it.excep == ExcepType.LEDGER_ERROE.name) {
                        "台账不存在"
                    } else if (it.excep == ExcepType.SERVER_ERROR.name) {
                        "服务器异常"
                    } else {
                        "设备信息异常"
                    }
            val xls = builder.qrCode(it.qrCode)
                    .userId(it.userId)
                    .hospitalId(it.hospitalId)
                    .ledgerId(it.ledgerId)
                    .equName(it.equName)
                    .equModel(it.equModel)
                    .brand(it.brand)
                    .equFactory(it.equFactory)
                    .registrationNumber(it.registrationNumber)
                    .assetCode(it.assetCode)
                    .imageUrl(it.imageUrl)
                    .createDate(it.createDate)
                    .updateDate(it.updateDate)
                    .departId(it.departId)
                    .departName(it.departName)
                    .remark(it.remark)
                    .excep(excep)
                    .build()
            list.add(xls)
        }
        return list
    }

    /**
     * Maps each local image to an Excel row with url, hospital, type, QR code and user. A null or
     * empty input returns an empty list.
     */
    fun generateImageExcelBean(images: List<LocalImage>?): List<ImageExcelBean> {
        val list = ArrayList<ImageExcelBean>()
        val builder = ImageExcelBean.Builder()
        if (images.isNullOrEmpty()) return list
        images.forEach {
            val xls = builder.url(it.url)
                    .hospitalId(it.hospitalId)
                    .imageType(it.imageType)
                    .qrCode(it.qrCode)
                    .userId(it.userId)
                    .build()
            list.add(xls)
        }
        return list
    }

    /**
     * Maps each local ledger to an Excel row, carrying isChangedRemark into the isChangeRemark
     * column. A null or empty input returns an empty list.
     */
    fun generateLedgerExcelBean(ledgers: List<LocalLedger>?): List<LedgerExcelBean> {
        val list = ArrayList<LedgerExcelBean>()
        val builder = LedgerExcelBean.Builder()
        if (ledgers.isNullOrEmpty()) return list
        ledgers.forEach {
            val xls = builder.ledgerId(it.ledgerId)
                    .equName(it.equName)
                    .equModel(it.equModel)
                    .brandName(it.brandName)
                    .assetCode(it.assetCode)
                    .factoryName(it.factoryName)
                    .hospitalId(it.hospitalId)
                    .registrationNumber(it.registrationNumber)
                    .isUse(it.isUse)
                    .departId(it.departId)
                    .departName(it.departName)
                    .remark(it.remark)
                    .isChangeRemark(it.isChangedRemark)
                    .build()
            list.add(xls)
        }
        return list
    }

    /**
     * Recurses until it finds a path that does not exist, creates it and returns its absolute
     * path. For example, if "<day>-0" and "<day>-1" exist under export/<userId>, it creates
     * "<day>-2". The dash comes from generateCurrentDate, and count is appended straight after it.
     */
    fun generateFolder(userId: String, count: Int): String {
        // Builds the path under the shared external storage root, not under the app-specific
        // directory used for logs.
        val path = "${Environment.getExternalStorageDirectory()}/export/$userId/${generateCurrentDate()}$count"
        val file = File(path)
        return if (!file.exists()) {
            file.mkdirs()
            file.absolutePath
        } else {
            generateFolder(userId, count + 1)
        }
    }

    private fun generateCurrentDate(): String {
        // The pattern ends in a dash so that the folder counter appended by generateFolder stays
        // readable.
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd-")
        return simpleDateFormat.format(Date())
    }

    @Throws(IOException::class)
    fun copyFile(images: List<ImageExcelBean>?, folder: String) {

        // Image entries whose file no longer exists are skipped without error.
        if (images.isNullOrEmpty()) return
        images.forEach {
            val srcFile = File(it.url)
            if (srcFile.exists()) {
                val srcPath = srcFile.absolutePath
                // The substring keeps the leading slash, so appending it to folder forms a path.
                // For example, "/sdcard/pics/a.jpg" yields "/a.jpg", giving folder + "/a.jpg".
                val imageName = srcPath.substring(srcPath.lastIndexOf("/"), srcPath.length)
                val destFile = File(folder + imageName)
                FileUtil.copy(srcFile, destFile)
            }
        }
    }

    @Throws(IOException::class)
    fun copyLogFile(srcFile: File?, folder: String) {
        // srcFile must be non-null, because !! throws otherwise. It is called only after the log
        // file's existence has been checked. The name keeps its leading slash, as in copyFile.
        val srcPath = srcFile!!.absolutePath
        val logName = srcPath.substring(srcPath.lastIndexOf("/"), srcPath.length)
        val destFile = File(folder + logName)
        FileUtil.copy(srcFile, destFile)
    }
}
