/*
 * Every call posts or removes one notification under a fixed id, so each call replaces what the
 * last one showed.
 */
package com.velbevik.hais.mobile.updateApk

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.velbevik.hais.mobile.R

/**
 * The download's notification: progress while the new version downloads, or a plain message.
 */
class NotificationHelper(private val context: Context) {

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        // Notification channels exist only from API 26, so older systems skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        }
    }

    private fun builder() = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.app_name))

    fun updateProgress(progress: Int) {
        // Progress counts out of 100, so 42 fills the bar to 42/100 and shows 42% in the text;
        // ongoing keeps it from being swiped away.
        manager.notify(NOTIFICATION_ID, builder()
                .setContentText("正在下载：$progress%")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .build())
    }

    fun showNotification(title: String, content: String) {
        // The title set here overrides the app name that builder() puts in, and autoCancel drops
        // the message once tapped.
        manager.notify(NOTIFICATION_ID, builder()
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .build())
    }

    fun cancel() {
        manager.cancel(NOTIFICATION_ID)
    }

    companion object {
        private const val CHANNEL_ID = "update"
        private const val NOTIFICATION_ID = 8344
    }
}
