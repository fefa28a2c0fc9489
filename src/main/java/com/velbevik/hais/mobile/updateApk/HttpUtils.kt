/*
 * Fetches a URL with a plain GET and returns the body as one string, or null on any failure.
 */
package com.velbevik.hais.mobile.updateApk

import android.util.Log

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object HttpUtils {
    
    fun get(urlStr: String?): String? {
        var reader: BufferedReader? = null
        var con: HttpURLConnection? = null
        var stream: InputStream? = null
        var result: String? = null
        try {
            con = URL(urlStr).openConnection() as HttpURLConnection
            con.requestMethod = "GET"
            stream = con.inputStream
            reader = BufferedReader(InputStreamReader(stream))
            val buffer = StringBuilder()
            var line: String? = null
            // readLine drops line breaks, so the lines are joined directly: a body of "a\nb"
            // becomes "ab".
            while ((reader!!.readLine().also { line = it }) != null) {
                buffer.append(line)
            }
            result = buffer.toString()
        } catch (e: Exception) {
            // Any exception, such as a malformed or null URL or an error status, leaves result
            // null.
            Log.e("UpdateChecker", "http  error")
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
            }
            
            try {
                stream?.close()
            }catch (e: IOException) {
            }
            // Disconnect runs last, after the reader and stream are closed.
            con?.disconnect()
        }
        return result
    }
}
