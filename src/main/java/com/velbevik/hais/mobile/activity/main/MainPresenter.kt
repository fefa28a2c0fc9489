/*
 * Drives the main screen: it copies the stored hospital choice into the user, checks the server
 * for base-data updates, and checks for equipment data waiting to be uploaded. The presenter
 * passes itself as the callback to checkNeedUpdateBaseData, so the server's reply comes back to
 * onFailure, onResponse and onProgress. onResponse then sets the "my" indicator from the parsed
 * needUpdate value. user must be non-null and mView must be an Activity, because both are forced
 * with !! and casts.
 */
package com.velbevik.hais.mobile.activity.main

import android.app.Activity
import android.content.Context
import android.util.Log
import com.velbevik.hais.mobile.data.model.DTOLocalData
import com.velbevik.hais.mobile.data.model.DTOUpdateInformation
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalSyncDataLog
import com.velbevik.hais.mobile.data.repository.LocalEquipmentRepository
import com.velbevik.hais.mobile.data.repository.LocalSyncDataLogRepository
import com.velbevik.hais.mobile.data.repository.LocalSyncDataRepository
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.data.source.local.SyncDataLogSource
import com.velbevik.hais.mobile.data.source.remote.SyncRemoteDataSource
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class MainPresenter(
    val localSyncDataRepository: LocalSyncDataRepository,
    val localSyncDataLogRepository: LocalSyncDataLogRepository,
    val localEquipmentRepository: LocalEquipmentRepository,
    val mView: MainContract.View,
    val user: DTOUser?
) : MainContract.Presenter, SyncRemoteDataSource.ResponseCallback {

    /**
     * The presenter registers itself with the view as it is built.
     */
    init {
        mView.setPresenter(this)
    }

    /**
     * 初始化数据和UI View
     */
    override fun initDataAndUI(context: Context) {

        // The hospital is taken from the stored user and the department fields are cleared. user
        // must be non-null, because the !! below throws otherwise.
        user?.run {
            hospitalId = DTOUser.getUser(context).hospitalId
            hospitalName = DTOUser.getUser(context).hospitalName
            departId = null
            departName = null
        }
        DTOUser.saveUser(context as Activity, DTOUser.serialize(user))
        mView.initUI(user!!)
    }

    /**
     * 检查远程是否有基础数据更新
     */
    override fun checkRemoteBaseData() {
        //先在本地找同步日志
        localSyncDataLogRepository.getLocalSyncDataLogByUserIdAndHospitalId(
            user!!.userId,
            user!!.hospitalId,
            object : SyncDataLogSource.GetLocalSyncDataLogCallback {
                /**
                 * 调用该方法后可以拿到对应用户的同步日志，直接进行远程检查是否有数据需要更新
                 */
                override fun onLocalSyncDataLogLoaded(localSyncDataLog: LocalSyncDataLog) {
                    // The stored lastUpdateTime lets the server judge whether anything changed
                    // since this user's last sync at this hospital.
                    localSyncDataRepository.checkNeedUpdateBaseData(
                        localSyncDataLog.lastUpdateTime,
                        user.token,
                        user.hospitalId,
                        this@MainPresenter
                    )
                }

                /**
                 * 调用该方法后则直接进行远程数据检查操作
                 */
                override fun onDataNotAvailable() {
                    // With no sync log, the epoch timestamp is sent, so the check covers all data.
                    localSyncDataRepository.checkNeedUpdateBaseData(
                        "1970-01-01 00:00:00",
                        user.token,
                        user.hospitalId,
                        this@MainPresenter
                    )
                }
            })
    }

    override fun checkUploadingEquipment() {
        localEquipmentRepository.getLocalData(
            user!!.userId,
            user!!.hospitalId,
            object : EquipmentDataSource.GetLocalDataCallback {
                override fun onLocalDataLoaded(localData: DTOLocalData) {
                    // The needUpdate flag in the local data alone decides whether the equipment
                    // indicator is shown.
                    if (localData.isNeedUpload) {
                        mView.updateEquipmentUI(true)
                    } else {
                        mView.updateEquipmentUI(false)
                    }
                }

                // When no local data exists, nothing is waiting to upload, so the indicator is
                // hidden.
                override fun onDataNotAvailable() {
                    mView.updateEquipmentUI(false)
                }

            })
    }

    /**
     * 检查远程更新请求失败回调方法
     * @param call 请求方的Call实例
     * @param e 具体的IO异常实例
     */
    override fun onFailure(call: Call, e: IOException) {
        // A failed request hides the update indicator and shows no error.
        mView.updateMyUI(false)
    }

    /**
     * 检查远程更新请求成功后回调方法
     * @param call 请求方的Call实例
     * @param response 服务端返回的Response实例
     */
    override fun onResponse(call: Call, response: Response) {
        // A stored upload flag of true is logged and reset to false before the reply is parsed, so
        // later replies take the ordinary branch. A null or false flag only logs.
        if (DTOUser.getUploadFlag(mView as Activity) != null) {
            if (DTOUser.getUploadFlag(mView as Activity) == true) {
                Log.e("TAG", "上传过程中kill后进入更新数据")

                DTOUser.saveUploadFlag(mView as Activity, false)


            } else {
                Log.e("TAG", "一般更新数据")

            }

        } else {
            Log.e("TAG", "一般更新数据")

        }
        // The body is parsed whatever the response status. A body without the expected fields
        // gives null, which hides the indicator.
        val updateInformation = parseJsonWithJsonUpdateInformation(
            response.body()!!.string()
        )
        if (updateInformation == null) {
            mView.updateMyUI(false)
            return
        }
        // Only a needUpdate of true shows the indicator.
        if (updateInformation.needUpdate == true) {
            mView.updateMyUI(true)
        } else {
            mView.updateMyUI(false)
        }
    }

    /**
     * 检查远程更新请求过程中的数据传输进度
     * @param percent 传输进度的百分比
     */
    override fun onProgress(percent: Long) {

    }

    /**
     * 使用JSONObject解析从服务端返回的JSON字符串
     * @param result 返回的JSON字符串
     * @return 是否需要更新、更新字节的实例
     */
    private fun parseJsonWithJsonUpdateInformation(result: String): DTOUpdateInformation? {
        // Both needUpdate and dataSize must be present with the right types, otherwise the result
        // is null. Only needUpdate is used by onResponse.
        return try {
            val updateInformation = DTOUpdateInformation()
            val jsonObject = JSONObject(result)
            updateInformation.needUpdate = jsonObject.getBoolean("needUpdate")
            updateInformation.dataSize = jsonObject.getLong("dataSize")
            updateInformation
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }
}
