/*
 * Links the view to the equipment, sync and sync-log repositories for the user given at
 * construction, and turns JSON replies into work for the view. Remote checks and loads first read
 * the last sync time logged for that user and hospital. They then pass a response callback to the
 * sync repository. CheckBaseData turns the reply into update information for the view.
 * LoadBaseData parses the offline payload, records APK info, stores the data, then refreshes the
 * size, logs the server time and tells the view. The view must be an Activity, as it is cast to
 * one here and when APK info is saved.
 */
package com.velbevik.hais.mobile.activity.my

import android.app.Activity
import android.util.Log

import com.velbevik.hais.mobile.data.model.DTOApkInfo
import com.velbevik.hais.mobile.data.model.DTOOfflineData
import com.velbevik.hais.mobile.data.model.DTOUpdateInformation
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalDepartment
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.model.LocalQrCode
import com.velbevik.hais.mobile.data.model.LocalSyncDataLog
import com.velbevik.hais.mobile.data.model.RemoteEquipment
import com.velbevik.hais.mobile.data.repository.LocalEquipmentRepository
import com.velbevik.hais.mobile.data.repository.LocalSyncDataLogRepository
import com.velbevik.hais.mobile.data.repository.LocalSyncDataRepository
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.data.source.local.SyncDataLogSource
import com.velbevik.hais.mobile.data.source.local.SyncDataSource
import com.velbevik.hais.mobile.data.source.remote.SyncRemoteDataSource

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

/**
 * Listens to user actions from the UI ([MyContract.View]), retrieves the data and updates the
 * UI as required.
 */

class MyPresenter(
    val localEquipmentRepository: LocalEquipmentRepository,
    val localSyncDataRepository: LocalSyncDataRepository,
    val localSyncDataLogRepository: LocalSyncDataLogRepository,
    val mView: MyContract.View,
    val user: DTOUser
) : MyContract.Presenter {

    /**
     * Set once in init from the same object as mView, so it holds only when the view is an
     * Activity.
     */
    private val mActivity : Activity

    /**
     * The presenter registers itself with the view before the cast. If the view is not an
     * Activity, the cast throws a ClassCastException and construction fails after the view already
     * holds this presenter.
     */
    init {
        mView.setPresenter(this)
        mActivity = mView as Activity
    }

    /**
     * The view shows only the user's real name here; the size and update state come from the
     * separate calls below.
     */
    override fun initDataAndUI() {
        mView.initUI(user.realName)
    }

    /**
     * Reads the logged sync time first and then asks the server whether base data changed since
     * then. Each answer goes through a new CheckBaseData, which calls showNeedUpdateUI only on an
     * HTTP success.
     */
    override fun checkRemoteBaseData() {
        localSyncDataLogRepository.getLocalSyncDataLogByUserIdAndHospitalId(user.userId, user.hospitalId, object : SyncDataLogSource.GetLocalSyncDataLogCallback {

            // The logged time comes from saveLocalSyncDataLog, so it is already in the "yyyy-MM-dd
            // HH:mm:ss" form the server is sent.
            override fun onLocalSyncDataLogLoaded(localSyncDataLog: LocalSyncDataLog) {
                localSyncDataRepository.checkNeedUpdateBaseData(localSyncDataLog.lastUpdateTime, user.token, user.hospitalId, CheckBaseData(mView))
            }

            override fun onDataNotAvailable() {
                // With no log for this user and hospital, the earliest time in the same format is
                // sent, so the check covers data of any age.
                localSyncDataRepository.checkNeedUpdateBaseData("1970-01-01 00:00:00", user.token, user.hospitalId, CheckBaseData(mView))
            }
        })
    }

    /**
     * The repository reports the total as a Long through the callback, and the view shows it
     * unchanged. This is called again after a delete and after a successful load, so the shown
     * size follows the database.
     */
    override fun calculateLocalDatabaseSize() {
        localSyncDataRepository.calculateLocalDatabaseSize(user.hospitalId, object : SyncDataSource.CalculateLocalDatabaseSizeCallback {
            override fun calculate(totalSize: Long) {
                mView.showLocalDatabaseSize(totalSize)
            }
        })
    }

    /**
     * Same lookup as checkRemoteBaseData, but the reply is downloaded and stored by LoadBaseData.
     * LoadBaseData gets this presenter so it can refresh the size and save the new sync time once
     * the data is stored.
     */
    override fun loadOfflineData() {
        localSyncDataLogRepository.getLocalSyncDataLogByUserIdAndHospitalId(user.userId, user.hospitalId, object : SyncDataLogSource.GetLocalSyncDataLogCallback {

            override fun onLocalSyncDataLogLoaded(localSyncDataLog: LocalSyncDataLog) {
                // this@MyPresenter is needed because a bare this here would be the anonymous
                // callback object.
                localSyncDataRepository.loadOfflineData(localSyncDataLog.lastUpdateTime, user.token, user.hospitalId, LoadBaseData(mView,localSyncDataRepository,this@MyPresenter))
            }

            override fun onDataNotAvailable() {
                // With no logged sync, the earliest time is sent, which makes this a full load for
                // the user's hospital.
                localSyncDataRepository.loadOfflineData("1970-01-01 00:00:00", user.token, user.hospitalId, LoadBaseData(mView,localSyncDataRepository,this@MyPresenter))
            }
        })

    }

    /**
     * Deletes local data for the user's hospital and user id, forwarding the repository's progress
     * values to the view as they come.
     */
    override fun deleteAllData() {

        localEquipmentRepository.deleteAllData(user.hospitalId, user.userId, object : EquipmentDataSource.DeleteAllDataCallback {

            override fun onProgress(progress: Int) {
                mView.deleteAllDataOnProgress(progress)
            }

            // The size is recomputed and the remote check is run again before the view hears of
            // success. The sync log is not touched here, so the next check still sends the last
            // time that was logged.
            override fun onSuccess() {
                calculateLocalDatabaseSize()
                checkRemoteBaseData()
                mView.deleteAllDataOnSuccess()
            }
        })
    }

    /**
     * Called only from LoadBaseData after updateOfflineData succeeds, so a failed or partial load
     * never moves the sync time forward.
     */
    fun saveLocalSyncDataLog(serverTime: Date){
        // Must match the "yyyy-MM-dd HH:mm:ss" string passed as lastUpdateTime. It uses the
        // device's default time zone. The time is the server's, of its answer, so changes made
        // after it are asked for next time.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val date = formatter.format(serverTime)

        // Keyed by userId and hospitalId, the same pair that
        // getLocalSyncDataLogByUserIdAndHospitalId looks up in both checkRemoteBaseData and
        // loadOfflineData.
        val localSyncDataLog = LocalSyncDataLog(user.userId,user.hospitalId,date)

        localSyncDataLogRepository.saveLocalSyncDataLog(localSyncDataLog)
    }

    /**
     * 回调，从远端获取更新的基础数据信息
     */
    private class CheckBaseData(val mView: MyContract.View) : SyncRemoteDataSource.ResponseCallback {

        /**
         * A network failure is ignored, so the view gets no update information and no error for
         * this check.
         */
        override fun onFailure(call: Call, e: IOException) {
        }

        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            // Only a 2xx reply is read. Any other reply is closed without telling the view.
            if (response.isSuccessful) {
                // string() reads the whole body into memory, so the JSON parse below works on the
                // full text.
                val result = response.body()!!.string()
                // This can be null when the body is not valid JSON or lacks either key. The null
                // is passed on to showNeedUpdateUI as it is.
                val updateInformation = parseJsonWithJsonUpdateInformation(result)
                mView.showNeedUpdateUI(updateInformation)
            } else {
                response.close()
            }
        }

        override fun onProgress(percent: Long) {

        }

        //解析Json数据
        private fun parseJsonWithJsonUpdateInformation(result: String): DTOUpdateInformation? {
            // Both keys are required: getBoolean and getLong throw when a key is missing or its
            // value cannot be converted. The catch then turns that into a null result instead of a
            // half-filled object.
            try {
                val updateInformation = DTOUpdateInformation()

                // A body that is not a JSON object throws here and also ends in null.
                val jsonObject = JSONObject(result)
                updateInformation.needUpdate = jsonObject.getBoolean("needUpdate")
                updateInformation.dataSize = jsonObject.getLong("dataSize")

                return updateInformation
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }
    }

    /**
     * 回调，从远端获取更新的基础数据并保存到本地数据库中
     */
    private class LoadBaseData(val mView: MyContract.View, val localSyncDataRepository: LocalSyncDataRepository, val myPresenter: MyPresenter) : SyncRemoteDataSource.ResponseCallback {
        /**
         * A transport failure shows the error message and then the failure state. No sync log is
         * written, so the next load sends the same time again.
         */
        override fun onFailure(call: Call, e: IOException) {
            mView.showErrorMsg("更新失败")
            mView.updateOfflineDataFailed()
        }

        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            // Logged at error level on every response, successful or not.
            Log.e("TAG","MyPresenter LoadBaseData()...")
            // A non-2xx reply skips parsing, storing and the sync log, and only reports failure to
            // the view.
            if (response.isSuccessful) {
                val result = response.body()!!.string()
                // The server's time of its answer, or this device's when it sends none.
                val serverTime = response.headers().getDate("Date") ?: Date()
                // A record that does not parse fails the whole load, as an HTTP error does:
                // nothing is stored and the sync time stays, so the next load asks again.
                val offLineData = parseJsonWithJsonOfflineData(result) ?: return mView.updateOfflineDataFailed()
                // The three APK branches are exclusive and tested in order, so docs wins over
                // deleteDocs. An empty docs array leaves docs unset in the parser, so it falls
                // through to the deleteDocs test. Only the first element of either list is used.
                if (offLineData.docs != null){
                    //表示有apk数据更新
                    DTOApkInfo.saveApkInfo(mView as Activity,DTOApkInfo.serialize(offLineData.docs!![0]))
                }
                else if (offLineData.deleteDocs != null) {
                    //表示需要删除apk数据，文件名第4到9位为版本号
                    val deleteApkVersion = offLineData.deleteDocs!![0]!!.docName.substring(4,9)
                    // Dots are removed before parsing, so "3.0.7" becomes "307", which is 307 as
                    // an Int.
                    val currentVersionCode = Integer.parseInt("3.0.7".replace(".", ""))
                    // Example: a docName of "abcd3.1.0.apk" gives substring(4,9) = "3.1.0", then
                    // "310", then 310. Because 307 < 310, the APK info below is saved.
                    val deleteVersionCode = Integer.parseInt(deleteApkVersion.replace(".", ""))

                    // Equal or lower delete versions save nothing, and the stored APK info is left
                    // as it was.
                    if (currentVersionCode < deleteVersionCode){
                        val apkInfo = DTOApkInfo("xxx","排查助手3.0.7", "xxx", "xxx")
                        DTOApkInfo.saveApkInfo(mView as Activity,DTOApkInfo.serialize(apkInfo))
                                                       
                    }
                }
                else{
                    //都不是的情况，本地没有apk信息时保存默认信息
                    val apkInfo = DTOApkInfo.getApkInfo(mView as Activity)
                    // Saved only when nothing is stored yet, so an existing entry is never
                    // overwritten in this branch.
                    if (apkInfo == null) {
                        val placeholderApkInfo = DTOApkInfo("xxx","排查助手1.1.1", "xxx", "xxx")
                        DTOApkInfo.saveApkInfo(mView as Activity,DTOApkInfo.serialize(placeholderApkInfo))
                    }

                }

                // The data is stored whatever the APK branch did. The three follow-up steps run
                // only from the repository's onSuccess, and no failure callback is handled here.
                localSyncDataRepository.updateOfflineData(offLineData,object : SyncDataSource.updateOfflineDataCallback{
                    // Order matters: the size is refreshed and the server time is logged before
                    // the view is told of success. A follow-up check started from
                    // updateOfflineDataSuccess therefore already sees the new sync time.
                    override fun onSuccess() {
                        //设置界面本地数据库信息
                        myPresenter.calculateLocalDatabaseSize()

                        //本地保存最后同步基础数据时间
                        myPresenter.saveLocalSyncDataLog(serverTime)

                        //数据库基础信息更新状态回调
                        mView.updateOfflineDataSuccess()
                    }
                })
            } else {
                // Same outcome as a transport failure except that no error message is shown.
                mView.updateOfflineDataFailed()
            }
        }

        /**
         * The repository's percent is forwarded unchanged to the view.
         */
        override fun onProgress(percent: Long) {
            mView.updateOfflineDataOnProgress(percent)
        }

        //解析Json数据
        private fun parseJsonWithJsonOfflineData(result: String): DTOOfflineData? {

            // Any exception below is caught and gives null, so no partly read data is returned.
            // Sections parse in this order: qrCodes, departs, docs, deleteDocs, ledgers,
            // equipments.
            val offLineData = DTOOfflineData()
            // getJSONArray and getJSONObject throw when a value has the wrong JSON type. Like a
            // failed required field, that makes the whole method return null.
            try {
                val jsonObject = JSONObject(result)
                // A missing or JSON-null section is skipped, and the matching field of offLineData
                // is left as DTOOfflineData set it.
                if(!jsonObject.isNull("qrCodes")){
                    val jsonArray = jsonObject.getJSONArray("qrCodes")
                    val qrCodes = ArrayList<LocalQrCode>()
                    // The guard means an empty array leaves the field unset instead of holding an
                    // empty list. The same pattern holds for every section below.
                    if (jsonArray.length() > 0) {
                        // 0..length()-1 covers the same indexes as the 0 until length() loops in
                        // the other sections.
                        for (i in 0..jsonArray.length() - 1) {
                            val qrCodeJsonObject = jsonArray.getJSONObject(i)

                            var qrCodeStr: String? = null
                            if (!qrCodeJsonObject.isNull("qrCode")) {
                                qrCodeStr = qrCodeJsonObject.getString("qrCode")
                            }

                            // A missing or null isUse counts as false. getBoolean also accepts the
                            // strings "true" and "false".
                            var isUse : Boolean = false
                            if (!qrCodeJsonObject.isNull("isUse")) {
                                isUse = qrCodeJsonObject.getBoolean("isUse")
                            }

                            var qrHospitalIdStr: String? = null
                            if (!qrCodeJsonObject.isNull("hospitalId")) {
                                qrHospitalIdStr = qrCodeJsonObject.getString("hospitalId")
                            }

                            var prefixStr: String? = null
                            if (!qrCodeJsonObject.isNull("prefix")) {
                                prefixStr = qrCodeJsonObject.getString("prefix")
                            }

                            var serialNumStr: String? = null
                            if (!qrCodeJsonObject.isNull("serialNum")) {
                                serialNumStr = qrCodeJsonObject.getString("serialNum")
                            }

                            // qrCode is required: a null qrCode throws, which fails the whole
                            // parse.
                            val qrCode = LocalQrCode(qrCodeStr!!,isUse,qrHospitalIdStr,prefixStr,serialNumStr)

                            qrCodes.add(qrCode)
                        }
                        // Assigned only after every record parsed, though an exception in a later
                        // section still discards the whole result.
                        offLineData.qrCodes = qrCodes
                    }
                }

                if(!jsonObject.isNull("departs")){
                    val jsonArray = jsonObject.getJSONArray("departs")
                    val departs = ArrayList<LocalDepartment>()
                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val departJsonObject = jsonArray.getJSONObject(i)

                            var departIdStr: String? = null
                            if (!departJsonObject.isNull("departId")) {
                                departIdStr = departJsonObject.getString("departId")
                            }

                            var hospitalIdStr: String? = null
                            if (!departJsonObject.isNull("hospitalId")) {
                                hospitalIdStr = departJsonObject.getString("hospitalId")
                            }

                            var departNameStr: String? = null
                            if (!departJsonObject.isNull("departName")) {
                                departNameStr = departJsonObject.getString("departName")
                            }

                            // Built before the required checks. For example, hospitalId "h1" and
                            // departName "Lab" give "h1_Lab", so two departments with the same
                            // name in one hospital get the same id.
                            val departObjectId = hospitalIdStr + "_" + departNameStr

                            // departId, hospitalId and departName are all required; any missing
                            // one fails the whole parse.
                            val depart = LocalDepartment(departObjectId,departIdStr!!,hospitalIdStr!!,departNameStr!!)

                            departs.add(depart)
                        }
                        offLineData.departs = departs
                    }
                }

                // docs and deleteDocs are read the same way into DTOApkInfo, and all four fields
                // may be null. onResponse then uses docName from the first deleteDocs entry, so
                // the version substring is taken from that field.
                if(!jsonObject.isNull("docs")){
                    val jsonArray = jsonObject.getJSONArray("docs")
                    val docs = ArrayList<DTOApkInfo>()
                    if (jsonArray.length() > 0) {
                        for (i in 0..jsonArray.length() - 1) {
                            val docJsonObject = jsonArray.getJSONObject(i)

                            var docIdStr: String? = null
                            if (!docJsonObject.isNull("docId")) {
                                docIdStr = docJsonObject.getString("docId")
                            }
                            var docNameStr: String? = null
                            if (!docJsonObject.isNull("docName")) {
                                docNameStr = docJsonObject.getString("docName")
                            }
                            var docUrlStr: String? = null
                            if (!docJsonObject.isNull("docUrl")) {
                                docUrlStr = docJsonObject.getString("docUrl")
                            }
                            var remarkStr: String? = null
                            if (!docJsonObject.isNull("remark")) {
                                remarkStr = docJsonObject.getString("remark")
                            }

                            // The argument order is id, name, url, remark, the same order used for
                            // the fixed DTOApkInfo values in onResponse.
                            val doc = DTOApkInfo(docIdStr,docNameStr,docUrlStr,remarkStr)

                            docs.add(doc)
                        }
                        offLineData.docs = docs
                    }
                }

                // Only the first entry of this list is read by onResponse, and only when docs is
                // unset.
                if(!jsonObject.isNull("deleteDocs")){
                    val jsonArray = jsonObject.getJSONArray("deleteDocs")
                    val deleteDocs = ArrayList<DTOApkInfo>()
                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val docJsonObject = jsonArray.getJSONObject(i)

                            var docIdStr: String? = null
                            if (!docJsonObject.isNull("docId")) {
                                docIdStr = docJsonObject.getString("docId")
                            }

                            var docNameStr: String? = null
                            if (!docJsonObject.isNull("docName")) {
                                docNameStr = docJsonObject.getString("docName")
                            }

                            var docUrlStr: String? = null
                            if (!docJsonObject.isNull("docUrl")) {
                                docUrlStr = docJsonObject.getString("docUrl")
                            }

                            var remarkStr: String? = null
                            if (!docJsonObject.isNull("remark")) {
                                remarkStr = docJsonObject.getString("remark")
                            }

                            val deleteDoc = DTOApkInfo(docIdStr,docNameStr,docUrlStr,remarkStr)

                            deleteDocs.add(deleteDoc)
                        }
                        offLineData.deleteDocs = deleteDocs
                    }
                }

                // Of the ledger fields only ledgerId is required. The rest may be null, and isUse
                // defaults to false.
                if(!jsonObject.isNull("ledgers")){
                    val jsonArray = jsonObject.getJSONArray("ledgers")
                    val ledgers = ArrayList<LocalLedger>()
                    if (jsonArray.length() > 0) {
                        for (i in 0..jsonArray.length() - 1) {
                            val ledgerJsonObject = jsonArray.getJSONObject(i)

                            var ledgerIdStr: String? = null
                            if (!ledgerJsonObject.isNull("ledgerId")) {
                                ledgerIdStr = ledgerJsonObject.getString("ledgerId")
                            }

                            var equNameStr: String? = null
                            if (!ledgerJsonObject.isNull("equName")) {
                                equNameStr = ledgerJsonObject.getString("equName")
                            }

                            var equModelStr: String? = null
                            if (!ledgerJsonObject.isNull("equModel")) {
                                equModelStr = ledgerJsonObject.getString("equModel")
                            }

                            var brandNameStr: String? = null
                            if (!ledgerJsonObject.isNull("brandName")) {
                                brandNameStr = ledgerJsonObject.getString("brandName")
                            }

                            var assetCodeStr: String? = null
                            if (!ledgerJsonObject.isNull("assetCode")) {
                                assetCodeStr = ledgerJsonObject.getString("assetCode")
                            }

                            var factoryNameStr: String? = null
                            if (!ledgerJsonObject.isNull("factoryName")) {
                                factoryNameStr = ledgerJsonObject.getString("factoryName")
                            }

                            var hospitalIdStr: String? = null
                            if (!ledgerJsonObject.isNull("hospitalId")) {
                                hospitalIdStr = ledgerJsonObject.getString("hospitalId")
                            }

                            var registrationNumberStr: String? = null
                            if (!ledgerJsonObject.isNull("registrationNumber")) {
                                registrationNumberStr = ledgerJsonObject.getString("registrationNumber")
                            }

                            // Same default as in qrCodes: a missing or null isUse is false.
                            var isUse : Boolean = false
                            if (!ledgerJsonObject.isNull("isUse")) {
                                isUse = ledgerJsonObject.getBoolean("isUse")
                            }

                            var departIdStr: String? = null
                            if (!ledgerJsonObject.isNull("departId")) {
                                departIdStr = ledgerJsonObject.getString("departId")
                            }

                            var departNameStr: String? = null
                            if (!ledgerJsonObject.isNull("departName")) {
                                departNameStr = ledgerJsonObject.getString("departName")
                            }

                            var ledgerTypeStr: String? = null
                            if (!ledgerJsonObject.isNull("ledgerType")) {
                                ledgerTypeStr = ledgerJsonObject.getString("ledgerType")
                            }

                            var remarkStr: String? = null
                            if (!ledgerJsonObject.isNull("remark")) {
                                remarkStr = ledgerJsonObject.getString("remark")
                            }

                            // ledgerId!! throws for a ledger without an id, which discards the
                            // whole payload, including sections already read.
                            val ledger = LocalLedger(ledgerIdStr!!,equNameStr,equModelStr,brandNameStr,assetCodeStr,factoryNameStr,hospitalIdStr,registrationNumberStr,isUse,departIdStr,departNameStr,ledgerTypeStr,remarkStr)

                            ledgers.add(ledger)
                        }
                        offLineData.ledgers = ledgers
                    }
                }

                // Unlike the other sections, no equipment field is forced with !!, so a single
                // equipment record cannot fail the parse on a missing key.
                if(!jsonObject.isNull("equipments")){
                    val jsonArray = jsonObject.getJSONArray("equipments")
                    val equipments = ArrayList<RemoteEquipment>()
                    if (jsonArray.length() > 0) {
                        for (i in 0..jsonArray.length() - 1) {
                            val equipmentJsonObject = jsonArray.getJSONObject(i)

                            // equId, hospitalId and qrCode are non-null Strings, so an absent
                            // value gives an empty string instead of an exception.
                            var equIdStr: String = ""
                            if (!equipmentJsonObject.isNull("equId")) {
                                equIdStr = equipmentJsonObject.getString("equId")
                            }

                            var hospitalIdStr : String = ""
                            if (!equipmentJsonObject.isNull("hospitalId")) {
                                hospitalIdStr = equipmentJsonObject.getString("hospitalId")
                            }

                            // The remaining equipment fields stay null when absent or JSON-null.
                            var userIdStr: String? = null
                            if (!equipmentJsonObject.isNull("userId")) {
                                userIdStr = equipmentJsonObject.getString("userId")
                            }

                            var qrCodeStr : String = ""
                            if (!equipmentJsonObject.isNull("qrCode")) {
                                qrCodeStr = equipmentJsonObject.getString("qrCode")
                            }

                            var equNameStr: String? = null
                            if (!equipmentJsonObject.isNull("equName")) {
                                equNameStr = equipmentJsonObject.getString("equName")
                            }

                            var equModelStr: String? = null
                            if (!equipmentJsonObject.isNull("equModel")) {
                                equModelStr = equipmentJsonObject.getString("equModel")
                            }

                            var ledgerIdStr: String? = null
                            if (!equipmentJsonObject.isNull("ledgerId")) {
                                ledgerIdStr = equipmentJsonObject.getString("ledgerId")
                            }

                            var brandStr: String? = null
                            if (!equipmentJsonObject.isNull("brand")) {
                                brandStr = equipmentJsonObject.getString("brand")
                            }

                            var equFactoryStr: String? = null
                            if (!equipmentJsonObject.isNull("equFactory")) {
                                equFactoryStr = equipmentJsonObject.getString("equFactory")
                            }

                            var assetCodeStr: String? = null
                            if (!equipmentJsonObject.isNull("assetCode")) {
                                assetCodeStr = equipmentJsonObject.getString("assetCode")
                            }

                            var departIdStr: String? = null
                            if (!equipmentJsonObject.isNull("departId")) {
                                departIdStr = equipmentJsonObject.getString("departId")
                            }

                            var departNameStr: String? = null
                            if (!equipmentJsonObject.isNull("departName")) {
                                departNameStr = equipmentJsonObject.getString("departName")
                            }

                            // Both dates are set from the device clock at parse time, not from the
                            // payload, so every record gets nearly the same time.
                            val createDate = Date()
                            val updateDate = Date()

                            // The argument order must match the RemoteEquipment constructor, and
                            // several neighbouring parameters are nullable Strings, so a swap
                            // would still compile.
                            val equipment = RemoteEquipment(equIdStr,hospitalIdStr,userIdStr,qrCodeStr,equNameStr,equModelStr,ledgerIdStr,brandStr,equFactoryStr,assetCodeStr,departIdStr,departNameStr,createDate,updateDate)

                            equipments.add(equipment)
                        }
                        offLineData.equipments = equipments
                    }
                }

            } catch (e: Exception) {
                // The stack trace is printed, and null makes onResponse report failure without
                // storing anything or moving the sync time.
                e.printStackTrace()
                return null
            }

            // Reached only when every present section parsed, so the caller gets either the full
            // payload or null.
            return offLineData
        }

    }
}
