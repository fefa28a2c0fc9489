/*
 * Shows one bundled HTML page full-screen in a WebView built in code, with no layout file and
 * default WebView settings, so page JavaScript stays off.
 */
package com.velbevik.hais.mobile.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView

/**
 * 隐私政策: the page shipped with the app in assets/privacy.html.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl("file:///android_asset/privacy.html")
    }
}
