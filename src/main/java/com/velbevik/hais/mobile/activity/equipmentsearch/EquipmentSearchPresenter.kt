/*
 * Forwards equipment searches from the view to the local equipment repository and reports every
 * outcome through the view's single display method. The isAuto flag and search value are passed
 * through unchanged, so the view receives them back with each result.
 */
package com.velbevik.hais.mobile.activity.equipmentsearch

import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.repository.LocalEquipmentRepository
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource

class EquipmentSearchPresenter(val localEquipmentRepository: LocalEquipmentRepository,
                               val mView: EquipmentSearchContract.View)
    : EquipmentSearchContract.Presenter
{

    init {
        // Registering during construction means the view can call this presenter as soon as the
        // object exists.
        mView.setPresenter(this)
    }

    /**
     * 搜索设备
     */
    override fun listLocalEquipmentByQrCodeOrAssetNumberOrEquNameOrEquModel(isAuto: Boolean, value: String, hospitalId: String,
                                                                            userId: String)
    {
        localEquipmentRepository.listLocalEquipmentByQrCodeOrAssetNumberOrEquNameOrEquModel(value, hospitalId, userId,
                object : EquipmentDataSource.LoadLocalEquipmentsCallback {
                    override fun onLocalEquipmentsLoaded(localEquipments: List<LocalEquipment>) {
                        mView.showLocalEquipmentsListView(isAuto, value, localEquipments)
                    }

                    override fun onDataNotAvailable() {
                        // A missing result is shown as an empty list, so the view treats no data
                        // like a search with zero matches.
                        mView.showLocalEquipmentsListView(isAuto, value, ArrayList())
                    }
                })
    }

}
