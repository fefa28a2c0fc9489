/*
 * Runs a background sync that pulls offline data for the signed-in user's hospital and stores it
 * on the device. onPerformSync reads the user and looks up the last sync time for that user and
 * hospital. It then requests either the changes since that time or, when no log exists, everything
 * from a fixed epoch string. LoadBaseData receives the answer, parses the JSON into a
 * DTOOfflineData, updates the stored version entry in shared preferences from docs or deleteDocs,
 * and hands the data to the sync-data repository. A new sync log is written only after that store
 * reports success, and its time is the start of the next sync.
 */
package com.velbevik.hais.mobile.data.sync

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.SyncResult
import android.os.Bundle
import android.util.Log

import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOApkInfo
import com.velbevik.hais.mobile.data.model.DTOOfflineData
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalDepartment
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.model.LocalQrCode
import com.velbevik.hais.mobile.data.model.LocalSyncDataLog
import com.velbevik.hais.mobile.data.model.RemoteEquipment
import com.velbevik.hais.mobile.data.repository.LocalSyncDataLogRepository
import com.velbevik.hais.mobile.data.repository.LocalSyncDataRepository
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
 * The Context and autoInitialize flag go straight to the framework's sync adapter base. Each
 * onPerformSync that finds a stored user starts one fetch through the repositories created below.
 */
class SyncAdapter(context: Context, autoInitialize: Boolean) : AbstractThreadedSyncAdapter(context, autoInitialize) {


    /**
     * Created once per adapter from Injection and reused for every sync. It fetches the remote
     * offline data, stores it, and is passed into each LoadBaseData.
     */
    private var localSyncDataRepository: LocalSyncDataRepository = Injection.providerLocalSyncDataRepository(context)
    /**
     * Holds the last sync time per user and hospital. It is read at the start of a sync and
     * written again after the fetched data has been stored.
     */
    private var localSyncDataLogRepository: LocalSyncDataLogRepository = Injection.providerLocalSyncDataLogRepository(context)

    /**
     * Set again from DTOUser.getUser at the start of every onPerformSync. The lookup callbacks
     * read this field with !! when they run, not a copy taken earlier.
     */
    private var user: DTOUser? = null

    companion object {
        val TAG = "SyncAdapter"
    }


    /**
     * Handles the server's answer to one offline-data request. The user is a val captured at
     * construction, so the log this instance writes belongs to the user and hospital the request
     * was built for.
     */
    private class LoadBaseData(val localSyncDataRepository: LocalSyncDataRepository,
                               val localSyncDataLogRepository: LocalSyncDataLogRepository,
                               val user: DTOUser, val context: Context) : SyncRemoteDataSource.ResponseCallback {

        /**
         * Network failures are only logged and no sync log is written, so the next sync asks again
         * from the same last update time.
         */
        override fun onFailure(call: Call, e: IOException) {
            Log.e("自动同步失败", e.toString())
        }

        override fun onResponse(call: Call, response: Response) {
            // A non-2xx answer goes to the else branch at the end, where it is only logged and
            // nothing is stored.
            if (response.isSuccessful()) {

                // Reads the whole body into memory. A record that does not parse fails the whole
                // sync, like a non-2xx response: nothing is stored and the sync time stays.
                val responseData = response.body()!!.string()
                val offlineData = parseJsonWithJsonOfflineData(responseData)
                if (offlineData == null) {
                    Log.e("自动同步失败", "offline data not readable")
                    return
                }
                // The server's time of its answer, or this device's when it sends none.
                val serverTime = response.headers().getDate("Date") ?: Date()

                // This preference file and key hold one serialized DTOApkInfo. The three branches
                // below decide what, if anything, replaces it.
                val preferences = context.getSharedPreferences("apkVersion", Context.MODE_PRIVATE)
                val editor = preferences.edit()
                var apkInfos: List<DTOApkInfo?>?
                if (offlineData.docs != null) {
                    apkInfos = offlineData.docs
                    editor.putString("apkVersion", DTOApkInfo.serialize(apkInfos!![0]))
                    editor.commit()

                } else if (offlineData.deleteDocs != null) {
                    apkInfos = offlineData.deleteDocs
                    val lastApkVersion = apkInfos!![0]!!.docName
                    val dtoApkVersion = lastApkVersion!!.substring(4, 9)
                    val currentVersionCode = Integer.parseInt("3.0.7".replace(".", ""))
                    val lastVersionCode = Integer.parseInt(dtoApkVersion.replace(".", ""))
                    if (currentVersionCode < lastVersionCode) {
                        val placeholderApkInfo = DTOApkInfo("xxx", "排查助手3.0.7", "xxx", "xxx")
                        editor.putString("apkVersion", DTOApkInfo.serialize(placeholderApkInfo))
                        editor.commit()
                    }

                } else {
                    val dtoApkInfo = DTOApkInfo.getApkInfo(context)
                    if (dtoApkInfo == null) {
                        val placeholderApkInfo = DTOApkInfo("xxx", "排查助手1.1.1", "xxx", "xxx")
                        editor.putString("apkVersion", DTOApkInfo.serialize(placeholderApkInfo))
                        editor.commit()
                    }
                }

                // The data is stored before any log is written, and only the success callback
                // saves the new sync time. Without that callback the old time stays, and the same
                // range is requested again on the next sync.
                localSyncDataRepository.updateOfflineData(offlineData, object : SyncDataSource.updateOfflineDataCallback {
                    override fun onSuccess() {
                        // Uses the same pattern as the "1970-01-01 00:00:00" full-sync start. That
                        // way the stored time can be passed back as lastUpdateTime on the next
                        // sync. It is the server's time of its answer, so changes made after it
                        // are fetched next time.
                        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val currentTime = formatter.format(serverTime)
                        // Keyed by the same user id and hospital id that onPerformSync uses to
                        // look the log up, so the next sync finds this entry.
                        val localSyncDataLog = LocalSyncDataLog(user.userId, user.hospitalId, currentTime)
                        localSyncDataLogRepository.saveLocalSyncDataLog(localSyncDataLog)
                    }
                })

            } else {
                Log.e("自动同步失败", response.message())
            }

        }

        /**
         * Progress reports are ignored.
         */
        override fun onProgress(percent: Long) {
        }

        /**
         * Sections are read in a fixed order: qrCodes, ledgers, departs, deleteDocs, docs,
         * equipments. Any exception gives null, so no partly read data is saved. An absent, null
         * or empty array leaves its field unset rather than an empty list.
         */
        private fun parseJsonWithJsonOfflineData(result: String): DTOOfflineData? {
            // Any field that no section below fills keeps the default that DTOOfflineData gives
            // it.
            val offlineData = DTOOfflineData()
            try {
                val jsonObject = JSONObject(result)
                if (!jsonObject.isNull("qrCodes")) {
                    val jsonArray = jsonObject.getJSONArray("qrCodes")
                    val localQrCodes = ArrayList<LocalQrCode>()
                    if (jsonArray.length() > 0) {
                        // The range 0..length-1 visits each index once, in the order the server
                        // sent them.
                        for (i in 0..jsonArray.length() - 1) {

                            // This shadows the top-level object only inside the loop, so the
                            // section checks after the loop still read the top-level object.
                            val jsonObject = jsonArray.getJSONObject(i)

                            var qrCode: String? = null
                            if (!jsonObject.isNull("qrCode")) {
                                qrCode = jsonObject.getString("qrCode")
                            }
                            // A missing or null isUse reads as false.
                            var isUse: Boolean = false
                            if (!jsonObject.isNull("isUse")) {
                                isUse = jsonObject.getBoolean("isUse")
                            }
                            var hospitalId: String? = null
                            if (!jsonObject.isNull("hospitalId")) {
                                hospitalId = jsonObject.getString("hospitalId")
                            }
                            var prefix: String? = null
                            if (!jsonObject.isNull("prefix")) {
                                prefix = jsonObject.getString("prefix")
                            }
                            var serialNum: String? = null
                            if (!jsonObject.isNull("serialNum")) {
                                serialNum = jsonObject.getString("serialNum")
                            }

                            // qrCode is the only required field of a QR record. A record without
                            // it throws here, and the catch turns that into a null result for the
                            // whole answer.
                            val localQrCode = LocalQrCode(qrCode!!, isUse, hospitalId, prefix, serialNum)
                            localQrCodes.add(localQrCode)
                        }
                        offlineData.qrCodes = localQrCodes
                    }
                }
                if (!jsonObject.isNull("ledgers")) {
                    val jsonArray = jsonObject.getJSONArray("ledgers")
                    val localLedgers = ArrayList<LocalLedger>()
                    if (jsonArray.length() > 0) {
                        for (i in 0..jsonArray.length() - 1) {

                            val jsonObject = jsonArray.getJSONObject(i)

                            var ledgerId: String? = null
                            if (!jsonObject.isNull("ledgerId")) {
                                ledgerId = jsonObject.getString("ledgerId")
                            }

                            var equName: String? = null
                            if (!jsonObject.isNull("equName")) {
                                equName = jsonObject.getString("equName")
                            }

                            var equModel: String? = null
                            if (!jsonObject.isNull("equModel")) {
                                equModel = jsonObject.getString("equModel")
                            }

                            var brandName: String? = null
                            if (!jsonObject.isNull("brandName")) {
                                brandName = jsonObject.getString("brandName")
                            }

                            var assetCode: String? = null
                            if (!jsonObject.isNull("assetCode")) {
                                assetCode = jsonObject.getString("assetCode")
                            }

                            var factoryName: String? = null
                            if (!jsonObject.isNull("factoryName")) {
                                factoryName = jsonObject.getString("factoryName")
                            }

                            var hospitalId: String? = null
                            if (!jsonObject.isNull("hospitalId")) {
                                hospitalId = jsonObject.getString("hospitalId")
                            }

                            var registrationNumber: String? = null
                            if (!jsonObject.isNull("registrationNumber")) {
                                registrationNumber = jsonObject.getString("registrationNumber")
                            }

                            var isUse: Boolean = false
                            if (!jsonObject.isNull("isUse")) {
                                isUse = jsonObject.getBoolean("isUse")
                            }

                            var departId: String? = null
                            if (!jsonObject.isNull("departId")) {
                                departId = jsonObject.getString("departId")
                            }

                            var departName: String? = null
                            if (!jsonObject.isNull("departName")) {
                                departName = jsonObject.getString("departName")
                            }

                            var ledgerType: String? = null
                            if (!jsonObject.isNull("ledgerType")) {
                                ledgerType = jsonObject.getString("ledgerType")
                            }

                            var remark: String? = null
                            if (!jsonObject.isNull("remark")) {
                                remark = jsonObject.getString("remark")
                            }

                            val localLedger: LocalLedger
                            // ledgerId is the only required ledger field. Every other value passes
                            // through as null when it is absent.
                            localLedger = LocalLedger(ledgerId!!, equName, equModel, brandName, assetCode, factoryName, hospitalId, registrationNumber,
                                    isUse, departId, departName, ledgerType, remark)

                            localLedgers.add(localLedger)
                        }
                        offlineData.ledgers = localLedgers
                    }
                }

                //科室
                if (!jsonObject.isNull("departs")) {
                    val jsonArray = jsonObject.getJSONArray("departs")
                    val localDepartments = ArrayList<LocalDepartment>()
                    if (jsonArray.length() > 0) {
                        for (i in 0..jsonArray.length() - 1) {

                            val jsonObject = jsonArray.getJSONObject(i)

                            var departId: String? = null
                            if (!jsonObject.isNull("departId")) {
                                departId = jsonObject.getString("departId")
                            }
                            var hospitalId: String? = null
                            if (!jsonObject.isNull("hospitalId")) {
                                hospitalId = jsonObject.getString("hospitalId")
                            }
                            var departName: String? = null
                            if (!jsonObject.isNull("departName")) {
                                departName = jsonObject.getString("departName")
                            }

                            // Builds the local department id from hospital and name; for example,
                            // hospitalId h1 and departName ICU give h1_ICU. Both values must be
                            // present, or the !! checks on the next line throw.
                            val departObjectId = hospitalId + "_" + departName
                            val localDepartment: LocalDepartment = LocalDepartment(departObjectId, departId, hospitalId!!, departName!!)
                            localDepartments.add(localDepartment)
                        }
                        offlineData.departs = localDepartments
                    }
                }

                // deleteDocs and docs share one record shape and differ only in the field they
                // fill. onResponse decides which of them drives the version preference.
                if (!jsonObject.isNull("deleteDocs")) {
                    val jsonArray = jsonObject.getJSONArray("deleteDocs")
                    val apkInfos = ArrayList<DTOApkInfo>()
                    if (jsonArray.length() > 0) {
                        for (i in 0..jsonArray.length() - 1) {
                            val jsonObject = jsonArray.getJSONObject(i)

                            var docId: String? = null
                            if (!jsonObject.isNull("docId")) {
                                docId = jsonObject.getString("docId")
                            }
                            var docName: String? = null
                            if (!jsonObject.isNull("docName")) {
                                docName = jsonObject.getString("docName")
                            }
                            var docUrl: String? = null
                            if (!jsonObject.isNull("docUrl")) {
                                docUrl = jsonObject.getString("docUrl")
                            }
                            var remark: String? = null
                            if (!jsonObject.isNull("remark")) {
                                remark = jsonObject.getString("remark")
                            }

                            // Every doc field may be null at this point. onResponse later applies
                            // !! to docName of the first deleteDocs entry.
                            val dtoApkInfo = DTOApkInfo(docId, docName, docUrl, remark)

                            apkInfos.add(dtoApkInfo)
                        }
                        offlineData.deleteDocs = apkInfos
                    }
                }
                if (!jsonObject.isNull("docs")) {
                    val jsonArray = jsonObject.getJSONArray("docs")
                    val apkInfos = ArrayList<DTOApkInfo>()
                    if (jsonArray.length() > 0) {
                        for (i in 0..jsonArray.length() - 1) {
                            val jsonObject = jsonArray.getJSONObject(i)

                            var docId: String? = null
                            if (!jsonObject.isNull("docId")) {
                                docId = jsonObject.getString("docId")
                            }
                            var docName: String? = null
                            if (!jsonObject.isNull("docName")) {
                                docName = jsonObject.getString("docName")
                            }
                            var docUrl: String? = null
                            if (!jsonObject.isNull("docUrl")) {
                                docUrl = jsonObject.getString("docUrl")
                            }
                            var remark: String? = null
                            if (!jsonObject.isNull("remark")) {
                                remark = jsonObject.getString("remark")
                            }
                            val dtoApkInfo = DTOApkInfo(docId, docName, docUrl, remark)

                            apkInfos.add(dtoApkInfo)
                        }
                        offlineData.docs = apkInfos
                    }
                }

                if (!jsonObject.isNull("equipments")) {
                    val jsonArray = jsonObject.getJSONArray("equipments")
                    val remoteEquipments = ArrayList<RemoteEquipment>()
                    if (jsonArray.length() > 0) {
                        for (i in 0..jsonArray.length() - 1) {
                            val jsonObject = jsonArray.getJSONObject(i)

                            // Unlike the other sections, a missing equId, hospitalId or qrCode
                            // becomes an empty string, so an equipment record does not fail to
                            // parse for lack of them.
                            var equId: String = ""
                            if (!jsonObject.isNull("equId")) {
                                equId = jsonObject.getString("equId")
                            }
                            var hospitalId: String = ""
                            if (!jsonObject.isNull("hospitalId")) {
                                hospitalId = jsonObject.getString("hospitalId")
                            }


                            var userId: String? = null
                            if (!jsonObject.isNull("userId")) {
                                userId = jsonObject.getString("userId")
                            }

                            var qrCode: String = ""
                            if (!jsonObject.isNull("qrCode")) {
                                qrCode = jsonObject.getString("qrCode")
                            }

                            var equName: String? = null
                            if (!jsonObject.isNull("equName")) {
                                equName = jsonObject.getString("equName")
                            }

                            var equModel: String? = null
                            if (!jsonObject.isNull("equModel")) {
                                equModel = jsonObject.getString("equModel")
                            }

                            var ledgerId: String? = null
                            if (!jsonObject.isNull("ledgerId")) {
                                ledgerId = jsonObject.getString("ledgerId")
                            }

                            var brand: String? = null
                            if (!jsonObject.isNull("brand")) {
                                brand = jsonObject.getString("brand")
                            }
                            var equFactory: String? = null
                            if (!jsonObject.isNull("equFactory")) {
                                equFactory = jsonObject.getString("equFactory")
                            }
                            var assetCode: String? = null
                            if (!jsonObject.isNull("assetCode")) {
                                assetCode = jsonObject.getString("assetCode")
                            }
                            var departId: String? = null
                            if (!jsonObject.isNull("departId")) {
                                departId = jsonObject.getString("departId")
                            }
                            var departName: String? = null
                            if (!jsonObject.isNull("departName")) {
                                departName = jsonObject.getString("departName")
                            }

                            // Both timestamps are the device time at parsing, not values taken
                            // from the answer.
                            val createTime = Date()
                            val updateTime = Date()

                            var remoteEquipment = RemoteEquipment(equId, hospitalId, userId,
                                    qrCode, equName, equModel, ledgerId, brand, equFactory, assetCode, departId, departName, createTime, updateTime)
                            remoteEquipments.add(remoteEquipment)
                        }
                        offlineData.equipments = remoteEquipments
                    }
                }

            } catch (e: Exception) {
                // Errors are printed, not rethrown, and the caller gets null.
                e.printStackTrace()
                return null
            }

            return offlineData
        }
    }


    /**
     * The account, extras, authority, provider and syncResult arguments are not read. The work
     * depends only on the stored user.
     */
    override fun onPerformSync(account: Account?, extras: Bundle?,
                               authority: String?, provider: ContentProviderClient?, syncResult: SyncResult?) {

        // When no user is stored, the let block below is skipped and the sync does nothing.
        user = DTOUser.getUser(context)

        user?.let {
            // The log is looked up by user id and hospital id. The callback then chooses between
            // an incremental fetch and a full fetch.
            localSyncDataLogRepository.getLocalSyncDataLogByUserIdAndHospitalId(it.userId, user!!.hospitalId, object : SyncDataLogSource.GetLocalSyncDataLogCallback {
                override fun onLocalSyncDataLogLoaded(localSyncDataLog: LocalSyncDataLog) {

                    // Incremental fetch: asks for changes after the time saved by the last
                    // successful store, sending the user's token and hospital id.
                    localSyncDataRepository.loadOfflineData(localSyncDataLog.lastUpdateTime, user!!.token, user!!.hospitalId,
                            LoadBaseData(localSyncDataRepository, localSyncDataLogRepository, user!!, context))
                }

                // 没有同步记录时全量同步
                override fun onDataNotAvailable() {
                    // Full fetch from the epoch start string. It runs when no log exists for this
                    // user and hospital, such as before the first successful store.
                    localSyncDataRepository.loadOfflineData("1970-01-01 00:00:00", user!!.token, user!!.hospitalId,
                            LoadBaseData(localSyncDataRepository, localSyncDataLogRepository, user!!, context))
                }
            })
        }
    }
}
