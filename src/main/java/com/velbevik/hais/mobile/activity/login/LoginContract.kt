package com.velbevik.hais.mobile.activity.login

import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.DTOUser

/**
 * 登录界面的契约类：包括View和Persenter接口
 */
interface LoginContract {

    /**
     * 基础View
     * @param Presenter 继承BasePresenter的子Persenter接口
     */
    interface View : BaseView<Presenter> {
        /**
         * 基础显示登录成功的数据方法
         * @param user 用户表实体类的具体实现
         */
        fun loginSuccess(user: DTOUser)

        /**
         * 显示错误信息的方法
         * @param msg 错误信息提示类容
         */
        fun showErrorMsg(msg: String)
    }

    /**
     * 基础Persenter
     */
    interface Presenter : BasePresenter {
        /**
         * 登录操作
         * @param username 用户名
         * @param password 密码
         */
        fun login(username: String?, password: String?)
    }
}
