/*
 * Carries out the department selection screen's actions through the equipment and sync
 * repositories and passes their results to the view. The constructor binds the presenter to the
 * view, which must also be an Activity because it is the context used to persist the user. A
 * department change on the equipment is also copied into the user object and stored.
 */
package com.velbevik.hais.mobile.activity.departmentselect

import android.app.Activity
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalDepartment
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.repository.LocalEquipmentRepository
import com.velbevik.hais.mobile.data.repository.LocalSyncDataRepository
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.data.source.local.SyncDataSource

class DepartmentSelectPresenter(val localEquipmentRepository: LocalEquipmentRepository, val mView: DepartmentSelectContract.View, val qrCode:String, val user:DTOUser, val localSyncDataRepository: LocalSyncDataRepository):DepartmentSelectContract.Presenter {

    private lateinit var mActivity: Activity

    init {
        // The cast throws ClassCastException if the view is not an Activity, and the Activity is
        // needed later for DTOUser.saveUser.
        mActivity = mView as Activity
        mView.setPresenter(this)
    }

    override fun initData() {
        // Throws if the user has no hospitalId; departments are loaded per hospital and handed to
        // the view unchanged.
        this.localSyncDataRepository.loadDepartmentByHospitalId(this.user.hospitalId!!, object: SyncDataSource.GetLocalDepartCallback {
            override fun onSuccess(departs: List<LocalDepartment>) {
                mView.initDataSuccess(departs)
            }
        })
    }

    override fun updateDepart(departId:String?, departName:String) {
        this.localEquipmentRepository.updateEquipmentDepartByQrCode(this.user.userId, this.user.hospitalId, this.qrCode, departId,
                departName, object : EquipmentDataSource.UpdateCallback{
            override fun onSuccess() {
                // The user is changed only after the equipment update succeeds, then serialized
                // and saved before the view is told, so the stored user matches the equipment's
                // department.
                user.departId = departId
                user.departName = departName
                DTOUser.saveUser(mActivity, DTOUser.serialize(user))
                mView.updateSuccess()
            }
        })
    }

    override fun saveDepart(departName:String) {
        // The name is trimmed before saving, so " Ward A " is stored as "Ward A"; the view gets no
        // notice when this finishes.
        this.localSyncDataRepository.saveDepartment(this.user.hospitalId, departName.trim(), object: SyncDataSource.UpdateCallback {
            override fun onSuccess() {
                // Nothing to do once the department is saved
            }
        })
    }

    /**
     * insertEquipmentSuccess is called only after the repository reports the save succeeded.
     */
    override fun insertEquipmentAfterDepartment(localEquipment: LocalEquipment) {
        this.localEquipmentRepository.saveLocalEquipment(localEquipment, object : EquipmentDataSource.saveLocalEquipmentCallback {
            override fun onSuccess() {
                mView.insertEquipmentSuccess()
            }

        })
    }


}
