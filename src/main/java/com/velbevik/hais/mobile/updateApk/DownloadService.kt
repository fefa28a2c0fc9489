/*
 * Downloads an APK on the IntentService worker thread, writes it to the cache directory and asks
 * ApkUtils to install it. Percentage progress goes both to a notification and to the
 * ResultReceiver the caller put in the intent. The volatile flag links the worker loop with
 * onDestroy: clearing it stops the loop between reads and skips installation. After the loop ends,
 * whether completed or cancelled, an "action.updateUI" broadcast carries "flag" as "true"; the
 * catch block sends the same broadcast with "false".
 */
package com.velbevik.hais.mobile.updateApk

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 下载apk的服务
 *
 */
class DownloadService : IntentService(TAG) {
    private var notificationHelper: NotificationHelper? = null
    /**
     * Written by onDestroy on the main thread and read by the download loop on the worker thread;
     * volatile makes the change visible to the loop.
     */
    @Volatile
    private var flag = true

    /**
     * 进行下载apk
     */
    override fun onHandleIntent(intent: Intent) {

        // The caller must put a ResultReceiver under "receiver"; UpdateDialog.goToDownload does
        // so.
        val receiver = intent.getParcelableExtra<Parcelable>("receiver") as ResultReceiver
        // Reset for each handled intent so the loop starts enabled.
        flag = true
        notificationHelper = NotificationHelper(this)

        val urlStr = intent.getStringExtra("url")
        //下载的apk文件
        var apk: File?
        var inStream: InputStream? = null
        var fs: FileOutputStream? = null
        try {
            val url = URL(urlStr)
            //打开连接
            val urlConn = url.openConnection() as HttpURLConnection
            urlConn.requestMethod = "GET"
            urlConn.doOutput = false
            urlConn.connectTimeout = 60 * 1000
            urlConn.readTimeout = 60 * 1000
            urlConn.setRequestProperty("Connection", "Keep-Alive")
            urlConn.setRequestProperty("Charset", "UTF-8")
            urlConn.setRequestProperty("Accept-Encoding", "gzip, deflate")
            urlConn.connect()

            //获取长度
            val byteTotal = urlConn.contentLength.toLong()
            var byteSum: Long = 0
            var byteRead: Int
            inStream = urlConn.inputStream
            val cache = StorageUtils.getCacheDirectory(this@DownloadService)
            //创建一个新的文件
            apk = File(cache, "排查助手")
            fs = FileOutputStream(apk)
            val buffer = ByteArray(BUFFER_SIZE)
            var oldProgress = 0
            byteRead = inStream.read(buffer)
            while (byteRead != -1 && flag) {
                byteSum += byteRead.toLong()
                fs.write(buffer, 0, byteRead)
                // Without a length from the server, no progress is reported.
                val progress = if (byteTotal > 0) (byteSum * 100L / byteTotal).toInt() else 0
                // The percentage is an integer, e.g. 30,720 of 1,000,000 bytes gives 3; only a
                // change is sent, so at most about a hundred updates reach the notification and
                // the receiver.
                if (progress != oldProgress) {
                    //如果进度与之前进度相等，则不更新
                    //将进度回发，刷新进度条
                    notificationHelper!!.updateProgress(progress)
                    val resultData = Bundle()
                    resultData.putInt("progress", progress)
                    receiver.send(8344, resultData)
                }
                oldProgress = progress
                byteRead = inStream.read(buffer)
            }
            //发送广播通知ui更新
            val updateUIIntent = Intent()
            updateUIIntent.action = "action.updateUI"
            updateUIIntent.putExtra("flag", "true")
            sendBroadcast(updateUIIntent)

            Log.e("TAG", "下载完成或取消,Service发送广播")
            //判断是否下载完毕才安装，如果未完成（用户取消）则不执行
            if (flag) {
                //安装
                ApkUtils.installApk(this, apk)
            }
            //取消通知
            notificationHelper!!.cancel()
        } catch (e: Exception) {
            Log.e("TAG", "下载安装包异常:" + e.message)
            //处理连接被中断等下载失败的异常: the UI is told of every failure, which leaves the updating state
            val updateUIIntent = Intent()
            updateUIIntent.action = "action.updateUI"
            updateUIIntent.putExtra("flag", "false")
            sendBroadcast(updateUIIntent)

        } finally {
            // Both streams are closed whether the download succeeded or failed; errors on close
            // are ignored.
            try {
                if (fs != null) {
                    fs.close()
                }
            } catch (e: IOException) {
            }

            try {
                if (inStream != null) {
                    inStream.close()
                }
            } catch (e: IOException) {
            }

        }
    }

    /**
     * Clears flag so a running download loop exits and installation is skipped, then cancels the
     * notification, creating a helper first if no intent has been handled yet.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.e("TAG", "取消服务")

        if (notificationHelper == null) {
            notificationHelper = NotificationHelper(this)
        }
        flag = false
        notificationHelper!!.cancel()
    }

    companion object {

        private val TAG = "DownloadService"
        //设置缓冲区
        private val BUFFER_SIZE = 10 * 1024
    }

}
