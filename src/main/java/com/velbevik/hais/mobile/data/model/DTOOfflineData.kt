/*
 * Bundles the data downloaded for offline use, including documents to add and documents to delete;
 * any list may be null.
 */
package com.velbevik.hais.mobile.data.model

data class DTOOfflineData(var qrCodes: List<LocalQrCode>? = null,
                          var ledgers: List<LocalLedger>? = null,
                          var departs: List<LocalDepartment>? = null,
                          var equipments: List<RemoteEquipment>? = null,
                          var docs: List<DTOApkInfo?>? = null,
                          var deleteDocs:List<DTOApkInfo?>?=null) {

    /**
     * Prints every list, deleteDocs included.
     */
    override fun toString(): String {
        return "DTOOfflineData(qrCodes=$qrCodes, ledgers=$ledgers, departs=$departs, equipments=$equipments, docs=$docs,deleteDocs=$deleteDocs)"
    }
}
