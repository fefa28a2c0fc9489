package com.velbevik.hais.mobile.data.source.remote

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

/**
 * Declares an asynchronous upload of a local file to a remote relative path, using the OSS SDK
 * request and result types. Either of the two failure exceptions may be null. A separate callback
 * covers a local file that cannot be found.
 */
interface ImageRemoteDataSource {

    fun asyncPutImage(relativePath: String, localFile: String, callback: ResponseCallback)

    interface ResponseCallback {
        fun onSuccess(request: PutObjectRequest, result: PutObjectResult)
        fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?)
        fun localFileNotFound(path: String)
    }
}
