/*
 * Shows one equipment record named by a QR code from the launching Intent and passes the user's
 * actions to an EquipmentDetailContract.Presenter. onCreate reads the extras, builds the
 * presenter, may hand it a newly chosen equipment to insert, and wires the buttons. onResume asks
 * the presenter for data, and the View callbacks below fill the equipment, remark, ledger and
 * photo areas. One remark dialog, built once, edits the remark text and is closed by
 * saveRemarkSuccess or its own cancel button. Other callbacks open the photo preview and ledger
 * screens, and backToPrevPage ends the screen with a delayed finish.
 */
package com.velbevik.hais.mobile.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.MainActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.equipmentdetail.EquipmentDetailContract
import com.velbevik.hais.mobile.activity.equipmentdetail.EquipmentDetailPresenter
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalImage
import com.velbevik.hais.mobile.utils.FromType
import com.velbevik.hais.mobile.utils.ImageType
import com.velbevik.hais.mobile.utils.QrCodeGenerator
import com.google.gson.Gson

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * The photo labels are built by string concatenation, which this lint check would otherwise flag.
 */
@SuppressLint("SetTextI18n")
class EquipmentDetailActivity : BaseActivity(), EquipmentDetailContract.View {

    /**
     * Left empty, so the insert started in onCreate gives no visible feedback on this screen.
     */
    override fun insertEquipmentSuccess() {
    }


    /**
     * True only while onCreate handles an equipment that arrived as JSON in the "equipment" extra,
     * and reset once that equipment has gone to the presenter.
     */
    var flag = false
    /**
     * Assigned only by setPresenter, so every `!!` use below throws if that has not yet run.
     */
    private var mPresenter:EquipmentDetailContract.Presenter? = null
    private lateinit var qrCode:String
    /**
     * Holds the name of a FromType. EQUIPMENT_INPUT selects the after-entry buttons, and any other
     * value selects the viewing buttons with delete and back.
     */
    private lateinit var from:String
    /**
     * Built once by onCreateDialog and shared by all four remark triggers, so text typed earlier
     * stays in the field between openings.
     */
    private lateinit var dialog:Dialog
    private lateinit var equipmentToJson:String
    /**
     * Initialised only when the "equipment" extra exists, so it may be read only inside the flag
     * branch.
     */
    private lateinit var equipment:LocalEquipment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equipment_detail)
        //从intent里获取二维码
        val bundle = intent.extras
        // The extras bundle and both keys are required here. A missing bundle or key throws,
        // because these lateinit Strings cannot hold null.
        qrCode = bundle.getString("qrCode")
        from = bundle.getString("from")
        // The extra is read twice: once to test it and once to keep the JSON that Gson turns into
        // a LocalEquipment.
        if (bundle.getString("equipment") != null) {
            flag = true
            equipmentToJson = bundle.getString("equipment")
            equipment = Gson().fromJson(equipmentToJson, LocalEquipment::class.java)
        }

        // Chooses which of the two button sets becomes visible. The other set keeps its visibility
        // from the layout.
        if (from == FromType.EQUIPMENT_INPUT.name){
            (findViewById<Button>(R.id.back_home)).visibility = View.VISIBLE
            (findViewById<Button>(R.id.go_to_check)).visibility = View.VISIBLE
        }else{
            (findViewById<Button>(R.id.delete_btn)).visibility = View.VISIBLE
            (findViewById<ImageView>(R.id.back)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.textView9)).text = getString(R.string.equipment_description)

        }
        val repository = Injection.providerLocalEquipmentRepository(this)
        // The new presenter is not stored here. The `mPresenter!!` call further down needs
        // setPresenter to have run by then. `user` is not declared in this class, and its `!!`
        // throws if it is null.
        EquipmentDetailPresenter(repository, this, qrCode,user!!)


        if (flag) {
            var codeValue: String? = null
            // The code value comes from qrCodeAfterHandle when that is set, and otherwise from the
            // raw qrCode.
            if (equipment.qrCodeAfterHandle == null) {
                codeValue = QrCodeGenerator.getCodeValue(equipment.qrCode)
                Log.e(TAG, "选择了默认的科室>qrCode生成自增二维码:$codeValue")
            } else {
                codeValue = QrCodeGenerator.getCodeValue(equipment.qrCodeAfterHandle!!)
                Log.e(TAG, "选择了默认的科室>qrCodeAfterHandle生成自增二维码:"
                        + codeValue
                        + "=>"
                        + equipment.qrCodeAfterHandle)
            }
            //用于存储二维码到sp中
            if (codeValue != null) {
                // Stores the value under the current user's hospitalId. DTOUser.getUser must
                // return a user here, or the `!!` throws.
                DTOUser.saveQrCode(this,DTOUser.getUser(this)!!.hospitalId, codeValue)
                Log.e(TAG, "选择了默认的科室>保存二维码到SP:$codeValue")
            }
            // The save above runs before this insert call, and the flag is cleared afterwards, so
            // this branch runs once per onCreate.
            mPresenter!!.insertEquipmentAfterDepartmentDefault(equipment)
            flag = false
        }

        // The dialog must exist before the remark listeners below call show on it.
        dialog = onCreateDialog()
        findViewById<ImageButton>(R.id.nameplate_btn).setOnClickListener {
            mPresenter!!.photoPreview(ImageType.NAMEPLATE)
        }
        findViewById<ImageButton>(R.id.equipment_btn).setOnClickListener {
            mPresenter!!.photoPreview(ImageType.EQUIPMENT)
        }

        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity. finish
        // also closes this one in case it is not among them.
        findViewById<Button>(R.id.back_home).setOnClickListener {
            val intent = Intent(this@EquipmentDetailActivity, MainActivity::class.java)
            //关闭所有该activity上的Activity,并开启新的Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent)
            finish()
        }

        findViewById<Button>(R.id.go_to_check).setOnClickListener {
            startActivity<QrCodeActivity>()
        }

        // Both ledger buttons make the same call. initEquipmentUI decides which one is visible,
        // depending on whether a ledgerId exists.
        findViewById<Button>(R.id.re_new_relation).setOnClickListener {
            mPresenter!!.relationLedger()
        }

        findViewById<Button>(R.id.go_to_relation).setOnClickListener {
            mPresenter!!.relationLedger()
        }

        findViewById<Button>(R.id.delete_btn).setOnClickListener {
            openAlert()
        }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        findViewById<ImageButton>(R.id.no_edit_depart).setOnClickListener {
            // This assigns the activity's own intent property, not a local value, so later
            // getIntent calls return this department-select Intent.
            intent = Intent(this@EquipmentDetailActivity,DepartmentSelectActivity::class.java)
            intent.putExtra("qrCode",qrCode)
            intent.putExtra("from",FromType.EQUIPMENT_EDIT.name)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.no_depart_name).setOnClickListener {
            intent = Intent(this@EquipmentDetailActivity,DepartmentSelectActivity::class.java)
            intent.putExtra("qrCode",qrCode)
            intent.putExtra("from",FromType.EQUIPMENT_EDIT.name)
            startActivity(intent)
        }

        // Four views open the same remark dialog. initEquipmentUI and saveRemarkSuccess show
        // either the edit buttons or the remark texts.
        findViewById<ImageButton>(R.id.imageButton4).setOnClickListener {
            dialog.show()
        }

        findViewById<ImageButton>(R.id.remark_edit).setOnClickListener {
            dialog.show()
        }

        findViewById<TextView>(R.id.remark_value).setOnClickListener {
            dialog.show()
        }

        findViewById<TextView>(R.id.no_remark_value).setOnClickListener {
            dialog.show()
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from any screen started here, so whatever
        // initData does is repeated each time.
        mPresenter!!.initData()
    }

    override fun onPause() {
        super.onPause()
        // The photo buttons are emptied while the screen is paused. initNameplatePhotoUI and
        // initEquipmentPhotoUI set them again from a URI.
        findViewById<ImageButton>(R.id.nameplate_btn).setImageURI(null)
        findViewById<ImageButton>(R.id.equipment_btn).setImageURI(null)
    }

    private fun openAlert() {
        val alertDialog = AlertDialog.Builder(this)
                .setMessage(R.string.delete_warn)
                .setPositiveButton(R.string.delete) { _, _ ->
                    Log.e("", "删除设备")
                    // Only the positive button acts. The negative button just logs, and a touch
                    // outside cannot dismiss the alert.
                    mPresenter!!.deleteLocalEquipment()
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    Log.e("", "取消删除设备")
                }
                .create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    override fun showErrorMsg(msg: String) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }

    override fun saveRemarkSuccess(remark: String) {
        // Wrapped in runOnUiThread, so this callback may arrive from any thread.
        runOnUiThread {
            (findViewById<TextView>(R.id.remark_value)).text = Html.fromHtml("<u>${remark}</u>")
            (findViewById<TextView>(R.id.no_remark_value)).text = Html.fromHtml("<u>${remark}</u>")
            // An empty remark hides both remark texts and shows the edit buttons. Unlike
            // initEquipmentUI, this test checks only for "" and not for null.
            if (remark !="") {
                (findViewById<TextView>(R.id.remark_value)).visibility = View.VISIBLE
                (findViewById<TextView>(R.id.no_remark_value)).visibility = View.VISIBLE
                (findViewById<ImageButton>(R.id.imageButton4)).visibility = View.INVISIBLE
                (findViewById<ImageButton>(R.id.remark_edit)).visibility = View.INVISIBLE
            }else{
                (findViewById<TextView>(R.id.remark_value)).visibility = View.INVISIBLE
                (findViewById<TextView>(R.id.no_remark_value)).visibility = View.INVISIBLE
                (findViewById<ImageButton>(R.id.imageButton4)).visibility = View.VISIBLE
                (findViewById<ImageButton>(R.id.remark_edit)).visibility = View.VISIBLE
            }
            // A successful save is the only path that closes the dialog from the enter button,
            // since the enter click itself leaves the dialog open.
            dialog.cancel()
        }
    }
/**
 * 填充设备信息
 * */
    override fun initEquipmentUI(localEquipment: LocalEquipment) {
        (findViewById<TextView>(R.id.qrcode_value)).text = QrCodeGenerator.getCodeValue(localEquipment.qrCode)
        (findViewById<TextView>(R.id.asset_number_value)).text = localEquipment.assetCode
        (findViewById<TextView>(R.id.equ_name_value)).text = localEquipment.equName
        (findViewById<TextView>(R.id.equ_model_value)).text = localEquipment.equModel
        (findViewById<TextView>(R.id.brand_value)).text = localEquipment.brand
        (findViewById<TextView>(R.id.equ_factory_value)).text = localEquipment.equFactory
        (findViewById<TextView>(R.id.registration_number_value)).text = localEquipment.registrationNumber
        (findViewById<TextView>(R.id.depart_name_value)).text = localEquipment.departName
        (findViewById<TextView>(R.id.no_depart_name)).text = Html.fromHtml("<u>${localEquipment.departName}</u>")
        // The edit icon appears only when departName is null or empty. The underlined
        // no_depart_name text stays clickable in both cases.
        if (localEquipment.departName!=null&&localEquipment.departName!=""){
            (findViewById<ImageButton>(R.id.no_edit_depart)).visibility = View.INVISIBLE
        }else{
            (findViewById<ImageButton>(R.id.no_edit_depart)).visibility = View.VISIBLE
        }
/**
 * 处理备注
 * */
        (findViewById<TextView>(R.id.remark_value)).text = Html.fromHtml("<u>${localEquipment.remark}</u>")
        (findViewById<TextView>(R.id.no_remark_value)).text = Html.fromHtml("<u>${localEquipment.remark}</u>")
        // Uses the same visibility rule as saveRemarkSuccess, but a null remark also counts as
        // empty here.
        if (localEquipment.remark !=null&&localEquipment.remark !="") {
            (findViewById<TextView>(R.id.remark_value)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.no_remark_value)).visibility = View.VISIBLE
            (findViewById<ImageButton>(R.id.imageButton4)).visibility = View.INVISIBLE
            (findViewById<ImageButton>(R.id.remark_edit)).visibility = View.INVISIBLE
        }else{
            (findViewById<TextView>(R.id.remark_value)).visibility = View.INVISIBLE
            (findViewById<TextView>(R.id.no_remark_value)).visibility = View.INVISIBLE
            (findViewById<ImageButton>(R.id.imageButton4)).visibility = View.VISIBLE
            (findViewById<ImageButton>(R.id.remark_edit)).visibility = View.VISIBLE
        }

/**
 * 处理台帐
 * */
        if (localEquipment.ledgerId != null) {
            (findViewById<ConstraintLayout>(R.id.no_equ_detail)).visibility = View.INVISIBLE
            (findViewById<Button>(R.id.go_to_relation)).visibility = View.INVISIBLE
            (findViewById<ConstraintLayout>(R.id.equ_detail)).visibility = View.VISIBLE
            (findViewById<Button>(R.id.re_new_relation)).visibility = View.VISIBLE
        }else{
            (findViewById<ConstraintLayout>(R.id.no_equ_detail)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.no_relation_value)).visibility = View.VISIBLE
            (findViewById<Button>(R.id.go_to_relation)).visibility = View.VISIBLE
            (findViewById<ConstraintLayout>(R.id.equ_detail)).visibility = View.INVISIBLE
            (findViewById<Button>(R.id.re_new_relation)).visibility = View.INVISIBLE
        }

    }

    /**
     * For example, with three images the button shows the first image's url, and the label becomes
     * the nameplate string followed by （3）. A null or empty list restores the default image and
     * the plain label.
     */
    override fun initNameplatePhotoUI(localImages: List<LocalImage>?) {
        if (localImages == null||localImages.isEmpty()) {
            (findViewById<ImageButton>(R.id.nameplate_btn)).setImageResource(R.mipmap.default_imagebutton_background)
            (findViewById<TextView>(R.id.nameplate_view)).text = getString(R.string.nameplate)
        } else {
            (findViewById<ImageButton>(R.id.nameplate_btn)).setImageURI(Uri.parse(localImages[0].url))
            (findViewById<TextView>(R.id.nameplate_view)).text = "${getString(R.string.nameplate)}（${localImages.size}）"
        }
    }

    /**
     * Follows the same rule as the nameplate area, using the equipment photo button and label.
     */
    override fun initEquipmentPhotoUI(localImages: List<LocalImage>?) {
        if (localImages == null||localImages.isEmpty()) {
            (findViewById<ImageButton>(R.id.equipment_btn)).setImageResource(R.mipmap.default_imagebutton_background)
            (findViewById<TextView>(R.id.equipment_view)).text = getString(R.string.equipment_photo)
        } else {
            (findViewById<ImageButton>(R.id.equipment_btn)).setImageURI(Uri.parse(localImages[0].url))
            (findViewById<TextView>(R.id.equipment_view)).text = "${getString(R.string.equipment_photo)}（${localImages.size}）"
        }
    }

    override fun setPresenter(presenter: EquipmentDetailContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * putStringArrayListExtra needs an ArrayList, which is why the list is copied. imageType is
     * passed by its enum name.
     */
    override fun linkToPhotoPreviewPage(qrCode: String, imageType: ImageType, localImages: List<String>) {
        val intent = intentFor<PhotoPreviewActivity>("imageType" to imageType.name,"qrCode" to qrCode)
        intent.putStringArrayListExtra("images", ArrayList(localImages))
        startActivity(intent)
    }

    /**
     * Sends only the qrCode, under the "qrCode" key.
     */
    override fun linkToLedgerPage(qrCode: String) {
        startActivity<LedgerActivity>("qrCode" to qrCode)
    }

    override fun backToPrevPage() {
        // Handler() binds to the Looper of the calling thread, and finish runs 200 ms later on it.
        Handler().postDelayed({ finish() }, 200)
    }

    /**
     * The dialog is not cancelable by back or an outside touch. It closes only through the cancel
     * button or saveRemarkSuccess.
     */
    private fun onCreateDialog():Dialog{
        val builder = AlertDialog.Builder(this)
        val v = LayoutInflater.from(this).inflate(R.layout.dialog_add_remark,null)
        v.findViewById<EditText>(R.id.input_name).setText("")
        builder.setView(v).setCancelable(false)
        val dialog = builder.create()
        v.findViewById<Button>(R.id.enter).setOnClickListener {
            mPresenter?.let {
                // The text is trimmed before saving. The `?.let` skips the save silently if no
                // presenter is set.
                it.saveRemark(v.findViewById<EditText>(R.id.input_name).text.toString().trim())
            }
        }
        v.findViewById<Button>(R.id.cancel).setOnClickListener {
            dialog.cancel()
        }

        // The button toggles one tag inside a remark whose parts are separated by "|". For
        // example, "A" becomes "A|出场维修", pressing again turns "A|出场维修" back into "A", and "出场维修|B"
        // becomes "B".
        v.findViewById<Button>(R.id.out_repair).setOnClickListener {
            val remark = v.findViewById<EditText>(R.id.input_name).text.toString()
            if (remark.contains("出场维修")) {
                if (remark.startsWith("出场维修")) {
                    if (remark == "出场维修"){
                        // An exact match clears the field, because there is no "|" to remove with
                        // the tag.
                        v.findViewById<EditText>(R.id.input_name).setText(remark.replace("出场维修", ""))
                    }else
                        v.findViewById<EditText>(R.id.input_name).setText(remark.replace("出场维修|", ""))
                } else {
                    // The tag is not at the start, so it is removed together with the "|" in front
                    // of it.
                    v.findViewById<EditText>(R.id.input_name).setText(remark.replace("|出场维修", ""))
                }
            } else {
                if (remark == "")
                    // append changes the field's Editable in place, and setText then loads that
                    // same text back. An empty field gets the tag with no leading "|".
                    v.findViewById<EditText>(R.id.input_name).setText(v.findViewById<EditText>(R.id.input_name).text.append("出场维修"))
                else
                    v.findViewById<EditText>(R.id.input_name).setText(v.findViewById<EditText>(R.id.input_name).text.append("|出场维修"))
            }
        }

        // Follows the same toggle rule as the button above, with a different tag. For example, ""
        // becomes "已报废", and "X|已报废" becomes "X".
        v.findViewById<Button>(R.id.scrapped).setOnClickListener {
            val remark = v.findViewById<EditText>(R.id.input_name).text.toString()
            if (remark.contains("已报废")) {
                if (remark.startsWith("已报废")) {
                    if (remark == "已报废"){
                        v.findViewById<EditText>(R.id.input_name).setText(remark.replace("已报废", ""))
                    }else
                        v.findViewById<EditText>(R.id.input_name).setText(remark.replace("已报废|", ""))
                } else {
                    v.findViewById<EditText>(R.id.input_name).setText(remark.replace("|已报废", ""))
                }
            } else {
                if (remark == "")
                    v.findViewById<EditText>(R.id.input_name).setText(v.findViewById<EditText>(R.id.input_name).text.append("已报废"))
                else
                    v.findViewById<EditText>(R.id.input_name).setText(v.findViewById<EditText>(R.id.input_name).text.append("|已报废"))
            }
        }

        // Uses the same toggle rule again for a third tag. Pressing twice on "A" gives "A|台有实无"
        // and then "A".
        v.findViewById<Button>(R.id.taiYouShiWu).setOnClickListener {
            val remark = v.findViewById<EditText>(R.id.input_name).text.toString()
            if (remark.contains("台有实无")) {
                if (remark.startsWith("台有实无")) {
                    if (remark == "台有实无"){
                        v.findViewById<EditText>(R.id.input_name).setText(remark.replace("台有实无", ""))
                    }else
                        v.findViewById<EditText>(R.id.input_name).setText(remark.replace("台有实无|", ""))
                } else {
                    v.findViewById<EditText>(R.id.input_name).setText(remark.replace("|台有实无", ""))
                }
            } else {
                if (remark == "")
                    v.findViewById<EditText>(R.id.input_name).setText(v.findViewById<EditText>(R.id.input_name).text.append("台有实无"))
                else
                    v.findViewById<EditText>(R.id.input_name).setText(v.findViewById<EditText>(R.id.input_name).text.append("|台有实无"))
            }
        }

        // Returned unshown. onCreate keeps it in the dialog field, and the remark triggers open
        // it.
        return dialog
    }
    companion object {
        /**
         * Used as the log tag for the QR-code messages in onCreate.
         */
        val TAG = "TAG"
    }
}
