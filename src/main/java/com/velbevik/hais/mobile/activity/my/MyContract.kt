/*
 * Splits a screen into two interfaces: Presenter methods start work, and View methods take the
 * results back. BaseView<Presenter> ties the View to this Presenter type.
 */
package com.velbevik.hais.mobile.activity.my

import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.DTOUpdateInformation

interface MyContract {

    interface View : BaseView<Presenter> {

        fun initUI(realName: String)

        /**
         * The argument is nullable, so an implementation must handle a null DTOUpdateInformation.
         */
        fun showNeedUpdateUI(updateInformation: DTOUpdateInformation?)

        fun downloadApkOnSuccess(progress: Int)

        fun showLocalDatabaseSize(size: Long)

        /**
         * Progress is a Long here, while downloadApkOnSuccess and deleteAllDataOnProgress take an
         * Int.
         */
        fun updateOfflineDataOnProgress(progress: Long)

        fun updateOfflineDataSuccess()

        fun updateOfflineDataFailed()

        fun deleteAllDataOnSuccess()

        fun deleteAllDataOnProgress(progress: Int)

        /**
         * 显示错误提示信息
         */
        fun showErrorMsg(msg: String)
    }

    interface Presenter : BasePresenter {

        fun initDataAndUI()

        fun loadOfflineData()

        fun checkRemoteBaseData()

        fun calculateLocalDatabaseSize()

        fun deleteAllData()

    }
}
