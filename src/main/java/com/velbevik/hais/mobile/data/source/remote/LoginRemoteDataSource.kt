/*
 * Contract for an asynchronous login by username and password whose outcome comes back through
 * OkHttp Call and Response callbacks.
 */
package com.velbevik.hais.mobile.data.source.remote

import okhttp3.Call
import okhttp3.Response
import java.io.IOException

interface LoginRemoteDataSource {

    fun login(username: String, password: String, callback: ResponseCallback)

    interface ResponseCallback {

        fun onFailure(call: Call, e: IOException)

        @Throws(IOException::class)
        fun onResponse(call: Call, response: Response)
    }
}
