/*
 * Home screen whose bottom navigation bar works as a set of launch buttons for the pending-upload,
 * ledger and my screens, with a scan button that opens QrCodeActivity. Badge dots can be shown on
 * the first and third navigation items. MainPresenter is built in onCreate and reaches this view
 * through setPresenter; it reports back through initUI, updateMyUI and updateEquipmentUI. Each
 * resume refreshes presenter data, registers a sync status listener and triggers a sync after 1.5
 * s. Each pause removes the listener and the badges.
 */
package com.velbevik.hais.mobile

import android.Manifest
import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.SyncStatusObserver
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.velbevik.hais.mobile.activity.LedgerStatisticsActivity
import com.velbevik.hais.mobile.activity.MyActivity
import com.velbevik.hais.mobile.activity.PendingUploadActivity
import com.velbevik.hais.mobile.activity.QrCodeActivity
import com.velbevik.hais.mobile.activity.main.MainContract
import com.velbevik.hais.mobile.activity.main.MainPresenter
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.sync.SyncUtils
import com.velbevik.hais.mobile.data.sync.accounts.GenericAccountService
import org.jetbrains.anko.startActivity
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseActivity(), MainContract.View, EasyPermissions.PermissionCallbacks {

    //新消息小圆点
    private var badge1: View? = null
    private var badge2: View? = null

    private var itemView1: BottomNavigationItemView? = null
    private var itemView2: BottomNavigationItemView? = null

    /**
     * Filled only by setPresenter; onResume dereferences it with !!, so it must be set while
     * MainPresenter is constructed in onCreate.
     */
    private var mPresenter: MainContract.Presenter? = null
    private lateinit var navView: BottomNavigationView
    //同步监听器
    private var mSyncObserverHandle: Any? = null


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The constructed presenter is not stored here; it receives this view and the user loaded
        // by BaseActivity.onCreate.
        MainPresenter(
                Injection.providerLocalSyncDataRepository(this),
                Injection.providerLocalSyncDataLogRepository(this),
                Injection.providerLocalEquipmentRepository(this),
                this, user)

        setContentView(R.layout.activity_main)

        navView = findViewById(R.id.nav_view)
        // Makes every item uncheckable, so a tap does not leave the item highlighted.
        navView.menu.setGroupCheckable(Menu.NONE, false, true)

        navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)

        // Relies on the menu view being the navigation view's first child. Index 0 and index 2 are
        // the first and third items. Badges are inflated with attachToRoot false, so they stay
        // detached until an update method adds them.
        val menuView = navView.getChildAt(0) as BottomNavigationMenuView
        itemView1 = menuView.getChildAt(0) as BottomNavigationItemView
        badge1 = LayoutInflater.from(this).inflate(R.layout.view_notification_badge, menuView, false)
        itemView2 = menuView.getChildAt(2) as BottomNavigationItemView
        badge2 = LayoutInflater.from(this).inflate(R.layout.view_notification_badge, menuView, false)

        val startCheck = findViewById<ImageButton>(R.id.start_check)
        startCheck.setOnClickListener { startActivity<QrCodeActivity>() }
    }

    /**
     * 申请权限
     * @param requestCode Int
     * @param permissions Array<out String>
     * @param grantResults IntArray
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Hands the result to EasyPermissions, which calls the two callbacks below (both empty)
        // and the method annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

    }

    /**
     * EasyPermissions runs this again once every requested permission is granted for request code
     * 1. On that run the check passes, so nothing more happens.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private fun requestCodeQRCodePermissions() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和闪光灯的权限", REQUEST_CODE_QRCODE_PERMISSIONS, *perms)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start; when both permissions are already held, nothing is requested.
        requestCodeQRCodePermissions()
    }

    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_wait_upload -> {
                startActivity<PendingUploadActivity>()
            }
            R.id.navigation_ledger -> {
                startActivity<LedgerStatisticsActivity>()
            }
            R.id.navigation_my -> {
                startActivity<MyActivity>()
            }
        }
        // Returning false keeps the tapped item unselected, so the bar never shows a current page.
        false
    }

    override fun onResume() {
        super.onResume()
        // Order here: refresh presenter data, check for unuploaded equipment and base data, then
        // call the sync observer once by hand. The manual call applies the current sync state
        // before the listener is registered.
        mPresenter!!.initDataAndUI(this)

        // 查询未上传code
        mPresenter!!.checkUploadingEquipment()
        //如果有同步基础数据为完成的，同步一次
        mPresenter!!.checkRemoteBaseData()
        //同步状态监听
        mSyncStatusObserver.onStatusChanged(0)
        // The mask fires the observer both when a sync is queued and when one is running. The
        // handle is kept so onPause can unregister it.
        val mask = ContentResolver.SYNC_OBSERVER_TYPE_PENDING or ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE
        this.mSyncObserverHandle = ContentResolver.addStatusChangeListener(mask, this.mSyncStatusObserver)

        // The Handler is bound to the main thread's looper. The posted sync fires after 1500 ms
        // even if the activity has paused by then.
        Handler().postDelayed({
            //延迟触发一次同步
            SyncUtils.TriggerRefresh()
        }, 1500)
    }

    override fun onPause() {
        super.onPause()
        clearBadgeView()
        // The local copy allows a smart cast of the mutable field. Nulling it afterwards means a
        // later onPause does not remove the listener twice.
        val handle = mSyncObserverHandle
        if (handle != null) {
            ContentResolver.removeStatusChangeListener(handle)
            mSyncObserverHandle = null
        }
    }

    override fun initUI(user: DTOUser) {
        clearBadgeView()
        findViewById<TextView>(R.id.hospital_name).text = user.hospitalName
    }

    /**
     * 显示新通告（小圆点）
     *
     * @param isShow
     */
    override fun updateMyUI(isShow: Boolean) {
        runOnUiThread {
            if (isShow) {
                // A view can have only one parent, and addView fails on a view that already has
                // one. badge2 is therefore detached from any current parent first.
                if (badge2!!.parent != null) {
                    Log.e("TAG", "badge2:" + badge2!!.parent.javaClass)
                    (badge2!!.parent as ViewGroup).removeView(badge2)
                } else {
                    Log.e("TAG", "badge2 has no parent...")
                }
                itemView2!!.addView(badge2)
            } else {
                itemView2!!.removeView(badge2)
            }
        }
    }

    /**
     * 待上传页-待上传左上小圆点
     */
    override fun updateEquipmentUI(isShow: Boolean) {
        // Posted to the UI thread because the view changes below must run there.
        runOnUiThread {
            if (isShow) {
                itemView1!!.addView(badge1)
            } else {
                itemView1!!.removeView(badge1)
            }
        }
    }

    override fun setPresenter(presenter: MainContract.Presenter) {
        mPresenter = presenter
    }


    /**
     * 清除气泡
     */
    private fun clearBadgeView() {
        // removeView does nothing when the badge is not attached, so this can run from both initUI
        // and onPause in any state.
        itemView1!!.removeView(badge1)
        itemView2!!.removeView(badge2)
    }

    /**
     * Callback on sync status change
     */
    private val mSyncStatusObserver = SyncStatusObserver {
        // With no sync account, the screen is treated as not syncing.
        val account = GenericAccountService.GetAccount(SyncUtils.ACCOUNT_TYPE)

        if (account == null) {
            this@MainActivity.setRefreshActionButtonState(false)
        } else {
            val syncActive = ContentResolver.isSyncActive(account, SyncUtils.CONTENT_AUTHORITY)
            val syncPending = ContentResolver.isSyncPending(account, SyncUtils.CONTENT_AUTHORITY)
            // Example: active false and pending true gives true, so the badge is left untouched.
            this@MainActivity.setRefreshActionButtonState(syncActive || syncPending)
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun setRefreshActionButtonState(refreshing: Boolean) {
        if (!refreshing) {
            updateMyUI(false)
        }
    }

    companion object {
        const val REQUEST_CODE_QRCODE_PERMISSIONS = 1
    }
}
