/*
 * Connects the photo preview view to the local equipment repository: it registers itself with the
 * view when built, passes an image update to the repository with its arguments unchanged, and
 * sends the view back a page when the save callback reports success.
 */
package com.velbevik.hais.mobile.activity.photopreivew

import com.velbevik.hais.mobile.data.repository.LocalEquipmentRepository
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource

class PhotoPreviewPresenter(val localEquipmentRepository: LocalEquipmentRepository
                            , val mView: PhotoPreviewContract.View)
    : PhotoPreviewContract.Presenter {

    init {
        mView.setPresenter(this)
    }

    override fun updateEquipmentImages(addLocalImages: List<Map<String, Any>>, deleteLocalImages: List<Map<String, Any>>,
                                       imageUrls: List<Map<String, Any>>, imageType: String, qrCode: String,
                                       hospitalId: String, userId: String) {
        localEquipmentRepository.updateEquipmentImages(addLocalImages, deleteLocalImages, imageUrls, imageType,
                qrCode, hospitalId, userId, object : EquipmentDataSource.saveLocalEquipmentCallback {
            // Only onSuccess is overridden here, so no other outcome of the save moves the view.
            override fun onSuccess() {
                mView.backPrevPage()

            }
        })
    }
}
