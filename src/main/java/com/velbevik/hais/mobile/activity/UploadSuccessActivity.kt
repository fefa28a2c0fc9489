/*
 * Reports a finished upload, filling the summary text with the equipment and ledger counts passed
 * as string extras. Only the close button is shown; force_close and upload_again get handlers but
 * stay invisible, and upload_again opens PendingUploadActivity in place of this screen.
 */
package com.velbevik.hais.mobile.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import kotlinx.android.synthetic.main.activity_upload_success.*

class UploadSuccessActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_success)

        // Both counts are read with getString, so the caller must put them as strings; a missing
        // key prints "null" in the message.
        val bundle = intent.extras!!

        val wholeUploadEquipmentSize = bundle.getString("wholeUploadEquipmentSize")
        val wholeUploadLedgerSize = bundle.getString("wholeUploadLedgerSize")

        textView34.text =
            "本次上传共计${wholeUploadEquipmentSize}台设备,更新${wholeUploadLedgerSize}条台账"

        close.visibility = View.VISIBLE
        textView23.text = "全部上传成功"
        force_close.visibility = View.INVISIBLE
        upload_again.visibility = View.INVISIBLE

        close.setOnClickListener { finish() }

        force_close.setOnClickListener {
            finish()
        }

        upload_again.setOnClickListener {
            val intent = Intent()
            intent.setClass(this@UploadSuccessActivity, PendingUploadActivity::class.java)
            startActivity(intent)
            finish()
        }

    }

}
