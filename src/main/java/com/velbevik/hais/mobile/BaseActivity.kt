/*
 * Base activity that keeps the screen in portrait, lays content out behind a transparent status
 * bar and sends the user to LoginActivity when no user with a username can be loaded. The login
 * check runs in onCreate and again on every resume that follows a pause. The isFirst flag skips a
 * second check on the first resume after creation. Subclasses read user, which checkLogin fills.
 */
package com.velbevik.hais.mobile

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.velbevik.hais.mobile.activity.LoginActivity
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.sync.SyncUtils

open class BaseActivity : AppCompatActivity() {

    private var isFirst: Boolean = false
    var user: DTOUser? = null
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设为竖屏，不会因手机横着而跟着横着
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        checkLogin()
        // Set after the check so the onResume that follows onCreate does not repeat it; onPause
        // clears it again.
        isFirst = true
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    override fun onResume() {
        super.onRestart()
        super.onResume()
        SyncUtils.CreateSyncAccount(this)
        if (!isFirst) {
            checkLogin()
        }
    }

    override fun onPause() {
        super.onPause()
        isFirst = false
    }

    /**
     * Loads the user only while user is null; once cached, the same object is reused and only its
     * username is rechecked. On failure it starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and
     * finishes this activity.
     */
    private fun checkLogin(): Boolean {
        var isLogin = false
        if (user == null) {
            user = DTOUser.getUser(this)
            if (user == null || user!!.username == null) {
                isLogin = false
            } else {
                isLogin = true
            }
        } else {
            if (user!!.username == null) {
                isLogin = false
            } else {
                isLogin = true
            }
        }

        if (!isLogin) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
        return isLogin
    }
}
