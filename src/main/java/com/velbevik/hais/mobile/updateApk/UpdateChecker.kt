/*
 * Entry point that checks its arguments and starts a CheckUpdateTask carrying the views a later
 * download will update.
 */
package com.velbevik.hais.mobile.updateApk

import android.content.Context
import android.util.Log
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 检测是否有新版本
 */
object UpdateChecker {

    /**
     * 检测更新对外接口
     */
    fun checkForDialog(context: Context?, currentVersion: String?, updateInfo: String?, imageView: ImageView?, updatingTextView: TextView, progressBarApk: ProgressBar) {

        if (context == null) {
            Log.e("UpdateChecker", "The arg context is null")
            return
        }

        // A missing version, update info or image view ends silently; only a null context is
        // logged.
        if (currentVersion == null || updateInfo == null || imageView == null) {
            return
        }
        CheckUpdateTask(context, 1, true, currentVersion, updateInfo, imageView, updatingTextView, progressBarApk).execute()
    }

}
