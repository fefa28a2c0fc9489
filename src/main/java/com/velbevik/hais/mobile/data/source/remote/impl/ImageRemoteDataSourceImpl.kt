/*
 * Uploads one local file as an object in a fixed bucket through an OSS client and hands the SDK's
 * success or failure to the caller's callback unchanged. getInstance builds the client once and
 * shares a single instance across the process.
 */
package com.velbevik.hais.mobile.data.source.remote.impl

import android.content.Context
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.velbevik.hais.mobile.data.source.remote.ImageRemoteDataSource
import com.velbevik.hais.mobile.utils.OssBuilder
import java.io.File

/**
 * Puts photos into the OSS bucket, with credentials from the STS server at authServerUrl.
 */
class ImageRemoteDataSourceImpl(private val bucket: String, private val oss: OSS) : ImageRemoteDataSource {

    override fun asyncPutImage(relativePath: String, localFile: String, callback: ImageRemoteDataSource.ResponseCallback) {
        // A missing local file is reported through localFileNotFound, and no request is sent.
        if (!File(localFile).exists()) {
            callback.localFileNotFound(localFile)
            return
        }
        val request = PutObjectRequest(bucket, relativePath, localFile)
        // Both results arrive on whatever thread the OSS SDK calls back on; in onFailure, either
        // exception may be null.
        oss.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                callback.onSuccess(request, result)
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                callback.onFailure(request, clientException, serviceException)
            }
        })
    }

    companion object {
        @Volatile
        var INSTANCE: ImageRemoteDataSourceImpl? = null

        /**
         * Only the first call's context, bucket, authServerUrl and endpoint are used; later calls
         * return that instance even when given different arguments. Using the application context
         * keeps the client from holding an Activity.
         */
        fun getInstance(context: Context, bucket: String, authServerUrl: String, endpoint: String): ImageRemoteDataSourceImpl {
            if (INSTANCE == null) {
                synchronized(ImageRemoteDataSourceImpl::class) {
                    if (INSTANCE == null) {
                        INSTANCE = ImageRemoteDataSourceImpl(bucket, OssBuilder.createOssClient(context.applicationContext, authServerUrl, endpoint))
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
