/*
 * Pairs a view and presenter for photo preview: the presenter saves added, deleted and current
 * image lists with the type, QR code, hospital and user, and the view goes back a page.
 */
package com.velbevik.hais.mobile.activity.photopreivew

import com.velbevik.hais.mobile.activity.BasePresenter
import com.velbevik.hais.mobile.activity.BaseView

interface PhotoPreviewContract {
    interface View : BaseView<Presenter> {

        fun backPrevPage()
    }

    interface Presenter : BasePresenter {

        fun updateEquipmentImages(addLocalImages: List<Map<String, Any>>, deleteLocalImages: List<Map<String, Any>>,
                                  imageUrls: List<Map<String, Any>>, imageType: String, qrCode: String, hospitalId: String, userId: String)
    }
}
