/*
 * Generic view contract that receives its presenter through setPresenter.
 */
package com.velbevik.hais.mobile.activity

/**
 * 视图接口的基类
 */
interface BaseView<in T> {

    fun setPresenter(presenter: T)
}
