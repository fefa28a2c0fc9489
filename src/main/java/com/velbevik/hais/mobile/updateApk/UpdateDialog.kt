/*
 * Shows a non-cancelable prompt with the update text. Accepting starts DownloadService for the
 * given URL with a receiver bound to the progress bar, and swaps the image view for the updating
 * text. Cancelling only closes the dialog.
 */
package com.velbevik.hais.mobile.updateApk

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.MyActivity

import kotlin.jvm.JvmStatic

/**
 * 新版本提示框
 *
 */
object UpdateDialog {


    @JvmStatic
    fun show(context: Context, content: String?, downloadUrl: String, imageView: ImageView, updatingTextView: TextView, progressBarApk: ProgressBar) {
        // Only an Activity that isn't finishing may host the dialog; any other context returns
        // without showing anything.
        if (!isContextValid(context)) {
            return
        }

        val builder = AlertDialog.Builder(context, R.style.MyDialogStyle)
                .setTitle(R.string.android_auto_update_dialog_title)
                .setMessage(content)
                .setPositiveButton(R.string.android_auto_update_dialog_btn_download) { dialog, which ->

                    goToDownload(context, downloadUrl, imageView, updatingTextView, progressBarApk)
                }
                .setNegativeButton(R.string.android_auto_update_dialog_btn_cancel) { dialog, which ->
                    //do nothing
                }
                .setCancelable(false)

        val dialog = builder.create()
        dialog.show()
        // Buttons exist only after show(), so their text colours are set afterwards.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
    }

    private fun isContextValid(context: Context): Boolean {
        return context is Activity && !context.isFinishing
    }

    private fun goToDownload(context: Context, apkUrl: String, imageView: ImageView, updatingTextView: TextView, progressBarApk: ProgressBar) {
        val intent = Intent(context.applicationContext, DownloadService::class.java)
        // Handler() binds to the calling thread's looper, so the receiver's callbacks run there;
        // the cast selects the Parcelable overload of putExtra.
        intent.putExtra("receiver", MyActivity.DownloadReceiver(progressBarApk, Handler()) as Parcelable)//将接收器传递进服务
        intent.putExtra("url", apkUrl)
        context.startService(intent)
        //隐藏图标，显示更新中文本
        imageView.visibility = View.INVISIBLE
        // The views change as soon as the service is asked to start, not when the download begins.
        updatingTextView.visibility = View.VISIBLE
    }

}
