package com.velbevik.hais.mobile.updateApk

import android.content.Context
import android.os.Environment
import java.io.File

object StorageUtils {

    /**
     * The app's external cache folder when external storage is mounted, else its internal cache.
     */
    fun getCacheDirectory(context: Context): File {
        val external = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) context.externalCacheDir else null
        return external ?: context.cacheDir
    }
}
