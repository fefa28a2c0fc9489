/*
 * Defines the contract between the department selection screen and its presenter: the presenter
 * loads departments, reassigns the scanned equipment's department, adds a department name or saves
 * equipment, and the view receives the department list or success signals.
 */
package com.velbevik.hais.mobile.activity.departmentselect

import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView
import com.velbevik.hais.mobile.data.model.LocalDepartment
import com.velbevik.hais.mobile.data.model.LocalEquipment

interface DepartmentSelectContract {

    interface View : BaseView<Presenter> {

        fun initDataSuccess(departs:List<LocalDepartment>)

        fun updateSuccess()

        fun insertEquipmentSuccess()
    }

    interface Presenter : BasePresenter {

        fun initData()

        fun updateDepart(departId:String?, departName:String)

        fun saveDepart(departName:String)

        fun insertEquipmentAfterDepartment(localEquipment: LocalEquipment)
    }
}
