/*
 * Drives the pending-upload screen: each presenter method hands a request to
 * LocalEquipmentRepository with an anonymous callback, and that callback turns the outcome into a
 * call on the view. Images, equipment and ledgers are uploaded by separate methods. Failures reach
 * the view as onUploadFailed with code 1 for a ConnectException or a client-side image error, 3
 * for a SocketException during equipment upload, and 2 for most other failures. Some failures
 * first record an exception type on the local equipment row. The uploaded count is cached through
 * DTOUser, so a failed count request still shows the last saved value.
 */
package com.velbevik.hais.mobile.activity.pendingupload

import android.app.Activity
import android.util.Log

import com.velbevik.hais.mobile.data.model.DTOEquipment
import com.velbevik.hais.mobile.data.model.DTOLedger
import com.velbevik.hais.mobile.data.model.DTOLocalData
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalImage
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.repository.LocalEquipmentRepository
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.data.source.remote.EquipmentRemoteDataSource
import com.velbevik.hais.mobile.data.source.remote.ImageRemoteDataSource
import com.velbevik.hais.mobile.utils.ExcepType
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException

import okhttp3.Call
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class PendingUploadPresenter(val localEquipmentRepository: LocalEquipmentRepository,
                             val mView: PendingUploadContract.View) : PendingUploadContract.Presenter{

    /**
     * The presenter registers itself with the view while it is being built, so the view can call
     * it as soon as construction ends.
     */
    init {
        mView.setPresenter(this)
    }

    /**
     * Asks the server for the uploaded count; on success the value is saved and then shown, and on
     * any failure the last saved value is shown instead.
     */
    override fun countUploadNumber(token: String, hospitalId: String) {
        localEquipmentRepository.countUploadNumber(token,hospitalId,object : EquipmentRemoteDataSource.ResponseCallback{
            override fun onFailure(call: Call, e: IOException) {
                //不知道异常原因,显示当前上传量
                val uploadedSize = DTOUser.getUploadNumber(mView as Activity)
                mView.showUploadedNumber(uploadedSize)
            }

            override fun onResponse(call: Call, response: Response) {
                // string() reads and closes the body before the status is checked; a response with
                // a null body throws here instead of reaching the failure path.
                val res = response.body()!!.string()
                // An error status or a body that is not a number counts as a failure.
                val uploadedSize = if (response.isSuccessful) res.toLongOrNull() else null
                // For example, a 200 reply with body "37" saves and shows 37, while a 500 reply or
                // a body of "abc" goes to onFailure with the response text as the message and
                // shows the cached value.
                if (uploadedSize == null) return onFailure(call, IOException(response.toString()))
                //请求成功保存当前上传量
                DTOUser.saveUploadNumber(mView as Activity,uploadedSize)
                //显示到主页面
                mView.showUploadedNumber(uploadedSize)
            }
        })
    }

    override fun getLocalData(hospitalId: String, userId: String) {
        // Hands the loaded data to the view; when no data is available the view is not called at
        // all.
        localEquipmentRepository.getLocalData(userId,hospitalId,object : EquipmentDataSource.GetLocalDataCallback{
            override fun onLocalDataLoaded(localData: DTOLocalData) {
                mView.showNeedUploadedData(localData)
            }

            override fun onDataNotAvailable() {

            }
        })
    }

    override fun listLocalImagesByQrCode(qrCode: String) {
        localEquipmentRepository.listLocalImagesByQrCode(qrCode,object : EquipmentDataSource.LoadLocalImagesCallback{
            override fun onLocalImagesLoaded(localImages: List<LocalImage>) {
                mView.onLocalImagesLoaded(localImages)
            }

            override fun onDataNotAvailable() {
                // The view still gets onLocalImagesLoaded when nothing is found, with an empty
                // list, so it receives one call in both cases.
                val emptyList: List<LocalImage> = ArrayList()
                mView.onLocalImagesLoaded(emptyList)
            }
        })
    }

    override fun startUploadImage(hospitalId: String, localImage: LocalImage) {
        val imageName = getImageName(localImage)
        val pathFormat = "hospital/%s/equ/%s"
        // For hospital 7 and an image url ending in "/x/abc.jpg", the object path becomes
        // "hospital/7/equ/abc.jpg", and that path is passed to the view on success.
        val relativePath = String.format(pathFormat,hospitalId,imageName)
        localEquipmentRepository.asyncPutImage(relativePath,localImage.url,object : ImageRemoteDataSource.ResponseCallback{

            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                mView.onUploadImageSuccess(relativePath)
            }

            // Both exceptions may be present, and then the view gets onUploadFailed twice, first
            // with 1 and then with 2; if both are null the view is not notified.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    Log.e("TAG", "②上传图片报错客户端报错:${clientException}")
                    clientException.printStackTrace()
                    mView.onUploadFailed(1)
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("TAG", "②.上传图片报错服务端报错:${serviceException}")
                    Log.e("TAG", "ErrorCode:${serviceException.errorCode}")
                    Log.e("TAG", "RequestId:${serviceException.requestId}")
                    Log.e("TAG", "HostId:${serviceException.hostId}")
                    Log.e("TAG", "RawMessage:${serviceException.rawMessage}")
                    mView.onUploadFailed(2)
                }
            }

            // A missing local file first marks the image's equipment as IMAGE_EXCEP, and the view
            // hears of the failure only after that update reports success.
            override fun localFileNotFound(path: String) {
                Log.e("TAG", "可能出现'图片异常'的地方3:上传到阿里云的时候本地图片已经损坏")
                //处理异常信息
                localEquipmentRepository.updateEquipmentExcepByQrCode(localImage.userId!!,hospitalId,
                    localImage.qrCode,ExcepType.IMAGE_EXCEP.name,object : EquipmentDataSource.UpdateCallback{
                        override fun onSuccess() {
                            mView.onUploadFailed(2)
                        }
                    })
            }
        })
    }

    override fun startUploadEquipment(localEquipment: LocalEquipment, token: String, hospitalId: String) {
        val equipmentDTO = DTOEquipment.getEquipmentDTO(localEquipment)
        localEquipmentRepository.uploadEquipment(equipmentDTO,token,hospitalId,object : EquipmentRemoteDataSource.ResponseCallback{
            override fun onFailure(call: Call, e: IOException) {
                // ConnectException is tested before SocketException because ConnectException is a
                // subclass of SocketException; in the other order, connect failures would get code
                // 3.
                if (e is ConnectException){
                    Log.e("TAG", "1.上传设备发生ConnectException,即设备上传前就断网:${e}")
                    mView.onUploadFailed(1)
                }else if (e is SocketException){
                    Log.e("TAG", "1.上传设备发生SocketException,即设备上传后等待反馈的时候断网:${e}")
                    mView.onUploadFailed(3)
                }else{
                    Log.e("TAG", "1.上传设备一般的非网络错误:${e}")
                    mView.onUploadFailed(2)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful){
                    val equId = response.body()?.string()
                    if (equId!=null && !equId.equals("")){
                        // This lookup runs on the callback thread. A count of 0 means no local row
                        // holds this equId yet, so it is written against the equipment's qrCode;
                        // any other count leaves the database unchanged.
                        val count = localEquipmentRepository.getRemoteEquipmentByEquId(equId)
                        if (count==0){
                            Log.e("TAG", "PC返回的equId:${equId} 本地数据库的查询:${count} ==>需要更新本地数据库")
                            localEquipmentRepository.updateRemoteEquipment(hospitalId,localEquipment.userId!!,localEquipment.qrCode,equId)
                        }else{
                            Log.e("TAG", "PC返回的equId:${equId} 本地数据库的查询:${count} " +
                                    "==>本地数据库已经更新,这是同一个人因为网络原来的多次上传,直接显示成功即可,不进行更新")
                        }
                    }
                    // Success is reported for every 2xx reply, including one with an empty or
                    // missing body, in which case no local update happens.
                    mView.onUploadEquipmentSuccess()
                }else{
                    Log.e("TAG", "设备信息上传失败:${response}")
                    val body = response.body()?.string()
                    // A body that is not JSON, or has no numeric status, gives status 0.
                    val status = try { JSONObject(body).optInt("status") } catch (e: JSONException) { 0 }
                    // For example, a body of {"status":50002} gives LEDGER_DUPLICATE, while status
                    // 0 or any value not listed here gives SERVER_ERROR. The view gets code 2 only
                    // after the exception type is stored.
                    val excepInfo = if (status==50001){
                        ExcepType.QRCODE_DUPLICATE.name
                    }else if (status==50002){
                        ExcepType.LEDGER_DUPLICATE.name
                    }else if (status==1052){
                        ExcepType.EQU_BASEINFO_ERROR.name
                    }else if (status == 50003){
                        ExcepType.LEDGER_ERROE.name
                    }else{
                        ExcepType.SERVER_ERROR.name
                    }
                    Log.e("TAG", "异常信息:${excepInfo}")
                    //处理异常信息
                    localEquipmentRepository.updateEquipmentExcepByQrCode(localEquipment.userId!!,hospitalId,
                        localEquipment.qrCode,excepInfo,object : EquipmentDataSource.UpdateCallback{
                            override fun onSuccess() {
                                mView.onUploadFailed(2)
                            }
                        })
                }
            }
        })
    }

    override fun startUploadLedger(localLedger: LocalLedger, token: String, hospitalId: String) {
        val ledgerDTO = DTOLedger.getLedgerDTO(localLedger)
        localEquipmentRepository.uploadLedger(ledgerDTO,token,hospitalId,object : EquipmentRemoteDataSource.ResponseCallback{
            // Ledger upload has no separate SocketException case: only ConnectException maps to 1,
            // and every other IOException maps to 2.
            override fun onFailure(call: Call, e: IOException) {
                Log.e("TAG", "上传台账错误:${e}")
                if (e is ConnectException){
                    mView.onUploadFailed(1)
                }else{
                    mView.onUploadFailed(2)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is not read, so it is closed to free the connection.
                response.close()
                if (response.isSuccessful){
                    Log.e("TAG", "更新本地数据库信息")
                    //更新台账本地数据库
                    localEquipmentRepository.updateLedgerIsChangeRemark(localLedger.ledgerId,false)
                    mView.onUploadLedgerSuccess()
                }else{
                    mView.onUploadFailed(2)
                }
            }
        })
    }

    override fun deleteUploadedLocalEquipment(qrCode: String, callback: EquipmentDataSource.DeleteUploadCallback) {
        // The caller's callback is passed straight through, so the result goes to the caller and
        // not to the view.
        localEquipmentRepository.deleteUploadedLocalEquipment(qrCode,callback)
    }

    //校验二维码是否重复
    override fun checkQrCode(token: String, hospitalId: String, qrCode: String) {
        localEquipmentRepository.checkQrCode(token,hospitalId,qrCode,object : EquipmentRemoteDataSource.ResponseCallback{

            override fun onFailure(call: Call, e: IOException) {
                //服务器无回复当false处理
                mView.showCheckQrCodeResult("false")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful){
                    // The body text reaches the view unparsed; a failure or an error status sends
                    // the literal "false" instead, so the view always gets a string.
                    val result = response.body()!!.string()
                    Log.e("TAG", "PC端校验结果:${result}")
                    mView.showCheckQrCodeResult(result)
                } else {
                    // An error status is treated like no reply, as false.
                    response.close()
                    mView.showCheckQrCodeResult("false")
                }
            }
        })
    }


    private fun getImageName(image: LocalImage): String {
        val url: String = image.url
        // Keeps everything after the last "/", so "a/b/c.png" gives "c.png"; a url with no "/"
        // gives -1 + 1 = 0 and is returned whole.
        val startIndex: Int = image.url.lastIndexOf("/")+1
        return url.substring(startIndex)
    }
}
