/*
 * Checks the login input, sends the credentials through the repository, and turns the server's
 * JSON reply into a user whose current hospital has been chosen, then saves that user and tells
 * the view. login runs the checks and registers an anonymous callback. That callback's onResponse
 * parses the body with parseJsonWithJsonObject, then either saves and reports the user or shows an
 * error. The view is cast to Activity, both to read the stored current-hospital string and to save
 * the user. A network failure, a non-success status and a body that does not parse all show the
 * same error text.
 */
package com.velbevik.hais.mobile.activity.login

import android.app.Activity
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.repository.LoginRepository
import com.velbevik.hais.mobile.data.source.remote.LoginRemoteDataSource
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * 登录界面Persenter
 * @param loginRepository 登录的数据仓库
 * @param mView 登录View
 */
class LoginPresenter(val loginRepository: LoginRepository,
                     val mView: LoginContract.View) : LoginContract.Presenter {

    /**
     * The presenter registers itself with the view as it is built, so the view can call login as
     * soon as the constructor returns.
     */
    init {
        mView.setPresenter(this)
    }

    /**
     * 登录操作：调用Service登录
     * @param username 用户名
     * @param password 密码
     */
    override fun login(username: String?, password: String?) {
        //检查用户输入是否为空
        if (username == null || username == "") {
            // Only null or an empty string is refused, so a value made only of spaces passes. When
            // both fields are empty, only the username message is shown, because this check comes
            // first.
            this.mView.showErrorMsg("请输入用户名")
            return
        } else if (password == null || password == "") {
            this.mView.showErrorMsg("请输入密码")
            return
        }
        //登录 注册回调方法接收回调信息
        loginRepository.login(username, password, object : LoginRemoteDataSource.ResponseCallback {
            /**
             * 登录请求失败后调用
             * @param call 请求方的Call实例
             * @param e 具体的IO异常实例
             */
            override fun onFailure(call: Call, e: IOException) {
                // A network or IO failure gets the same message as refused credentials.
                mView.showErrorMsg("用户名或者密码错误")
            }

            /**
             * 登录请求成功后调用
             * @param call 请求方的Call实例
             * @param response 服务端返回的Response实例
             */
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A body that does not parse gives no user and is shown like a refused login.
                    val user: DTOUser = parseJsonWithJsonObject(response.body()!!.string()) ?: return mView.showErrorMsg("用户名或者密码错误")
                    // The user is saved before loginSuccess is called, so the stored copy is
                    // already in place when the view is told.
                    DTOUser.saveUser(mView as Activity, DTOUser.serialize(user))
                    mView.loginSuccess(user)
                } else {
                    mView.showErrorMsg("用户名或者密码错误")
                }
            }
        })
    }

    /**
     * 使用JSONObject解析从服务端返回的JSON字符串
     *
     * @param result 返回的JSON字符串
     * @return 用户表的具体实例
     */
    private fun parseJsonWithJsonObject(result: String): DTOUser? {
        // Any exception in the parsing is caught and turns into null. This covers a missing key, a
        // wrong type, a bad index in the stored string, or a view that is not an Activity. The
        // caller then shows it as a refused login.
        return try {
            val user = DTOUser()
            val jsonObject = JSONObject(result)
            user.userId = jsonObject.getString("userId")
            user.username = jsonObject.getString("username")
            user.realName = jsonObject.getString("realName")
            user.jobNumber = jsonObject.getString("jobNumber")
            user.mobilePhone = jsonObject.getString("mobilePhone")
            user.token = jsonObject.getString("token")
            val hospitalIds = StringBuffer()
            val hospitalNames = StringBuffer()
            val simpleHospitals = jsonObject.getJSONArray("simpleHospitals")
            // With exactly one hospital, element 0 alone gives the id and name lists; with several,
            // every element is joined.
            if (simpleHospitals.length() == 1) {
                val jsonObj = simpleHospitals.getJSONObject(0)
                hospitalIds.append(jsonObj.getString("hospitalId"))
                hospitalNames.append(jsonObj.getString("hospitalName"))
            } else {
                // For an empty array, 0..-1 is an empty range, so both lists stay empty strings.
                // For three hospitals h1, h2 and h3 the ids become "h1-h2-h3".
                for (index in 0..(simpleHospitals.length() - 1)) {
                    val jsonObj = simpleHospitals.getJSONObject(index)
                    if (index != (simpleHospitals.length() - 1)) {
                        hospitalIds.append(jsonObj.getString("hospitalId") + "-")
                        hospitalNames.append(jsonObj.getString("hospitalName") + "-")
                    } else {
                        hospitalIds.append(jsonObj.getString("hospitalId"))
                        hospitalNames.append(jsonObj.getString("hospitalName"))
                    }
                }
            }
            // The stored value holds entries separated by "+". Each entry is split on "-": field 0
            // is the user id, field 1 the hospital id and field 2 its name. For example,
            // "u1-h1-A+u2-h2-B" gives h2 and B for a userId of u2.
            val spInfo = DTOUser.getCurrentHospital(mView as Activity)
            // If no current-hospital string is stored, the first hospital flagged "selected" in
            // the reply is used.
            if (spInfo != null) {
                if (!spInfo.contains("+")) {
                    // Only an entry whose user id field is this userId counts as a match.
                    if (spInfo.startsWith(user.userId + "-")) {
                        // An entry with fewer than three "-" fields throws here, and the whole
                        // parse then returns null.
                        user.hospitalId = spInfo.split("-")[1]
                        user.hospitalName = spInfo.split("-")[2]
                    } else {
                        // When the stored entry belongs to another user, the first element with
                        // "selected" true is used. If none is true, this method leaves hospitalId
                        // and hospitalName unset.
                        for (index in 0..(simpleHospitals.length() - 1)) {
                            val jsonObj = simpleHospitals.getJSONObject(index)
                            if (jsonObj.getBoolean("selected")) {
                                user.hospitalId = jsonObj.getString("hospitalId")
                                user.hospitalName = jsonObj.getString("hospitalName")
                                break
                            }
                        }
                    }
                } else {
                    // A "+" is put in front so that the first entry can also match the "+userId-"
                    // pattern. For example, with userId u1, "u1-h1-A+u2-h2-B" becomes
                    // "+u1-h1-A+u2-h2-B", which contains "+u1-".
                    if (("+" + spInfo).contains("+" + user.userId + "-")) {
                        val allUserCurrentHospitalInfo = spInfo.split("+")
                        for (index in allUserCurrentHospitalInfo.indices) {

                            // The loop does not stop at a match, so if several entries begin with
                            // this userId, the last one decides.
                            if (allUserCurrentHospitalInfo[index].startsWith(user.userId + "-")) {
                                user.hospitalId = allUserCurrentHospitalInfo[index].split("-")[1]
                                user.hospitalName = allUserCurrentHospitalInfo[index].split("-")[2]

                            }
                        }
                    } else {
                        for (index in 0..(simpleHospitals.length() - 1)) {
                            val jsonObj = simpleHospitals.getJSONObject(index)
                            if (jsonObj.getBoolean("selected")) {
                                user.hospitalId = jsonObj.getString("hospitalId")
                                user.hospitalName = jsonObj.getString("hospitalName")
                                break
                            }
                        }
                    }
                }
            } else {
                for (index in 0..(simpleHospitals.length() - 1)) {
                    val jsonObj = simpleHospitals.getJSONObject(index)
                    if (jsonObj.getBoolean("selected")) {
                        user.hospitalId = jsonObj.getString("hospitalId")
                        user.hospitalName = jsonObj.getString("hospitalName")
                        break
                    }
                }
            }
            // The joined lists are set after the current hospital is chosen, so they hold every
            // hospital in the reply, whichever one was picked.
            user.hospitalIds = hospitalIds.toString()
            user.hospitalNames = hospitalNames.toString()


            user
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }
}
