/*
 * Declares the view and presenter pair for equipment search, where the presenter receives a search
 * value together with hospital and user ids.
 */
package com.velbevik.hais.mobile.activity.equipmentsearch

import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.LocalEquipment

interface EquipmentSearchContract {

    /**
     * The isAuto and value parameters repeat the arguments of the presenter's search call, and
     * arrive alongside the matching equipment.
     */
    interface View : BaseView<Presenter> {

        /**
         * 显示设备搜索结果
         */
        fun showLocalEquipmentsListView(isAuto: Boolean, value: String,
                                        localEquipments: List<LocalEquipment>)
    }

    interface Presenter : BasePresenter {

        /**
         * 搜索设备
         */
        fun listLocalEquipmentByQrCodeOrAssetNumberOrEquNameOrEquModel(
                isAuto: Boolean,
                value: String,
                hospitalId: String, userId: String)
    }
}
