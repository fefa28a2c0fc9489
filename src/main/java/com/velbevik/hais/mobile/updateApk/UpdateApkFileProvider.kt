/*
 * Subclasses FileProvider without changes, so all behaviour comes from FileProvider.
 */
package com.velbevik.hais.mobile.updateApk

import android.support.v4.content.FileProvider

class UpdateApkFileProvider : FileProvider()
