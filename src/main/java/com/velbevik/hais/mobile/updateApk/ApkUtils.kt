/*
 * Builds and launches the system install screen for a downloaded APK file. installApk starts the
 * intent that getApkInstallIntent returns. On API levels above M the APK is exposed as a content
 * URI through FileProvider with a temporary read grant. On older levels getApkUri makes the file
 * world-readable with chmod 644 and passes a plain file URI.
 */
package com.velbevik.hais.mobile.updateApk

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.util.Log
import java.io.File
import java.io.IOException

object ApkUtils {
    /**
     * 安装apk
     * @param context 上下文
     * @param apkFile 要安装的apk文件
     */
    fun installApk(context: Context, apkFile: File) {
        val installAPKIntent = getApkInstallIntent(context, apkFile)
        context.startActivity(installAPKIntent)
    }

    /*** 获取安装APK Intent ***/
    fun getApkInstallIntent(context: Context, apkFile: File): Intent {
        val installAPKIntent = Intent(Intent.ACTION_VIEW)      // 安装APK
        // Needed when the context is not an Activity, since starting an activity from elsewhere
        // requires a new task.
        installAPKIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri: Uri
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // getUriForFile throws IllegalArgumentException if no provider with this authority is
            // found or the file lies outside its configured paths.
            uri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".update.provider",
                    apkFile
            )
            installAPKIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)      //临时读取权限
        } else {
            uri = getApkUri(apkFile)
        }
        installAPKIntent.setDataAndType(uri, "application/vnd.android.package-archive")

        return installAPKIntent
    }

    /**
     * 修改文件访问权限，并返回文件Uri
     */
    private fun getApkUri(apkFile: File): Uri {
        Log.d("UpdateChecker",apkFile.toString())
        try {
            val command = arrayOf("chmod", "644", apkFile.toString())
            val builder = ProcessBuilder(*command)
            // The process is started but not waited for; an IOException from starting it is
            // ignored and the file URI is still returned.
            builder.start()
        } catch (e: IOException) {

        }
        val uri = Uri.fromFile(apkFile)
        Log.d("UpdateChecker",uri.toString())
        return uri
    }

}
