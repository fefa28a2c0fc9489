/*
 * Drives the account screen: it shows the user's name, hospital and local database size, and it
 * runs the offline-data download, local-data deletion, APK update check, hospital switch and
 * logout. MyContract.Presenter does the data work and calls back into the View overrides with
 * results and progress. Several of those overrides post their view changes through runOnUiThread,
 * while the two progress setters touch views directly. onCreate builds the views, the listeners
 * and the APK update broadcast receiver, which onDestroy unregisters. onResume builds the handler
 * thread and the sync status listener, and onPause tears them down again.
 */
package com.velbevik.hais.mobile.activity

import android.annotation.TargetApi
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SyncStatusObserver
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.ResultReceiver
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.my.MyContract
import com.velbevik.hais.mobile.activity.my.MyPresenter
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOApkInfo
import com.velbevik.hais.mobile.data.model.DTOUpdateInformation
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.sync.SyncUtils
import com.velbevik.hais.mobile.data.sync.accounts.GenericAccountService
import com.velbevik.hais.mobile.log.LogcatFileManager
import com.velbevik.hais.mobile.updateApk.UpdateChecker
import com.velbevik.hais.mobile.utils.UnitConversionUtil

import kotlinx.android.synthetic.main.activity_my.*
import org.jetbrains.anko.startActivity

class MyActivity : BaseActivity(),MyContract.View {

    /**
     * The parameter is not used; the name comes from the inherited user field, which onResume
     * reloads just before initDataAndUI is called.
     */
    override fun initUI(realName: String) {
        real_name.text = user?.realName
    }

    override fun showLocalDatabaseSize(size: Long) {
        offline_database_size.text = UnitConversionUtil.getPrintSize(size).toString()
    }

    /**
     * updateInformation must be non-null. When needUpdate is false nothing changes, so a label
     * from an earlier check stays as it was. The label text is the has_update string followed by
     * dataSize formatted by getPrintSize.
     */
    override fun showNeedUpdateUI(updateInformation: DTOUpdateInformation?) {
        if (updateInformation!!.needUpdate){
            runOnUiThread(object : Runnable{
                override fun run() {
                    online_database_size.text = getString(R.string.has_update)+UnitConversionUtil.getPrintSize(updateInformation.dataSize)
                    online_database_size.visibility=View.VISIBLE
                    findViewById<ImageView>(R.id.download).visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * Puts the offline-data controls back in their idle state, with the progress at 0.
     * setRefreshActionButtonState also calls this each time no sync is active or pending.
     */
    override fun updateOfflineDataSuccess() {
        runOnUiThread(object : Runnable{
            override fun run() {
                online_database_size.visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.download).visibility = View.INVISIBLE
                updating.visibility = View.INVISIBLE
                progressBar_database.progress = 0
                progressBar_database.visibility = View.INVISIBLE
            }

        })

    }

    /**
     * This sets the bar directly, with no runOnUiThread, so callers must already be on the UI
     * thread. The Long is cut to Int, and the download click sets max to 100, so values are
     * percentages.
     */
    override fun updateOfflineDataOnProgress(progress: Long) {
        progressBar_database.progress = progress.toInt()

    }

    /**
     * Same reset as the success path, and no error text is shown here.
     */
    override fun updateOfflineDataFailed() {
        runOnUiThread(object : Runnable{
            override fun run() {
                online_database_size.visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.download).visibility = View.INVISIBLE
                updating.visibility = View.INVISIBLE
                progressBar_database.progress = 0
                progressBar_database.visibility = View.INVISIBLE
            }

        })
    }

    override fun showErrorMsg(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * deleteData sets max to 6, so progress counts finished steps; 3 fills half the bar. This also
     * runs on the caller's thread.
     */
    override fun deleteAllDataOnProgress(progress: Int) {
        progressBar_file.progress = progress
    }

    override fun deleteAllDataOnSuccess() {
        runOnUiThread(object : Runnable{
            override fun run() {
                hideProgressBarFile()
            }

        })
    }

    override fun downloadApkOnSuccess(progress: Int) {
        TODO("not implemented")
    }

    /**
     * This is filled only through setPresenter; the presenters built in onCreate and onResume are
     * not stored here. Every use goes through !!, so setPresenter must have run before onResume or
     * any click.
     */
    var mPresenter: MyContract.Presenter? = null
    /**
     * A new thread is created and started in each onResume and quit in onPause, so it lives only
     * while the activity is in the foreground.
     */
    private var handlerThread: HandlerThread? = null
    /**
     * Bound to handlerThread's looper; setRefreshActionButtonState sends it message 0.
     */
    private var handler: android.os.Handler? = null
    /**
     * Nullable because findViewById returns null when the layout lacks the view; each use checks
     * for null first.
     */
    private var imageViewForChangeHospital : ImageView?= null
    private var textViewForHospitalName : TextView? = null

    override fun setPresenter(presenter: MyContract.Presenter) {
        mPresenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter gets the three local repositories, this view and the inherited user, which
        // must be non-null here or !! throws.
        val localEquipmentRepository = Injection.providerLocalEquipmentRepository(this)
        val localSyncDataRepository = Injection.providerLocalSyncDataRepository(this)
        val localSyncDataLogRepository = Injection.providerLocalSyncDataLogRepository(this)

        MyPresenter(localEquipmentRepository, localSyncDataRepository,localSyncDataLogRepository,this,user!!)

        setContentView(R.layout.activity_my)
        imageViewForChangeHospital = findViewById(R.id.change_hospital)
        textViewForHospitalName = findViewById(R.id.tv_hospital_name)
        if (textViewForHospitalName!= null)
        {
            // The stored user is read again rather than using the inherited user field, and it
            // must exist.
            val hospitalUser = DTOUser.getUser(this)!!
            textViewForHospitalName!!.text = hospitalUser.hospitalName
        }

        currentApkVersion = findViewById(R.id.tv_currentApkVersion)
        needUpdateToVersion = findViewById(R.id.tv_needUpdateToVersion)
        checkUpdateImage = findViewById(R.id.checkUpdateImage)
        updatingApk = findViewById(R.id.updating_apk)
        progressBarApk = findViewById(R.id.progressBar_update)
        feedback = findViewById(R.id.ig_feedback)
        // Both version labels are fixed literals, not read from package info.
        findViewById<TextView>(R.id.version).text = "3.0.7"
        findViewById<TextView>(R.id.tv_currentApkVersion).text = " v3.0.7"
        // The click listener captures this value, so a later change to the stored APK info does
        // not change it until the activity is recreated.
        var showUpdateImageFlag = true
        val apkInfo = DTOApkInfo.getApkInfo(this)
        var latestVersion: String? = null
        if (apkInfo != null) {
            // Takes the characters at indices 4 through 8. docName must be at least 9 characters
            // long or substring throws.
            latestVersion = apkInfo.docName.substring(4,9)
        }
        // With no APK info the flag stays true, so the update check can still open its dialog.
        showUpdateImageFlag = if (latestVersion!=null){
            // Dots are removed and the digits compared as integers. Current 3.0.7 gives 307; a
            // latest of 3.0.9 gives 309, so the label is shown and the flag is true. A latest of
            // 3.0.7 gives 307, equal, so the label is hidden and the flag is false.
            val currentVersionNumber = "3.0.7".replace(".","").toInt()
            val latestVersionNumber = latestVersion.replace(".","").toInt()
            if(currentVersionNumber>=latestVersionNumber){
                findViewById<TextView>(R.id.tv_needUpdateToVersion).visibility = View.INVISIBLE
                false
            }else{
                findViewById<TextView>(R.id.tv_needUpdateToVersion).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_needUpdateToVersion).text=" 最新版本v"+latestVersion
                true
            }
        }else{
            true
        }

        // The click switches the UI into downloading state and resets the bar to 0 of 100 before
        // loadOfflineData. updateOfflineDataSuccess and updateOfflineDataFailed later reset it.
        download.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                online_database_size.visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.download).visibility = View.INVISIBLE
                updating.visibility = View.VISIBLE
                progressBar_database.visibility = View.VISIBLE
                progressBar_database.max=100
                progressBar_database.progress=0
                mPresenter!!.loadOfflineData()
            }

        })
        //定义一个过滤器
        val filter = IntentFilter()
        //指定 intent filter 的 action
        filter.addAction("action.updateUI")
        //生成广播处理
        broadcastReceiver = UpdateUIBroadcastReceiver(this,checkUpdateImage!!, updatingApk!! , progressBarApk!!)
        //注册接收器
        registerReceiver(broadcastReceiver, filter)

        // With a network connection, offer the update dialog if a newer APK is known
        checkUpdateImage!!.setOnClickListener {

            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            val wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            // Either a mobile or a Wi-Fi connection is enough to continue. A device without a
            // radio of a type has no info for it.
            val flag = wifi?.isConnected == true || gprs?.isConnected == true
            if (flag){
                // The APK info is read again on each click, but showUpdateImageFlag still holds
                // the result computed in onCreate.
                if (DTOApkInfo.getApkInfo(this)!=null) {
                    val spApkVersion = DTOApkInfo.getApkInfo(this).docName.substring(4, 9)
                    val url = DTOApkInfo.getApkInfo(this).docUrl
                    val latestVersion = DTOApkInfo.getApkInfo(this).docName.substring(4, 9)
                    val des: String = "警告：更新App会导致未上传的数据丢失,请先上传已排查的数据再更新"
                    // The dialog input is the latest version, the download URL and the warning
                    // text joined with "##".
                    val description = latestVersion + "##" + url + "##" + des
                    val currentVersion = "3.0.7"
                    // The dialog opens only when the stored version is not the literal "1.1.1" and
                    // onCreate found a newer version. Otherwise a no-update toast is shown.
                    if (spApkVersion != "1.1.1" && showUpdateImageFlag) {

                        UpdateChecker.checkForDialog(this, currentVersion, description, checkUpdateImage!!, updatingApk!!, progressBarApk!!)
                    } else {
                        Toast.makeText(this, getString(R.string.android_auto_update_toast_no_new_update), Toast.LENGTH_SHORT).show()
                    }
                }

            }else{
                Toast.makeText(this,"网络连接异常,请先检查网络", Toast.LENGTH_LONG).show()
            }
        }

        feedback!!.setOnClickListener{
            startActivity<ContractUsActivity>()
        }
        findViewById<ImageView>(R.id.delete).setOnClickListener {
            openAlert()
        }
        findViewById<Button>(R.id.logout).setOnClickListener{
            logout()
        }
        findViewById<ImageButton>(R.id.back).setOnClickListener {
            back()
        }
        if (imageViewForChangeHospital!=null){
            imageViewForChangeHospital!!.setOnClickListener {

                val intent = Intent(this, HospitalActivity::class.java)
                // Request code 2 is the one onActivityResult checks.
                startActivityForResult(intent,2)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 2 with result code 1 reacts; every other combination is ignored.
        if (requestCode == 2){
            when(resultCode){
                1 -> {
                    // The dialog stays up for a fixed 3500 ms on a worker thread, which then
                    // dismisses it. The completion toast is posted back to the UI thread.
                    val dialog = ProgressDialog.show(this, "Loading...", "正在加载医院数据...")

                    val t = Thread(Runnable {
                        try {
                            Thread.sleep(3500)
                            dialog.dismiss() // 使进度条消失

// 加载完后进行界面更新
                            runOnUiThread{
                                Toast.makeText(this,"医院数据加载完成",Toast.LENGTH_LONG).show()
                            }
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    })
                    t.start()
                }

            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The user is reloaded so that initUI and the presenter built below see whatever
        // HospitalActivity or a re-login saved. user!! at the presenter line requires a stored
        // user.
        user = DTOUser.getUser(this)
        if (textViewForHospitalName!= null) {
            val hospitalUser = DTOUser.getUser(this)!!
            textViewForHospitalName!!.text = hospitalUser.hospitalName
        }
        mPresenter!!.initDataAndUI()
        mPresenter!!.calculateLocalDatabaseSize()
        mPresenter!!.checkRemoteBaseData()
        handlerThread=   HandlerThread("login-activity");
        handlerThread!!.start();
        val localEquipmentRepository = Injection.providerLocalEquipmentRepository(this)
        val localSyncDataRepository = Injection.providerLocalSyncDataRepository(this)
        val localSyncDataLogRepository = Injection.providerLocalSyncDataLogRepository(this)
        MyPresenter(localEquipmentRepository, localSyncDataRepository,localSyncDataLogRepository,this,user!!)

        // Message 0 goes to the main thread and schedules calculateLocalDatabaseSize 3000 ms
        // later. The no-argument Handler is created inside runOnUiThread, so it binds to the main
        // looper.
        handler = object : android.os.Handler(handlerThread!!.getLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    runOnUiThread(object : Runnable{
                        override fun run() {
                            android.os.Handler().postDelayed(Runnable {
                                mPresenter!!.calculateLocalDatabaseSize()
                            }, 3000)
                        }

                    })


                }
            }
        }

        // Sets the refresh state from the current sync status before any change arrives. It must
        // come after handler is assigned because setRefreshActionButtonState uses handler!!.
        mSyncStatusObserver.onStatusChanged(0);
        // Listen for pending and active sync state changes
        val mask = ContentResolver.SYNC_OBSERVER_TYPE_PENDING or ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE
        // The returned handle is kept so that onPause can remove exactly this listener.
        mSyncObserverHandle = ContentResolver.addStatusChangeListener(mask, mSyncStatusObserver)
        // The refresh is scheduled 1500 ms later on the main looper, after the listener above is
        // registered, so its pending and active states are observed.
        android.os.Handler().postDelayed({
            SyncUtils.TriggerRefresh()
        }, 1500)
        // Started on every resume and stopped in onPause, so logcat is captured only while the
        // screen is in the foreground.
        LogcatFileManager.getInstance().startLogcatManager(this)
    }

    override fun onPause() {
        super.onPause()
        LogcatFileManager.getInstance().stopLogcatManager()
        // quitSafely lets messages already due run before the thread ends; handler is then dropped
        // so a new one is built on the next resume.
        handlerThread?.quitSafely()
        handlerThread = null
        handler = null

        // The field is copied into a local before the null check so that the smart cast applies;
        // then it is cleared so the listener is never removed twice.
        val handle = mSyncObserverHandle
        if (handle != null) {
            ContentResolver.removeStatusChangeListener(handle);
            this.mSyncObserverHandle = null;
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registered once in onCreate, so it is unregistered only here, at the matching point in
        // the lifecycle.
        val broadcastReceiver = this.broadcastReceiver
        if (broadcastReceiver !=null){
            unregisterReceiver(broadcastReceiver)
        }
    }

    /**
     * Only the positive button starts deleteData, and the dialog cannot be dismissed by touching
     * outside it.
     */
    private fun openAlert(){
        val alertDialog = AlertDialog.Builder(this).setMessage(R.string.delete_all_local_data)

                .setPositiveButton(R.string.delete, { dialog, which ->
                    Log.e("","删除所有数据")
                    deleteData()
                })
                .setNegativeButton(R.string.cancel, { dialog, which ->
                    Log.e("","取消删除所有数据")
                })
                .create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()

    }

    /**
     * The progress UI is shown and sized to 6 steps before the presenter starts deleting. That
     * order means the first deleteAllDataOnProgress lands on a visible bar.
     */
    private fun deleteData(){
        runOnUiThread(object : Runnable{
            override  fun run() {
                showProgressBarFile()
                progressBar_file.max=6
                progressBar_file.progress=0
            }

        })

        mPresenter!!.deleteAllData()

    }

    /**
     * While the bar is visible the delete icon is hidden, so a second deletion cannot start until
     * hideProgressBarFile runs on success.
     */
    private fun showProgressBarFile(){
        progressBar_file.visibility = View.VISIBLE
        textView40.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.delete).visibility = View.INVISIBLE
    }

    private fun hideProgressBarFile(){
        progressBar_file.visibility = View.INVISIBLE
        textView40.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.delete).visibility = View.VISIBLE
    }

    private fun logout(){
        //Clear user info from the sharepreference

        val user = DTOUser.getUser(this)

        val currentHospitalId = user!!.hospitalId
        val currentHospitalName = user.hospitalName
        val currentUserId = user.userId

        // Each entry has the form userId-hospitalId-hospitalName, for example "u1-h2-A".
        val currentInfo = currentUserId+"-"+currentHospitalId+"-"+currentHospitalName


        DTOUser.clear(this)

        val spInfo = DTOUser.getCurrentHospital(this)

        // The hospital list holds "+"-separated entries with one entry per user. An exact match
        // leaves it unchanged. The entry whose user id field is this userId is replaced.
        // Otherwise the new entry is appended. For example, "u1-h1-A+u2-h3-B" becomes
        // "u1-h2-A+u2-h3-B" when u1 logs out at h2.
        if (spInfo!=null){

            var newSpInfo = ""

            // Wrapping both sides in "+" makes only whole entries match. "+u1-h2-A+" is not found
            // in "+u11-h2-A+", so another user's entry is never taken as this one.
            if (!"+$spInfo+".contains("+$currentInfo+")){
                // The leading "+" and trailing "-" anchor the user id to the start of an entry, so
                // u1 does not match "u11-...".
                if ("+$spInfo".contains("+$currentUserId-")){

                    // A single entry of this userId is replaced outright.
                    if (spInfo.split("+").size==1){
                        DTOUser.clearCurrentHospital(this)
                        DTOUser.saveCurrentHospital(this,"$currentInfo")
                    }else{
                        // Every entry whose user id matches is replaced, and the rest are kept in
                        // order. Each entry gets a trailing "+", and the last one is cut off by
                        // the substring that follows.
                        val spList = spInfo.split("+")

                        for (i in 0 until spList.size){

                            if (spList[i].startsWith("$currentUserId-")){
                                newSpInfo = newSpInfo+currentInfo+"+"
                            }else{
                                newSpInfo = newSpInfo+spList[i]+"+"
                            }
                        }
                        newSpInfo = newSpInfo.substring(0,newSpInfo.length-1)
                        DTOUser.saveCurrentHospital(this,newSpInfo)
                    }

                }else {
                    // No entry for this user exists, so the new one is appended after a "+"
                    // separator.
                    DTOUser.saveCurrentHospital(this,"$spInfo"+"+"+"$currentInfo")
                }
            }

        }else{
            // With no stored list, the list starts with just this entry.
            DTOUser.saveCurrentHospital(this,"$currentInfo")
        }


        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes this activity and the rest of the task, so Back from
        // login cannot return to a logged-out screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        overridePendingTransition(R.anim.left_in,R.anim.right_out)

    }

    private fun sendLog(){
        // The buttons can be recolored only after show(), because AlertDialog creates them then.
        // The positive button opens ContractUsActivity.
        val alertDialog = AlertDialog.Builder(this)
                .setTitle(Html.fromHtml("<font color=\"black\" ><strong>联系我们</strong></font>"))
                .setIcon(R.mipmap.upload)
                .setMessage("如果使用过程中遇到任何问题或者建议可以发送给我们,我们会尽快为您解答!")
                .setPositiveButton(Html.fromHtml("<font color=\"black\" ><strong>准备发送</strong></font>"), { dialog, which ->

                    startActivity<ContractUsActivity>()
                })
                .setNegativeButton(Html.fromHtml("<font color=\"black\" ><strong>暂时没有</strong></font>"),{ dialog, which ->})
                .show()
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
    }

    private fun back(){

        this.finish()

    }

    /**
     * The which argument is ignored. Each call re-reads the active and pending state from
     * ContentResolver on the UI thread, so a stale or repeated callback still yields the current
     * state.
     */
    private val mSyncStatusObserver = object : SyncStatusObserver {
        /** Callback invoked with the sync adapter status changes. */
        override fun onStatusChanged(which: Int) {
            runOnUiThread(Runnable {
                val account = GenericAccountService.GetAccount(SyncUtils.ACCOUNT_TYPE);
                if (account == null) {
                    // GetAccount() returned an invalid value. This shouldn't happen, but
                    // we'll set the status to "not refreshing".
                    setRefreshActionButtonState(false);
                    return@Runnable
                }
                // Test the ContentResolver to see if the sync adapter is active or pending.
                // Set the state of the refresh button accordingly.
                val syncActive = ContentResolver.isSyncActive(account, SyncUtils.CONTENT_AUTHORITY);
                val syncPending = ContentResolver.isSyncPending(account, SyncUtils.CONTENT_AUTHORITY)
                setRefreshActionButtonState(syncActive || syncPending)
            })

        }
    }
    /**
     * Holds the opaque handle returned by addStatusChangeListener while registered, and null
     * otherwise.
     */
    private var mSyncObserverHandle: Any? = null

    /**
     * Once no sync is active or pending, resets the offline data UI and asks the
     * handler to recalculate the local database size.
     *
     * @param refreshing True if a sync is active or pending, false otherwise
     */
    @TargetApi(11)
    fun setRefreshActionButtonState(refreshing: Boolean) {

        // A sync that is active or pending changes nothing. handler!! requires onResume to have
        // created the handler and onPause not to have cleared it yet.
        if (!refreshing) {
            updateOfflineDataSuccess()
            val message = Message()
            message.what = 0
            handler!!.sendMessage(message)
        }
    }


    /**
     * Created and registered in onCreate and unregistered in onDestroy.
     */
    private var broadcastReceiver : UpdateUIBroadcastReceiver? = null
    private var checkUpdateImage: ImageView? = null
    private var  updatingApk: TextView? = null
    private var progressBarApk : ProgressBar?=null
    private var  feedback: ImageView?= null
    private var currentApkVersion : TextView? = null
    private var needUpdateToVersion : TextView ? = null

    /**
     * Holds the update views from onCreate so that a broadcast with action action.updateUI can
     * change them from outside the activity.
     */
    class UpdateUIBroadcastReceiver  constructor(context: Context,imageView: ImageView,updatingApk: TextView, progressBar: ProgressBar ): BroadcastReceiver() {

        private val context : Context = context
        private val checkUpdateImage: ImageView = imageView
        private val  updatingApk: TextView = updatingApk
        private val  progressBar: ProgressBar = progressBar

        override fun onReceive(context: Context?, intent: Intent?) {

            // intent must be non-null. Only a "flag" extra equal to the string "true" takes the
            // success path; any other value, or no extra at all, shows the failure toast and
            // resets the APK progress views.
            if (intent!!.getStringExtra("flag")=="true"){
                 if(checkUpdateImage !=null){
                     checkUpdateImage.visibility =View.INVISIBLE
                     updatingApk.visibility = View.INVISIBLE
                 }
            }else{
                Toast.makeText(context,"网络中断异常,下载失败!",Toast.LENGTH_LONG).show()
                progressBar.progress=0
                progressBar.visibility = View.INVISIBLE
                checkUpdateImage.visibility = View.VISIBLE
                updatingApk.visibility = View.INVISIBLE
            }
        }

    }

    /**
     * The given handler decides which thread onReceiveResult runs on, and it must be the UI thread
     * because the bar is changed directly.
     */
    class DownloadReceiver(progressBar: ProgressBar,handler: Handler?) : ResultReceiver(handler) {
        private var progressBar : ProgressBar = progressBar
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            super.onReceiveResult(resultCode, resultData)

            // Only result code 8344 is handled, and every other code is ignored. A progress of 40
            // shows the bar at 40; a progress of exactly 100 sets it and then hides the bar.
            if (resultCode == 8344) {
                val progress = resultData.getInt("progress")
                if (100 != progress) {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = progress
                } else {
                    progressBar.progress = progress
                    progressBar.visibility = View.INVISIBLE
                }


            }
        }

    }
}
