/*
 * Sends the login form asynchronously and passes OkHttp's failure or response to the caller's
 * callback without inspecting or changing it.
 */
package com.velbevik.hais.mobile.data.source.remote.impl

import com.velbevik.hais.mobile.BuildConfig
import com.velbevik.hais.mobile.data.source.remote.LoginRemoteDataSource
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * POSTs the username and password as a form to the login path. Any HTTP status reaches
 * onResponse on an OkHttp worker thread, with the body still open.
 */
class LoginRemoteDataSourceImpl : LoginRemoteDataSource {

    override fun login(username: String, password: String, callback: LoginRemoteDataSource.ResponseCallback) {
        val body = FormBody.Builder()
                .add("username", username)
                .add("password", password)
                .build()
        // The host and path are joined with no separator added, so any slash between them has to
        // be part of BASE_HOST.
        val request = Request.Builder()
                .url(BuildConfig.BASE_HOST + LOGIN)
                .post(body)
                .build()
        // Each login builds a fresh OkHttpClient with default timeouts, sharing no connection pool
        // or settings with other calls.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(call, e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                callback.onResponse(call, response)
            }
        })
    }

    companion object {
        @Volatile
        var INSTANCE: LoginRemoteDataSourceImpl? = null
        private const val LOGIN = "login"

        /**
         * Double-checked locking on the volatile INSTANCE creates at most one instance, even when
         * first called from several threads.
         */
        fun getInstance(): LoginRemoteDataSourceImpl {
            if (INSTANCE == null) {
                synchronized(LoginRemoteDataSourceImpl::class) {
                    if (INSTANCE == null) {
                        INSTANCE = LoginRemoteDataSourceImpl()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
