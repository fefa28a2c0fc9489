/*
 * Runs the login screen as the view side of a LoginContract pair: the LoginPresenter built in
 * onCreate ends up in mPresenter, the login button forwards the typed credentials to it, and it
 * answers through showErrorMsg or loginSuccess. LogcatFileManager captures the log only while the
 * screen is in the foreground, started in onResume and stopped in onPause. onCreate also makes the
 * status bar transparent, opens WebViewActivity from the underlined privacy link and sets up Bugly
 * crash reporting.
 */
package com.velbevik.hais.mobile.activity

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.velbevik.hais.mobile.MainActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.login.LoginContract
import com.velbevik.hais.mobile.activity.login.LoginPresenter
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.log.LogcatFileManager
import com.velbevik.hais.mobile.updateApk.AppUtils
import com.tencent.bugly.crashreport.CrashReport
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LoginActivity : AppCompatActivity(), LoginContract.View {


    private var mPresenter: LoginContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter registers itself through setPresenter
        LoginPresenter(
          Injection.providerLoginRepository(this), this)

        // With LAYOUT_FULLSCREEN and LAYOUT_STABLE the layout draws under the transparent status
        // bar, and its insets stay fixed when the system bars change.
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE


        setContentView(R.layout.activity_login)

        findViewById<TextView>(R.id.version).text = "3.0.7"

        findViewById<Button>(R.id.login_btn).setOnClickListener {
            // Until setPresenter has run, mPresenter is null and a click does nothing.
            mPresenter?.apply {
                val username = findViewById<EditText?>(R.id.username)?.text.toString()
                val password = findViewById<EditText?>(R.id.password)?.text.toString()
                login(username, password)
            }
        }

        val privacyLink = findViewById<TextView>(R.id.my_secret)
        privacyLink.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        privacyLink.paint.isAntiAlias = true//抗锯齿
        privacyLink.setOnClickListener {
            Log.e("TAG","点击webView")
              startActivity<WebViewActivity>()

        }

        initBugly()
    }

    override fun onResume() {
        super.onResume()
        // Log capture runs while the screen is shown and is stopped in onPause.
        LogcatFileManager.getInstance().startLogcatManager(this)
    }

    private fun initBugly(){
        val strategy = CrashReport.UserStrategy(applicationContext)
        strategy.appVersion = AppUtils.getVersionName(this)
        strategy.appPackageName = packageName
        strategy.setAppReportDelay(20000) // 20s
        // 初始化Bugly
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true, strategy)
    }

    override fun showErrorMsg(msg: String) {
        // Posting the toast to the UI thread lets the presenter call this from any thread.
        runOnUiThread {
              toast(msg)
        }
    }

    override fun loginSuccess(user: DTOUser) {
        // Finishing removes the login screen, so pressing back in MainActivity does not return to
        // it.
        startActivity<MainActivity>()
        finish()
    }

    override fun setPresenter(presenter: LoginContract.Presenter) {
        mPresenter = presenter
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onPause() {
        super.onPause()
        LogcatFileManager.getInstance().stopLogcatManager()
    }
}
