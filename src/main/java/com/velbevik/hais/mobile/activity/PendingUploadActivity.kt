/*
 * Uploads locally stored ledgers and equipment records one at a time through the presenter, and
 * shows how many items are waiting and how far the upload has got. On each resume the presenter is
 * asked for counts and local data, and showNeedUploadedData copies the equipment and ledger lists
 * into FIFO queues. Pressing the upload button drains the ledger queue first. Then, for each
 * equipment, it checks the QR code, uploads the images if the server lacks the code, uploads the
 * record and deletes the local copy. Each callback polls the head of a queue and starts the next
 * step, and an empty equipment queue opens a success or failure page.
 */
package com.velbevik.hais.mobile.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.pendingupload.PendingUploadContract
import com.velbevik.hais.mobile.activity.pendingupload.PendingUploadPresenter
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOLocalData
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalImage
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.log.LogcatFileManager
import com.velbevik.hais.mobile.utils.ImageType

import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Queue

import org.jetbrains.anko.startActivity

class PendingUploadActivity : BaseActivity(), PendingUploadContract.View {


    /**
     * Equipment still to upload, in list order. The head stays in place while it is checked, its
     * images are sent and it is uploaded, and it is polled only once its outcome is known.
     */
    private var equQueue: Queue<LocalEquipment>? = null
    /**
     * Ledgers still to upload; every one of them is sent before any equipment is started.
     */
    private var ledgerQueue: Queue<LocalLedger>? = null
    /**
     * Data the queues were built from; its ledgerSize and equipmentSize are set against the queue
     * sizes to derive the counts passed to the result pages.
     */
    private var localData: DTOLocalData? = null
    /**
     * Assigned only in setPresenter; every use below asserts it is non-null.
     */
    private var mPresenter: PendingUploadContract.Presenter? = null
    private var progressBar: ProgressBar? = null
    private var progress_number: TextView? = null
    private var imageButton2: ImageButton? = null
    private var imageView18: ImageView? = null
    private var imageView16: ImageView? = null
    private var textView30: TextView? = null
    private var textView31: TextView? = null
    private var alertDialog: AlertDialog? = null
    private var search: ImageButton? = null
    private var textView33: TextView? = null
    /**
     * Set once when the queues are built; progress is this total minus what is left in both
     * queues.
     */
    private var pendingUploadSize: Int = 0    //待上传队列总数量
    /**
     * Equipment dropped after a failed upload in the current run; reset on each press of the
     * upload button.
     */
    private var uploadFailedCount: Int = 0

    private var uploadEquipmentSuccessCount: Int = 0
    private var uploadLedgerSuccessCount: Int = 0

    private var uploadLedgerFailedCount: Int = 0
    /**
     * True from a press of the upload button until the run ends or fails. The back handlers warn
     * only while it is true, and onStop saves it for showNeedUploadedData.
     */
    private var isPressUpload: Boolean? = false
    /**
     * Images of the current equipment still to send, rebuilt for each equipment.
     */
    private var imgQueue: Queue<LocalImage>? = null
    /**
     * Equipment at the head of equQueue, set by uploadEquipment and read by the check, image,
     * upload and delete steps.
     */
    private var equipment: LocalEquipment? = null
    private var ledger: LocalLedger? = null
    private var continueUpload = false

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    override fun showUploadedNumber(uploadSize: Long) {
        runOnUiThread {
            findViewById<TextView>(R.id.upload_number).text = uploadSize.toString()
        }
    }

    /**
     * With data to upload, shows the upload panel with counts and file size, plus either the
     * button or the progress, depending on the saved flag. With none, shows the empty panel and
     * hides search.
     */
    override fun showNeedUploadedData(localData: DTOLocalData) {
        runOnUiThread {
            // While an upload is marked as running (the flag saved in onStop), the queues, their
            // total and the data they were built from are kept. This keeps the items already
            // polled from being queued again, and the progress and counts from shrinking, when the
            // page is shown again.
            val uploading = DTOUser.getUploadFlag(this@PendingUploadActivity) == true
            if (!uploading) this.localData = localData
            if (localData.isNeedUpload) {
                if (!uploading) {
                    joinQueue(localData.equipments!!, localData.ledgers!!)
                    //待上传数量是设备和台账的总和
                    pendingUploadSize = equQueue!!.size + ledgerQueue!!.size
                }
                findViewById<ConstraintLayout>(R.id.constraintLayout4).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.constraintLayout5).visibility = View.VISIBLE
                search!!.visibility = View.VISIBLE

                if (uploading) {
                    hideUploadBtn()
                    showUploadProgress()
                } else {
                    showUploadBtn()
                    hideUploadProgress()
                }

                textView31!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView25).text = localData.equipmentSize.toString()
                findViewById<TextView>(R.id.textView81).text = localData.ledgerSize.toString()
                findViewById<TextView>(R.id.textView29).text = "文件大小：" + localData.getFileSize()
            } else {
                findViewById<ConstraintLayout>(R.id.constraintLayout4).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.constraintLayout5).visibility = View.INVISIBLE
                search!!.visibility = View.INVISIBLE
                textView31!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Receives the images of the current equipment once the server has reported its QR code
     * unknown; with no images, the record is sent at once.
     */
    override fun onLocalImagesLoaded(localImages: List<LocalImage>) {
        if (localImages.isEmpty()) {
            uploadEquipmentToServer()
        } else {
            joinImageQueue(localImages)
            uploadImage()
        }
    }

    /**
     * Polls the image just sent, then sends the next one or, after the last, the equipment record
     * whose photo lists now hold every image path. A call arriving when the queue is already empty
     * does nothing.
     */
    override fun onUploadImageSuccess(relativePath: String) {
        if (imgQueue?.peek() != null) {
            imgQueue?.poll()
            Log.e("TAG", "图片上传OSS成功后只删除队列:$relativePath")
            if (imgQueue?.peek() != null) {
                uploadImage()
            } else {
                uploadEquipmentToServer()
            }
        }

    }

    /**
     * Counts and drops the ledger just sent, then starts the next ledger or, when none remain, the
     * equipment phase. Example: with 2 ledgers, after the second success the queue is empty and
     * uploadLedger moves on to equipment.
     */
    override fun onUploadLedgerSuccess() {
        uploadLedgerSuccessCount++
        ledgerQueue?.poll()
        uploadLedger()
        runOnUiThread {
            updateUploadProgress()
        }
    }

    override fun onUploadEquipmentSuccess() {
        uploadSuccess()
    }

    /**
     * faultType 1 leaves the current equipment at the head and opens the failure page. faultType 3
     * treats it as uploaded, removes it and its local record, then opens the same page. Any other
     * value counts a failure, drops it and goes on with the next equipment.
     */
    override fun onUploadFailed(faultType: Int) {
        if (faultType == 1) {
            val intent = Intent()
            intent.putExtra("uploadedSize", uploadEquipmentSuccessCount.toString())
            // Still includes the head equipment that failed, since it was not polled.
            intent.putExtra("remainSize", equQueue!!.size.toString())
            // Uploaded ledgers are the total minus those still queued, e.g. 4 ledgers with 1 left
            // gives 3.
            intent.putExtra("uploadLedgerSize", (localData!!.ledgerSize - ledgerQueue!!.size).toString())
            intent.putExtra("remainLedgerSize", ledgerQueue!!.size.toString())
            intent.putExtra("faultType", faultType)
            intent.setClass(this, UploadFailedActivity::class.java)
            Log.e("TAG", "2.上传设备前网络断开,只要进入网络异常页面时更新标示位即可")
            isPressUpload = false
            startActivityForResult(intent, 2)
        } else if (faultType == 3) {
            Log.e("TAG", "2.上传设备后等待服务器反馈时网络断开,更新标示位同时需要删除本地这一条数据")
            isPressUpload = false
            // Counted and polled before the page opens, so remainSize below no longer includes it.
            uploadEquipmentSuccessCount++
            equQueue?.poll()
            mPresenter!!.deleteUploadedLocalEquipment(equipment!!.qrCode,
                    object : EquipmentDataSource.DeleteUploadCallback {
                        override fun onSuccess() {
                            Log.e("TAG", "3.删除成功")
                        }
                    })

            val intent = Intent()
            intent.putExtra("uploadedSize", uploadEquipmentSuccessCount.toString())
            intent.putExtra("remainSize", equQueue!!.size.toString())
            intent.putExtra("uploadLedgerSize", (localData!!.ledgerSize - ledgerQueue!!.size).toString())
            intent.putExtra("remainLedgerSize", ledgerQueue!!.size.toString())
            intent.putExtra("faultType", faultType)
            intent.setClass(this, UploadFailedActivity::class.java)
            startActivityForResult(intent, 2)

        } else {
            isPressUpload = false
            uploadFailedCount++
            //不管上传成功还是失败都要 队列拿出来一个
            equQueue?.poll()
            uploadEquipment()
        }
    }

    /**
     * The result is compared with the string "true"; any other value, including other casing,
     * leads to the local images being loaded and sent.
     */
    override fun showCheckQrCodeResult(result: String) {
        if ("true" == result) {
            uploadEquipmentToServer()
            Log.e("TAG", "PC已经存在该二维码,图片不用上传,直接上传设备")
        } else {
            mPresenter!!.listLocalImagesByQrCode(equipment!!.qrCode)
            Log.e("TAG", "PC还没有该二维码,图片入队列")
        }

    }

    override fun setPresenter(presenter: PendingUploadContract.Presenter) {
        mPresenter = presenter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_upload)
        imageButton2 = findViewById(R.id.imageButton2)
        imageView18 = findViewById(R.id.imageView18)
        imageView16 = findViewById(R.id.imageView16)
        textView30 = findViewById(R.id.textView30)
        textView31 = findViewById(R.id.textView31)
        progressBar = findViewById(R.id.progressBar)
        progress_number = findViewById(R.id.progress_number)
        textView33 = findViewById(R.id.textView33)
        search = findViewById(R.id.search)


        // The presenter instance is not kept here; mPresenter is filled only when setPresenter is
        // called.
        PendingUploadPresenter(
                Injection.providerLocalEquipmentRepository(this), this)

        search!!.setOnClickListener { startActivity<EquipmentSearchActivity>() }

        // Blocks leaving only while a run is active and a queue exists; otherwise the page closes.
        findViewById<ImageButton>(R.id.back).setOnClickListener {
            if (equQueue != null || ledgerQueue != null) {
                if (isPressUpload!!) {
                    exitAlert()
                    return@setOnClickListener
                }
            }
            finish()
        }

        imageButton2!!.setOnClickListener {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)

            val wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

            // wifi或移动网络已连接时才开始上传; a device without a radio of a type has no info for it
            if (wifi?.isConnected == true || gprs?.isConnected == true) {
                //点击开始上传按钮后的状态
                isPressUpload = true
                // Counts restart on each press, but the queues are not rebuilt here, so a second
                // press carries on with the items still left.
                uploadFailedCount = 0
                uploadEquipmentSuccessCount = 0
                hideUploadBtn() //隐藏左下角按钮
                showUploadProgress() //展示右下角进度按钮
                // Starts the chain: ledgers first, then equipment, with each step begun from the
                // previous step's callback.
                uploadLedger()
                updateUploadProgress()
            } else {
                Toast.makeText(this, "网络连接异常,请先检查网络", Toast.LENGTH_LONG).show()
            }


        }
    }


    /**
     * 退出时警告上传还没完成
     */
    private fun exitAlert() {
        alertDialog = AlertDialog.Builder(this)
                .setTitle("警告:")
                .setMessage("数据上传中,请耐心等待")
                .setPositiveButton("好的") { _, _ -> }
                .create()
        // The dialog has only an acknowledging button; dismissing it leaves the upload running.
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.show()

    }

    override fun onResume() {
        super.onResume()
        // Counts and local data are fetched again on every resume; showNeedUploadedData then
        // decides whether the queues are rebuilt.
        mPresenter!!.countUploadNumber(user!!.token, user!!.hospitalId)
        mPresenter!!.getLocalData(user!!.hospitalId, user!!.userId)
        //手机内部日志保存, while the page is shown; onPause stops it
        LogcatFileManager.getInstance().startLogcatManager(this)
    }

    override fun onStop() {
        super.onStop()
        // Saves whether a run is active, so that showNeedUploadedData, reached again through
        // onResume, keeps the existing queues instead of rebuilding them.
        DTOUser.saveUploadFlag(this@PendingUploadActivity,isPressUpload)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Clears the saved flag, so a new instance of the page builds fresh queues.
        DTOUser.clearUploadFlag(this@PendingUploadActivity)
    }
    /**
     * Peeks rather than polls, so the ledger stays queued until onUploadLedgerSuccess removes it;
     * an empty queue goes straight to the equipment phase.
     */
    private fun uploadLedger() {
        if (ledgerQueue?.peek() == null) {
            uploadEquipment()
        } else {
            ledger = ledgerQueue?.peek()
            mPresenter!!.startUploadLedger(ledger!!, user!!.token, user!!.hospitalId)
        }
    }

    //上传中退出页面警告
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back follows the same rule as the on-screen back button; for this key super.onKeyDown is
        // never reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (equQueue != null || ledgerQueue != null) {
                if (isPressUpload!!) {
                    exitAlert()
                    return false
                }
            }
            finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()

        // Log saving runs only between onResume and onPause.
        LogcatFileManager.getInstance().stopLogcatManager()
    }

    /**
     * 依次上传队列中的设备，队列为空时跳转到上传结果页面
     */
    fun uploadEquipment() {
        Log.e("TAG", "equQueue中需要上传的队列:" + equQueue!!.size)
        // Reached once every equipment has been uploaded or dropped after a failure. Any failure
        // opens the failure page with faultType 2; otherwise the success page opens.
        if (equQueue!!.peek() == null) {
            alertDialog?.dismiss()
            if (uploadFailedCount > 0) {
                //上传设备失败时
                val intent = Intent()
                intent.putExtra("uploadedSize", (uploadEquipmentSuccessCount + uploadFailedCount).toString())
                intent.putExtra("remainSize", uploadEquipmentSuccessCount.toString())
                intent.putExtra("uploadLedgerSize", (localData!!.ledgerSize - ledgerQueue!!.size).toString())
                intent.putExtra("remainLedgerSize", uploadFailedCount.toString())
                intent.putExtra("faultType", 2)
                intent.setClass(this, UploadFailedActivity::class.java)
                startActivityForResult(intent, 2)
                isPressUpload = false
            } else {
                if (localData!!.equipmentSize == uploadEquipmentSuccessCount) {
                    startActivity<UploadSuccessActivity>("uploadedSize" to pendingUploadSize.toString(),
                            "hasUploadEquipmentSize" to uploadEquipmentSuccessCount.toString(),
                            "wholeUploadEquipmentSize" to uploadEquipmentSuccessCount.toString(),
                            "wholeUploadLedgerSize" to "${localData?.ledgerSize}",
                            "wholeEquipment" to "true")
                } else {
                    startActivity<UploadSuccessActivity>("uploadedSize" to pendingUploadSize.toString(),
                            "hasUploadEquipmentSize" to uploadEquipmentSuccessCount.toString(),
                            "wholeUploadEquipmentSize" to uploadEquipmentSuccessCount.toString(),
                            "wholeUploadLedgerSize" to "${localData?.ledgerSize}",
                            "wholeEquipment" to "true")
                }

                isPressUpload = false
            }
        } else {
            // The QR code is checked without its first five characters, e.g. a 12-character code
            // sends its last 7; substring(5) needs at least five characters.
            equipment = equQueue?.peek()
            Log.e("TAG", "上传图片前先到PC校验:" + equipment!!.qrCode.substring(5))
            mPresenter!!.checkQrCode(user!!.token, user!!.hospitalId, equipment!!.qrCode.substring(5))
        }
    }

    /**
     * 上传设备
     */
    private fun uploadEquipmentToServer() {
        Log.e("TAG", "上传设备数据 用户:" + equipment!!.userId + " 二维码:" + equipment!!.qrCode + " 科室id:" +
                equipment!!.departId + " 科室名称:" + equipment!!.departName + " 台账:" + equipment!!.ledgerId +
                " equipmentPhotos:" + equipment!!.equipmentPhotos + " nameplatePhotos:" + equipment!!.nameplatePhotos)
        // Sends the head equipment together with any photo paths that uploadImage added to it.
        mPresenter!!.startUploadEquipment(equipment!!, user!!.token, user!!.hospitalId)
    }

    private fun uploadSuccess() {
        // The next equipment starts only from the delete callback, so the chain moves on only
        // after the local copy is removed.
        uploadEquipmentSuccessCount++
        //从队列中移除一个
        equQueue?.poll()
        mPresenter!!.deleteUploadedLocalEquipment(equipment!!.qrCode,
                object : EquipmentDataSource.DeleteUploadCallback {
                    override fun onSuccess() {
                        uploadEquipment()
                        runOnUiThread {
                            updateUploadProgress()
                        }
                    }
                })
    }

    /**
     * 更新进度
     */
    fun updateUploadProgress() {
        // The maximum is set on every update because pendingUploadSize is known only after the
        // queues are built.
        val progress = calculateUploadProgress()
        progressBar!!.max = pendingUploadSize
        progressBar!!.progress = progress
        progress_number!!.text = "$progress/$pendingUploadSize"
    }

    /**
     * 进度为总数减去剩余的设备和台账数量
     */
    private fun calculateUploadProgress(): Int {
        // Dropped failures count as progress too. Example: 3 equipments and 2 ledgers give 5; with
        // both ledgers sent and one equipment left, this returns 5 - 1 - 0 = 4, shown as 4/5.
        return pendingUploadSize - equQueue!!.size - ledgerQueue!!.size
    }



    /**
     * Replaces both queues with fresh copies in list order, so any earlier queue state is
     * discarded.
     */
    private fun joinQueue(equipments: List<LocalEquipment>, ledgers: List<LocalLedger>) {
        //设备队列
        equQueue = LinkedList()
        val equIterator = equipments.iterator()
        while (equIterator.hasNext()) {
            val localEquipment = equIterator.next()
            equQueue?.offer(localEquipment)
        }
        //台账队列
        ledgerQueue = LinkedList()
        val ledgerIterator = ledgers.iterator()
        while (ledgerIterator.hasNext()) {
            val localLedger = ledgerIterator.next()
            ledgerQueue?.offer(localLedger)
        }
    }

    /**
     * A null list gives an empty queue, which uploadImage then skips.
     */
    private fun joinImageQueue(images: List<LocalImage>?) {
        imgQueue = LinkedList()
        if (images != null) {
            val iterator = images.iterator()
            while (iterator.hasNext()) {
                val image = iterator.next()
                imgQueue!!.offer(image)
            }
        }
    }
    /**
     * Records the head image's server path on the equipment before the transfer starts, in
     * nameplatePhotos for NAMEPLATE images and equipmentPhotos for all others. The image stays
     * queued until onUploadImageSuccess polls it, so each image is recorded once.
     */
    private fun uploadImage() {
        if (imgQueue!!.peek() != null) {
            val localImage = imgQueue!!.peek()
            //按图片类型把路径记录到铭牌照或设备照
            val photo:MutableMap<String,Any> = LinkedHashMap()
            val fileName = getImageName(localImage!!)
            // Example: hospital 7 and an image url a/b/c.jpg give hospital/7/equ/c.jpg.
            val imagePath = String.format("hospital/%s/equ/%s", user!!.hospitalId, fileName)

            photo["url"] = imagePath
            if (localImage.imageType ==  ImageType.NAMEPLATE.name) {
                equipment!!.nameplatePhotos.add(photo)
                Log.e("TAG", "铭牌照先记录成功:$imagePath")
            } else {
                equipment!!.equipmentPhotos.add(photo)
                Log.e("TAG", "设备照先记录成功:$imagePath")
            }
            mPresenter!!.startUploadImage(user!!.hospitalId, imgQueue!!.peek())
        }
    }

    /**
     * 获取图片的文件名
     */
    private fun getImageName(localImage: LocalImage): String {
        // Takes the text after the last slash; with no slash, lastIndexOf gives -1 and the whole
        // url is returned.
        val url = localImage.url
        return url.substring(localImage.url.lastIndexOf("/") + 1)
    }

    /**
     * showUploadBtn and hideUploadBtn toggle the same six views, including search and textView31,
     * which showNeedUploadedData also sets.
     */
    private fun showUploadBtn() {
        imageButton2!!.visibility = View.VISIBLE
        imageView18!!.visibility = View.VISIBLE
        imageView16!!.visibility = View.VISIBLE
        textView30!!.visibility = View.VISIBLE
        textView31!!.visibility = View.VISIBLE
        search!!.visibility = View.VISIBLE
    }
    private fun hideUploadBtn() {
        imageButton2!!.visibility = View.INVISIBLE
        imageView18!!.visibility = View.INVISIBLE
        imageView16!!.visibility = View.INVISIBLE
        textView30!!.visibility = View.INVISIBLE
        textView31!!.visibility = View.INVISIBLE
        search!!.visibility = View.INVISIBLE
    }

    /**
     * Shown while a run is active, the opposite of the upload button group.
     */
    private fun showUploadProgress() {
        progressBar!!.visibility = View.VISIBLE
        progress_number!!.visibility = View.VISIBLE
        textView33!!.visibility = View.VISIBLE
    }


    private fun hideUploadProgress() {
        progressBar!!.visibility = View.INVISIBLE
        progress_number!!.visibility = View.INVISIBLE
        textView33!!.visibility = View.INVISIBLE
    }


    companion object {

        val TAG: String = "PendingUploadActivity"
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reads only results from the failure page, started with request code 2, that return
        // result code 1; a missing intent or extra leaves false.
        if (requestCode == 2 && resultCode == 1) {
            continueUpload = data?.getBooleanExtra("continueUpload", false) ?: false
            Log.e(TAG, "继续上传回调：$continueUpload")
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}
