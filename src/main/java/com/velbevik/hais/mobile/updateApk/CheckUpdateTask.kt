/*
 * Runs an update check as an AsyncTask and reacts on the UI thread. An optional progress dialog is
 * shown in onPreExecute and dismissed in onPostExecute. The background step waits half a second
 * and joins currentVersion and updateInfo with "##". compareVersion then parses that text and, if
 * the target version is newer, shows a notification or an update dialog depending on mType.
 */
package com.velbevik.hais.mobile.updateApk

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.velbevik.hais.mobile.R

class CheckUpdateTask(private val mContext: Context,
                      private val mType: Int,
                      private val mShowProgressDialog: Boolean,
                      private val currentVersion : String,
                      private val updateInfo : String,
                      private val imageView: ImageView,
                      private val updatingTextView: TextView,
                      private val progressBarApk : ProgressBar) : AsyncTask<Void, Void, String>() {

    private var dialog: ProgressDialog? = null

    override fun onPreExecute() {
        if (mShowProgressDialog) {
            dialog = ProgressDialog(mContext)
            dialog!!.setMessage(mContext.getString(R.string.android_auto_update_dialog_checking))
            dialog!!.show()
        }
    }

    override fun onPostExecute(result: String) {
        // The safe call covers the case where no dialog was created because mShowProgressDialog
        // was false.
        if (dialog?.isShowing == true) {
            dialog!!.dismiss()
        }
        // Always true here, because doInBackground returns text that contains "##".
        if (!TextUtils.isEmpty(result)) {
            compareVersion(result)
        }
    }

    private fun compareVersion(result: String) {
        val regex = Regex("##")
        // Expects at least four fields, current version, target version, APK URL and message;
        // fewer parts throw IndexOutOfBoundsException, and a non-numeric version part makes
        // parseInt throw NumberFormatException.
        val infos = result.split(regex)
        val currentVersion =  infos[0].split(".")
        val needToVersion = infos[1].split(".")
        val apkUrl = infos[2]
        val updateMessage = infos[3]
        // Compared part by part as numbers, a missing part counting as 0: 2.0 is newer than 1.10.
        val newer = (0 until maxOf(currentVersion.size, needToVersion.size)).map {
            // Example: current 1.2.3 against target 1.2 gives differences 0, 0 and 0-3, so the
            // first non-zero value is -3 and no update is offered.
            Integer.parseInt(needToVersion.getOrElse(it) { "0" }) - Integer.parseInt(currentVersion.getOrElse(it) { "0" })
        }.firstOrNull { it != 0 } ?: 0
        if (newer > 0) {
            // 2: notification, 1: dialog
            if (mType == 2) {
                val notificationHelper = NotificationHelper(mContext)
                notificationHelper.showNotification(updateMessage,apkUrl)
            } else if (mType == 1) {
                showDialog(mContext, updateMessage, apkUrl,imageView,updatingTextView,progressBarApk)
            }
            // Any mType other than 1 or 2 finds a newer version but shows nothing.
            return
        }
        // The "no update" toast appears only for checks that showed the progress dialog, so
        // background checks stay silent.
        if (mShowProgressDialog) {
            Toast.makeText(mContext, mContext.getString(R.string.android_auto_update_toast_no_new_update),
                    Toast.LENGTH_SHORT).show()
        }
    }

    private fun showDialog(context: Context, content: String, apkUrl: String,imageView: ImageView,updatingTextView: TextView,progressBarApk: ProgressBar) {
        UpdateDialog.show(context, content, apkUrl,imageView,updatingTextView,progressBarApk)
    }

    override fun doInBackground(vararg params: Void): String? {
        Thread.sleep(500)
        return "$currentVersion##$updateInfo"
    }
}
