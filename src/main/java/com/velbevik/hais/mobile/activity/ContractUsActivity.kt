/*
 * Collects a user's feedback text and emails it with user and device details, attaching today's
 * logcat file as a zip when that file exists. onCreate binds the views and wires the send, reset
 * and back buttons. The send handler finds the log folder, calls generateFolder to get an unused
 * copy directory, copyFile to place the log there, and FileUtil.zipFolder to build the attachment.
 * MailUtil.send runs on a background thread, and its callback hops back to the UI thread to close
 * the progress dialog and report the result.
 */
package com.velbevik.hais.mobile.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.utils.FileUtil
import com.velbevik.hais.mobile.utils.MailUtil
import com.velbevik.hais.mobile.utils.SystemUtil
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 联系我们的actiivty
 */

class ContractUsActivity : BaseActivity() {

    /**
     * Triggers the send flow; it is bound in onCreate and dereferenced with !! afterwards.
     */
    internal var send_feedback: Button? = null

    //重置
    private var reset_feedback: Button? = null
    //选择发送日志
    private var rg_check_send: RadioGroup? = null
    //内容控件
    private var feedback_message: TextView? = null
    //编辑框
    internal var et_feedback_message: EditText? = null
    private var sendLogFlag: Boolean? = false
    /**
     * Day stamp used in the log file name, so only the logcat file named for today is matched.
     */
    internal val logDateFormat = SimpleDateFormat("yyyyMMdd")

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_us)

        // These lookups must run before the listeners below, which dereference the fields with !!.
        et_feedback_message = findViewById(R.id.et_feedback_message)
        reset_feedback = findViewById(R.id.reset_feedback)
        send_feedback = findViewById(R.id.send_feedback)
        rg_check_send = findViewById(R.id.rg_check_send)
        feedback_message = findViewById(R.id.feedback_message)

        send_feedback!!.setOnClickListener {
            //设置点击一次之后就让按钮变灰
            send_feedback!!.isEnabled = false
            // Trimmed only for the emptiness check, so whitespace-only input takes the else
            // branch.
            val contact = et_feedback_message!!.text.toString().trim()
            if (contact != "") {
                var folderPath: String
                //获取log文件的目录
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    // Uses the app's external files directory when external storage is mounted,
                    // otherwise internal filesDir.
                    folderPath = getExternalFilesDir(null)!!.path
                } else {
                    folderPath = filesDir.path
                }
                val logFolder = File(folderPath)
                //判断日志目录是否存在，不存在就抛出异常
                if (!logFolder.exists()) {
                    // A missing or non-directory folder throws out of the click listener instead
                    // of being shown to the user.
                    throw IllegalArgumentException("The logcat folder path is not exists: $folderPath")
                }
                if (!logFolder.isDirectory) {
                    throw IllegalArgumentException("The logcat folder path is not a directory: $folderPath")
                }
                //判断是否是以“/”结尾
                if (!folderPath.endsWith("/")) {
                    // Ensures the concatenation below yields folder/logcat-<day>.log rather than
                    // gluing the name onto the last folder segment.
                    folderPath = "$folderPath/"
                }
                //本日志文件的完整名称
                val logFileName = folderPath + "logcat-" + logDateFormat.format(Date()) + ".log"
                val logFile = File(logFileName)
                //需要发送附件的lsit: the zipped log when today's log exists, else none, and the
                // feedback goes out without it
                val paths = ArrayList<String>()
                //如果日志文件存在
                if (logFile.exists()) {
                    // user comes from BaseActivity and is forced non-null here and in the mail
                    // body.
                    val userId = user!!.userId
                    //生成拷贝用的文件夹
                    val folder = generateFolder(userId, 0)
                    //将日志文件拷贝到文件夹下面
                    copyFile(logFile, folder)
                    //压缩生成该文件夹下面的文件,将压缩文件的名字命名为folder+".zip"
                    val zipPath = folder + ".zip"
                    // The zip sits beside the copy folder, e.g. folder …/log/<userId>/<day>-0
                    // gives …/log/<userId>/<day>-0.zip.
                    FileUtil.zipFolder(folder, zipPath)
                    paths.add(zipPath)
                }

                // Sends the untrimmed EditText text, unlike the trimmed contact used for the
                // check, with a fixed app version string.
                val body = "医院名称：" + user!!.hospitalName + "\n员工ID：" + user!!.userId + "\n员工名称：" + user!!.realName +

                        "\n手机厂商：" + SystemUtil.getDeviceBrand() + "\n手机型号：" + SystemUtil.getSystemModel() + "\n手机Android系统版本号：" + SystemUtil.getSystemVersion() +

                        "\nApp版本号：3.0.7" + "\n\n反馈信息:" + "\n内容:" + et_feedback_message!!.text
                // Shown on the UI thread before the worker starts and dismissed only inside the
                // mail callback.
                val dialog = ProgressDialog.show(this@ContractUsActivity, "发送中...", "")
                // Mail is sent off the main thread, as Android forbids network access there; the
                // result is shown a moment later, after a pause on the sending thread, with
                // runOnUiThread.
                Thread(Runnable {
                    try {
                        MailUtil.send(paths, body, object : MailUtil.SendCallBack {
                            override fun back(it: Boolean) {
                                Log.e("TAG", "发送邮件状态：" + it)
                                // Waits 1000 ms after success or 1500 ms after failure, blocking
                                // whichever thread invokes the callback, before touching the UI.
                                Thread.sleep(if (it) 1000 else 1500)
                                runOnUiThread {
                                    // Success closes the dialog and finishes the activity; failure
                                    // only closes the dialog, so the text stays for another try.
                                    if (it) {
                                        dialog.dismiss()
                                        this@ContractUsActivity.finish()
                                        Toast.makeText(this@ContractUsActivity, "发送成功", Toast.LENGTH_SHORT).show()
                                    } else {
                                        dialog.dismiss()
                                        Toast.makeText(this@ContractUsActivity, "发送失败", Toast.LENGTH_SHORT).show()
                                    }
                                }

                            }

                        })
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }).start()
                send_feedback!!.isEnabled = true
            } else {

                // Empty input sends nothing; the prompt is shown and the button is enabled again.
                runOnUiThread { Toast.makeText(this@ContractUsActivity, "请先填写反馈信息", Toast.LENGTH_SHORT).show() }
                send_feedback!!.isEnabled = true

            }
        }
        // Clears only the typed text; no files or folders are touched.
        reset_feedback!!.setOnClickListener { et_feedback_message!!.text = null }
        findViewById<ImageButton>(R.id.contract_back).setOnClickListener { finish() }
    }

    /**
     * 根据userId生成存放copy并压缩folder路径，
     * 路径已存在时递增count生成新的文件夹
     *
     * @param userId
     * @return folder
     */
    internal fun generateFolder(userId: String, count: Int): String {
        // Path is <external storage>/log/<userId>/<yyyyMMdd-><count>; if that name exists,
        // recursion tries count+1, so count 0, 1, 2… until an unused name is found, which mkdirs
        // then creates.
        val folder = File(Environment.getExternalStorageDirectory().toString() + "/log/" + userId + "/" + generateCurrentDate() + count)
        if (folder.exists()) {
            return generateFolder(userId, count + 1)
        } else {
            folder.mkdirs()
        }
        return folder.absolutePath
    }

    //返回当前的年月日，格式为yyyyMMdd-
    private fun generateCurrentDate(): String {
        val format = SimpleDateFormat("yyyyMMdd-")
        return format.format(Date())
    }

    /**
     * 将源文件拷贝到对应的文件中去
     *
     * @param srcFile
     * @param folder
     */
    @Throws(IOException::class)
    internal fun copyFile(srcFile: File?, folder: String) {
        // A null srcFile throws here.
        val srcPath = srcFile!!.absolutePath


        // Keeps the last segment with its leading '/', e.g. /a/b/x.log gives /x.log, so the copy
        // lands directly inside folder.
        val destFile = File(folder + srcPath.substring(srcPath.lastIndexOf("/"), srcPath.length))
        // The actual byte copy is done by FileUtil.copy; IOException is declared for callers.
        FileUtil.copy(srcFile, destFile)
    }


}
