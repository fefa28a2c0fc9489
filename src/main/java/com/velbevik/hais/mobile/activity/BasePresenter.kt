package com.velbevik.hais.mobile.activity

/**
 * 业务接口的基类
 */

interface BasePresenter {
}
