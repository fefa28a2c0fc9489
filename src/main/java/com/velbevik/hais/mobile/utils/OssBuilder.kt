/*
 * Builds an OSS client for the given endpoint that gets its credentials from an auth server URL,
 * with fixed timeout, concurrency and retry limits.
 */
package com.velbevik.hais.mobile.utils

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider

/**
 * 建立OSSClient
 *
 */
object OssBuilder {
    /**
     * 建立OSSClient
     *
     */
    fun createOssClient(context: Context, authServerUrl: String, endpoint: String): OSS {
        // The provider asks authServerUrl for credentials when the client needs them.
        val credentialProvider: OSSCredentialProvider = OSSAuthCredentialsProvider(authServerUrl)
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时15秒
        conf.socketTimeout = 15 * 1000 // socket超时15秒
        conf.maxConcurrentRequest = 5 // 最大并发请求数5个
        conf.maxErrorRetry = 2 // 失败后最大重试次数2次
        // A new client is built on every call; nothing is cached here.
        return OSSClient(context, endpoint, credentialProvider, conf)
    }
}
