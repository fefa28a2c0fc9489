/*
 * Returns the device's Android release, model and brand straight from Build.
 */
package com.velbevik.hais.mobile.utils

import android.os.Build

object SystemUtil {

    fun getSystemVersion(): String = Build.VERSION.RELEASE

    fun getSystemModel(): String = Build.MODEL

    fun getDeviceBrand(): String = Build.BRAND
}
