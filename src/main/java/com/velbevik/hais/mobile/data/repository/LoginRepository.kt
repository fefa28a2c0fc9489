/*
 * Keeps one shared LoginRepository, built on the first getInstance call, and passes login
 * credentials straight to LoginRemoteDataSource, whose ResponseCallback reports the outcome.
 */
package com.velbevik.hais.mobile.data.repository

import com.velbevik.hais.mobile.data.source.remote.LoginRemoteDataSource

/**
 * 登录接口连接仓库
 */

class LoginRepository (private var loginRemoteDataSource: LoginRemoteDataSource){

    companion object {

        var INSTANCE: LoginRepository? = null

        /**
         * After the first call, the data source passed in is ignored and the stored instance is
         * returned.
         */
        fun getInstance(loginRemoteDataSource: LoginRemoteDataSource) : LoginRepository {
            if (INSTANCE == null) {
                synchronized(LoginRepository::class) {
                    if (INSTANCE == null) {
                        INSTANCE = LoginRepository(loginRemoteDataSource)
                    }
                }
            }
            return INSTANCE!!
        }
    }

    fun login(username: String, password: String, callbcak : LoginRemoteDataSource.ResponseCallback) {
        loginRemoteDataSource.login(username, password, callbcak)
    }

}
