/*
 * Reads this installed package's versionName through the package manager.
 */
package com.velbevik.hais.mobile.updateApk

import android.content.Context

object AppUtils {

    @JvmStatic
    fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
