/*
 * Lets the user type a QR code by hand and returns it to the calling screen. The ok button sends
 * the typed text with the current user's hospitalId to the QrCodeInputPresenter, which answers
 * through showQrCodeAlert or backToPrevPage. backToPrevPage converts the text with
 * QrCodeGenerator.codeGenerator and finishes with result code 2 and a "qrCode" extra. A text
 * watcher shows the close button only while the field has text, and that button clears the field.
 */
package com.velbevik.hais.mobile.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.qrcodeinput.QrCodeInputContract
import com.velbevik.hais.mobile.activity.qrcodeinput.QrCodeInputPresenter
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.utils.QrCodeGenerator
import kotlinx.android.synthetic.main.activity_qr_code_input.*
import org.jetbrains.anko.toast

class QrCodeInputActivity : BaseActivity(), QrCodeInputContract.View {
    private var mPresenter: QrCodeInputContract.Presenter? = null

    private var imm: InputMethodManager? = null

    override fun showQrCodeAlert() {
        toast("二维码不存在，请重新输入")
    }

    override fun backToPrevPage(qrCode: String) {
        val codeString = QrCodeGenerator.codeGenerator(true, qrCode)
        Log.e("输入的二维码:", codeString)
        val intent = Intent()
        intent.putExtra("qrCode", codeString)
        // Result code 2 is used rather than RESULT_OK (-1), so the caller must match on 2 in
        // onActivityResult to read the "qrCode" extra.
        setResult(2, intent)
        finish()
    }

    override fun setPresenter(presenter: QrCodeInputContract.Presenter) {
        mPresenter = presenter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_input)

        // The reference is not kept here; mPresenter is filled only through setPresenter.
        QrCodeInputPresenter(Injection.providerLocalSyncDataRepository(this), this)

        showSoftInput()

        back.setOnClickListener { finish() }


        qrcode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val content = s.toString()
                if (content.length == 0) {
                    close.visibility = View.INVISIBLE
                } else {
                    close.visibility = View.VISIBLE
                }
            }

        })
        close.setOnClickListener { qrcode.setText("") }

        ok.setOnClickListener {
            // An empty field sends nothing; the !! on user throws if no user is set.
            if (qrcode.text.toString().length > 0) {
                mPresenter!!.loadLocalQrCodeByQrCodeAndHospitalID(qrcode.text.toString(), user!!.hospitalId)
            }
        }

    }

    private fun showSoftInput(){
        qrcode.setFocusable(true)
        qrcode.setFocusableInTouchMode(true)
        qrcode.requestFocus()
        // Open the keyboard once the view has been laid out
        Handler().postDelayed({
            // imm is kept for hideSoftInput to reuse, and it stays null until this delayed block
            // runs.
            imm = qrcode.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm?.showSoftInput(qrcode, 0)
        }, 200)
    }

    private fun hideSoftInput() {
        if (imm != null) {
            imm!!.hideSoftInputFromWindow(window.peekDecorView().windowToken, 0)
        }
    }

}
