package com.velbevik.hais.mobile.activity.main

import android.content.Context
import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.DTOUser

/**
 * 主界面的契约类：包括View和Persenter接口
 */
interface MainContract {

    /**
     * 基础View
     * @param Presenter 继承BasePresenter的子Persenter接口
     */
    interface View : BaseView<Presenter> {
        /**
         * 基础初始化界面的方法
         * @param user 要显示的数据具体的实现
         */
        fun initUI(user: DTOUser)

        /**
         * 基础更新界面最上面我的界面的方法
         * @param isShow 是否显示的标志：是显示，否隐藏
         */
        fun updateMyUI(isShow: Boolean)

        /**
         * 更新设备界面的待上传提示
         * @param isShow 是否显示的标志：是显示，否隐藏
         */
        fun updateEquipmentUI(isShow: Boolean)
    }

    /**
     * 基础Persenter
     */
    interface Presenter : BasePresenter {
        /**
         * 基础初始化数据的方法
         * @param context 当前界面的Context
         */
        fun initDataAndUI(context: Context)

        /**
         * 基础检查远程是否有更新数据的方法
         */
        fun checkRemoteBaseData()

        /**
         * 检查本地是否有待上传的设备数据
         */
        fun checkUploadingEquipment()
    }
}
