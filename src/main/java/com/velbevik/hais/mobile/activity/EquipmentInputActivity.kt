/*
 * Drives a three-stage capture flow for registering a new piece of equipment: nameplate photos,
 * then equipment photos, then a ledger search. A CameraFragment is recreated for each shot and is
 * given a handler on a background HandlerThread. A message with what 10 carries the saved image
 * path and switches the screen to a preview, where the user can retake, add another shot, skip or
 * go on. Each kept photo is appended, with its blur flag, to the LocalEquipment built in onCreate,
 * and file names come from the hospital id, QR code, stage and orderNo. In the search stage,
 * showLedgerListView fills ListViewAdapter, whose shared checkedPosition marks the chosen row;
 * linking a ledger hands the equipment to the presenter for insertion, while skipping passes it as
 * JSON to the next screen.
 */
package com.velbevik.hais.mobile.activity

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.equipmentinput.EquipmentInputContract
import com.velbevik.hais.mobile.activity.equipmentinput.EquipmentInputPresenter
import com.velbevik.hais.mobile.camera.module.CameraFragment
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.model.LocalQrCode
import com.velbevik.hais.mobile.log.LogcatFileManager
import com.velbevik.hais.mobile.utils.FromType
import com.velbevik.hais.mobile.utils.ImageType
import com.velbevik.hais.mobile.utils.QrCodeGenerator
import com.velbevik.hais.mobile.utils.RecognitionBlurImageUtil
import com.google.gson.Gson

import java.io.File

import kotlinx.android.synthetic.main.activity_equipment_input.*
import org.jetbrains.anko.internals.AnkoInternals

class EquipmentInputActivity : BaseActivity(), EquipmentInputContract.View {

    /**
     * Sequence number appended to each photo file name within a stage; againTakePhoto raises it by
     * one per extra shot, and delaySkip resets it to 1 when the equipment stage begins.
     */
    private var orderNo: Int = 1
    /**
     * Built in onCreate before anything reads it. Every kept photo, the QR codes, the ids and the
     * department end up on this object, which is then either inserted or serialized at the end.
     */
    private lateinit var equipment: LocalEquipment
    private var imm: InputMethodManager? = null //搜索台账时需要输入
    private var cameraFragment: CameraFragment? = null
    private var isTakePhoto: Boolean = false
    /**
     * Lives on handlerThread's looper, so handleMessage runs off the UI thread; it is null between
     * onPause and the next initHandler.
     */
    private var handler: Handler?=null
    private var handlerThread: HandlerThread?=null
    /**
     * Current stage, set by openCameraFragment; onCreate sets it before onResume runs, which the
     * imageType!! reads rely on.
     */
    private var imageType: ImageType ?= null //相機瀏覽紀錄，方便下次返回拍照頁面使用
    /**
     * Copied from arg1 of the preview message and stored with the next recorded photo; it is reset
     * to 0 after each recording so a later shot does not inherit it.
     */
    private var isBlur = 0 //返回是檢测到的相册是否模糊

    /**
     * Callback for a ledger search result. ledgers is replaced on every call so a checked position
     * always refers to the newest list. The keyboard is hidden only when isAuto is false, and the
     * text watcher starts its searches with isAuto true, so typing keeps the keyboard open.
     */
    override fun showLedgerListView(isAuto: Boolean, assetCode: String, it: List<LocalLedger>) {
        ledgers = ArrayList(it)
        //1、显示搜索结果统计
        setSearchResultStatistic(assetCode,it.size)
        //2、显示台账列表信息
        initListItem(it)
        if(!isAuto){
            hideSoftInput()
        }

    }
    /**
     * Leaves this screen. The department picker opens only when the equipment has no ledger id
     * (null or empty) and the stored user has no department name; otherwise the detail screen
     * opens. Either way, only the QR code and the origin are passed along.
     */
    override fun finishActivity() {
        var noDepartment = false
        if(equipment.ledgerId == null || equipment.ledgerId == ""){
            if(user!!.departName == null || user!!.departName == ""){
                noDepartment = true
            }
        }
        val clazz = if(noDepartment) DepartmentSelectActivity::class.java else EquipmentDetailActivity::class.java
        val intent = AnkoInternals.createIntent(this, clazz,
                arrayOf(Pair("qrCode",equipment.qrCode), Pair("from",FromType.EQUIPMENT_INPUT.name)))
        startActivity(intent)
        finish()
    }

    /**
     * Assigned only through setPresenter; search and finishDiagram dereference it with !!, so it
     * must be set before the search stage.
     */
    private var mPresenter: EquipmentInputContract.Presenter?=null
    private var ledgers:ArrayList<LocalLedger>?= null
    override fun setPresenter(presenter: EquipmentInputContract.Presenter) {
        mPresenter = presenter
    }

    companion object {
        private const val TAG = "TAG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equipment_input)
        // The presenter receives this view; mPresenter itself is filled in only when setPresenter
        // is called.
        EquipmentInputPresenter(Injection.providerLocalSyncDataRepository(this),
                                Injection.providerLocalEquipmentRepository(this), this)
        // The handler must exist before openCameraFragment below, because each new CameraFragment
        // is given the current handler.
        initHandler()
        stepOneDone()
        //构建新设备
        equipment = LocalEquipment("")
        //构建用户信息
        equipment.userId = user!!.userId
        // hospitalId must be set before openCameraFragment, since generateFileName dereferences it
        // with !!.
        equipment.hospitalId = user!!.hospitalId

        //开启拍照界面
        showCameraPage()
        val bundle = intent.extras
        if(bundle !=null) {
            // The QR code is kept only when both the raw and the handled value are present;
            // otherwise both fields stay as the constructor left them.
            val qrCode = bundle.getString("qrCode")
            val handledQrCode = bundle.getString("qrCodeAfterHandle")
            //若存在二维码，首先保存在对象中
            if (qrCode != null && handledQrCode!=null) {
                equipment.qrCodeAfterHandle = handledQrCode
                equipment.qrCode = qrCode
            }
        }
        // Starts the flow in the nameplate stage; this also sets imageType, which onResume and
        // reTakePhoto read with !!.
        openCameraFragment(ImageType.NAMEPLATE)

        take_photo.setOnClickListener{
            // Stays disabled until reTakePhoto re-enables it, so further taps are ignored after a
            // capture has been requested.
            take_photo.isEnabled = false
            runOnUiThread {
                takePhoto()
            }
        }
        re_take_photo.setOnClickListener {
            runOnUiThread {
                reTakePhoto(true)
            }
        }
        skip.setOnClickListener {
            runOnUiThread {
                nextOrSkip(false)
            }
        }
        next_step.setOnClickListener {
            runOnUiThread {
                nextOrSkip(true)
            }
        }
        again_photo.setOnClickListener {
            runOnUiThread {
                againTakePhoto()
            }
        }

        editText.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every non-empty change starts a ledger search, so typing "AB" searches for "A"
                // and then for "AB"; each result replaces the list.
                if(s.toString().isNotEmpty()){
                    search(true,s.toString())
                }
            }
            override fun afterTextChanged(s: Editable?) {
                val content = s.toString()
                //清空按钮
                if(content.isEmpty()) {
                    // An emptied box brings back the skip button and hides the results and the
                    // relation button; destroyListItem also clears the checked row.
                    skip_relation.visibility = View.VISIBLE
                    close.visibility = View.INVISIBLE
                    result_prompt.visibility = View.INVISIBLE
                    result_prompt.visibility = View.INVISIBLE
                    list_item.visibility = View.INVISIBLE
                    relation.visibility = View.INVISIBLE
                    destroyListItem()
                }else if(skip_relation.visibility!=View.INVISIBLE){
                    skip_relation.visibility = View.INVISIBLE
                    close.visibility = View.VISIBLE
                    list_item.visibility = View.VISIBLE
                    relation.visibility = View.VISIBLE
                }
            }

        })

        // Setting empty text also fires afterTextChanged with an empty value, which restores the
        // empty-search layout.
        close.setOnClickListener {
            editText.setText("")
            destroyListItem()
        }

        skip_relation.setOnClickListener {
            // Skipping passes null as the ledger id, so the next screen depends only on whether
            // the user already has a department name.
            finishDiagramWithoutLedger(null)
        }
        relation.setOnClickListener {
            //若台账被选中，则保存台账id
            //若未选中，则提醒用户选择
            if(ListViewAdapter.checkedPosition == -1){
                Toast.makeText(this,"请选择需要关联数据",Toast.LENGTH_SHORT).show()
            } else {
                // checkedPosition is a position in the latest search result, since showLedgerListView
                // replaces ledgers on every search.
                val ledger = ledgers?.get(ListViewAdapter.checkedPosition)
                // The chosen ledger's department becomes the user's and is persisted;
                // finishDiagram then copies it onto the equipment.
                user?.departId = ledger?.departId
                user?.departName = ledger?.departName
                //保存科室信息
                DTOUser.saveUser(this, DTOUser.serialize(user))
                finishDiagram(ledger?.ledgerId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG,"EquipmentInputActivity onResume()...")
        // A fresh HandlerThread and handler replace the ones ended in onPause. This must run
        // before openCameraFragment so that the new fragment receives a live handler.
        initHandler()
        //初始化用户信息
        equipment.userId = user!!.userId
        equipment.hospitalId = user!!.hospitalId
        // Recreates the camera for the current stage, because onPause dropped cameraFragment.
        openCameraFragment(imageType!!)
        LogcatFileManager.getInstance().startLogcatManager(this)

    }

    private fun initHandler() {
        // The thread of an earlier call (onCreate's, when onResume follows) is ended first.
        handlerThread?.quitSafely()
        handlerThread = HandlerThread(
                "equipment-input-activity")
        handlerThread!!.start()
        val myLooper = handlerThread!!.looper
        handler=object : Handler(myLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Only message code 10 is handled: obj is the saved image path, and arg1 is the
                // blur flag that is later stored with the photo.
                if (msg.what ==10){
                    val result = msg.obj as String
                    isBlur = msg.arg1
                    // handleMessage runs on the background looper, so view changes are posted to
                    // the UI thread: the capture buttons hide and the preview controls appear.
                    runOnUiThread{
                        skip.visibility = View.INVISIBLE
                        take_photo.visibility = View.INVISIBLE
                        photoPreview(result)
                    }
                    runOnUiThread{
                        // textView44 becomes visible when the blur check on this path returns
                        // true; reTakePhoto hides it again.
                        if(RecognitionBlurImageUtil.isBlurByOpenCV(result)){
                            textView44.visibility = View.VISIBLE
                        }else{
                            textView44.visibility = View.INVISIBLE
                        }
                    }

                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Log.e(TAG,"EquipmentInputActivity onPause()...")
        //清空搜索框内容
        editText.setText("")
        destroyListItem()
        // The looper thread is ended, and handler and cameraFragment are cleared; onResume
        // recreates all three before the camera is used again.
        handlerThread?.quitSafely()
        handlerThread = null
        handler = null
        cameraFragment = null
        LogcatFileManager.getInstance().stopLogcatManager()
    }


    //第一步完成后，设置样式
    private fun stepOneDone(){
        // Step 1 gets a tick in the done colour and step 2 becomes the active step; this is called
        // once in onCreate, so the flow opens at step 2.
        step_1.setText(R.string.tick)
        step_1.setTextColor(resources.getColor(R.color.color_step_done))
        step_1.setBackgroundResource(R.drawable.stepview_done)
        step_1_label.setTextColor(resources.getColor(R.color.color_step_done))
        step_line_1.setBackgroundResource(R.drawable.stepview_line_done)
        step_2.setTextColor(resources.getColor(R.color.color_white))
        step_2.setBackgroundResource(R.drawable.stepview_doing)
        step_2_label.setTextColor(resources.getColor(R.color.color_step_done))

    }

    /**
     * Re-applies the step 1 styling as well, then ticks step 2 and makes step 3 active; delaySkip
     * calls it when the nameplate stage ends.
     */
    private fun stepTwoDone(){
        step_1.setText(R.string.tick)
        step_1.setTextColor(resources.getColor(R.color.color_step_done))
        step_1.setBackgroundResource(R.drawable.stepview_done)
        step_1_label.setTextColor(resources.getColor(R.color.color_step_done))
        step_line_1.setBackgroundResource(R.drawable.stepview_line_done)

        step_2.setText(R.string.tick)
        step_2.setTextColor(resources.getColor(R.color.color_step_done))
        step_2.setBackgroundResource(R.drawable.stepview_done)
        step_2_label.setTextColor(resources.getColor(R.color.color_step_done))        
        step_line_2.setBackgroundResource(R.drawable.stepview_line_done)
        step_3.setTextColor(resources.getColor(R.color.color_white))
        step_3.setBackgroundResource(R.drawable.stepview_doing)
        step_3_label.setTextColor(resources.getColor(R.color.color_step_done))
    }

    /**
     * Ticks step 3 and makes step 4 active when the equipment stage ends and the search page
     * opens.
     */
    private fun stepThreeDone(){
        step_3.setText(R.string.tick)
        step_3.setTextColor(resources.getColor(R.color.color_step_done))
        step_3.setBackgroundResource(R.drawable.stepview_done)
        step_3_label.setTextColor(resources.getColor(R.color.color_step_done))
        step_line_3.setBackgroundResource(R.drawable.stepview_line_done)
        step_4.setTextColor(resources.getColor(R.color.color_white))
        step_4.setBackgroundResource(R.drawable.stepview_doing)
        step_4_label.setTextColor(resources.getColor(R.color.color_step_done))
    }

    //显示拍照页面
    private fun showCameraPage(){
        camera_container.visibility = View.VISIBLE
    }
    //隐藏拍照页面
    private fun hideCameraPage(){
        camera_container.visibility = View.INVISIBLE
    }
    //拍照
    private fun takePhoto() {
        //关闭菜单项
        cameraFragment!!.getmCameraMenu().close()
        cameraFragment!!.getmCameraManager().takePicture()
    }


    //预览图片
    fun photoPreview(result: String) {
        // Swaps the live camera for the saved image at this path and shows the retake, next and
        // again buttons; the handler hides skip and take_photo first.
        camera_fragment_container.visibility = View.INVISIBLE
        photo_preview.setImageURI(Uri.parse(result))
        photo_preview.visibility = View.VISIBLE
        re_take_photo.visibility = View.VISIBLE

        next_step.visibility = View.VISIBLE
        again_photo.visibility = View.VISIBLE

    }
    //重新拍照
    fun reTakePhoto(isDeletePhoto: Boolean) {
        // true deletes the current file before reopening the camera, which is the plain retake.
        // againTakePhoto and delaySkip pass false because they have already recorded the file or
        // moved past it.
        if(isDeletePhoto) {
            val file = cameraFragment!!.getFile()
            val isDelete = file.delete()
            Log.e(TAG,"文件是否删除：$isDelete")
        }
        camera_fragment_container.visibility = View.VISIBLE
        // A new CameraFragment is created each time, named from the current stage and orderNo.
        openCameraFragment(imageType!!)
        photo_preview.visibility = View.INVISIBLE
        photo_preview.setImageURI(null)
        skip.visibility = View.VISIBLE
        // Re-enables the buttons that takePhoto and nextOrSkip disabled, returning the screen to
        // capture mode.
        skip.isEnabled = true

        take_photo.visibility = View.VISIBLE
        take_photo.isEnabled = true
        re_take_photo.visibility = View.INVISIBLE
        next_step.visibility = View.INVISIBLE
        next_step.isEnabled = true
        again_photo.visibility = View.INVISIBLE
        //检测文本
        textView44.visibility = View.INVISIBLE
    }
    //继续拍下设备图片
    fun againTakePhoto(){
        // Records the shown photo under the current stage, then advances orderNo so the next shot
        // gets a new name. For example, a second nameplate shot for hospital H1 and QR code Q9 is
        // named H1/Q9_NAMEPLATE_2.jpg.
        if (imageType == ImageType.EQUIPMENT) {
            val path = cameraFragment!!.getFile().toString()
            addEquipmentPhoto(path,isBlur)
        } else {
            val path = cameraFragment!!.getFile().toString()
            addNameplatePhoto(path,isBlur)
        }
        isBlur =0
        orderNo++
        //生成文件名字
        val file = File(getExternalFilesDir(null),
                generateFileName(equipment.hospitalId!!, equipment.qrCode!!, imageType!!))
        cameraFragment!!.setFile(file)

        reTakePhoto(false)

    }
    //跳过拍照,或者进入下一步
    fun nextOrSkip(isSaved: Boolean) {
        // Both stay disabled until reTakePhoto shows the next stage, so a second tap can neither
        // record the photo again nor skip a stage.
        next_step.isEnabled = false
        skip.isEnabled = false
        cameraFragment!!.getmCameraMenu().close()
        //保存图片
        if(isSaved) {
            Log.e(TAG,"两个拍摄界面点击下一步或者跳过时保存的文件")
            // Saving records the current file in the list for the current stage; skipping records
            // nothing. Both advance to the next stage.
            if (imageType == ImageType.NAMEPLATE) {
                val path = cameraFragment!!.getFile().toString()
                addNameplatePhoto(path,isBlur)
            } else {
                val path = cameraFragment!!.getFile().toString()
                addEquipmentPhoto(path,isBlur)
            }
        }
        isBlur = 0
        delaySkip()
    }
    private fun delaySkip() {
        // After 200 ms on the UI thread, the nameplate stage switches to the equipment stage with
        // orderNo back at 1, so its first file is, for example, H1/Q9_EQUIPMENT_1.jpg. The
        // equipment stage ends photo taking and opens the search page.
        Handler().postDelayed({
            if(imageType==ImageType.NAMEPLATE){
                stepTwoDone()
                //进入拍设备图阶段
                imageType = ImageType.EQUIPMENT
                orderNo = 1
                //生成文件名字
                val file = File(getExternalFilesDir(null),
                        generateFileName(equipment.hospitalId!!, equipment.qrCode!!, imageType!!))
                cameraFragment!!.setFile(file)
                reTakePhoto(false)
            }else{
                stepThreeDone()
                //拍照结束，进入搜索阶段
                hideCameraPage()
                showSearchPage()
            }
        },200)
    }


    private fun addNameplatePhoto(uri: String,isBlur: Int) {
        // Each photo is a map with url and isBlur keys, appended in capture order;
        // addEquipmentPhoto builds the same shape for the other list.
        val photo = LinkedHashMap<String, Any>()
        photo["url"] = uri
        photo["isBlur"] = isBlur
        equipment.nameplatePhotos.add(photo)
    }

    private fun addEquipmentPhoto(uri: String,isBlur: Int) {
        val photo = LinkedHashMap<String, Any>()
        photo["url"] = uri
        photo["isBlur"] = isBlur
        equipment.equipmentPhotos.add(photo)
    }

    /**
     * Builds a path relative to the app's external files directory, in the form
     * hospitalId/qrCode_TYPE_orderNo.jpg. For example, H1, Q9, NAMEPLATE and 1 give
     * H1/Q9_NAMEPLATE_1.jpg, so the hospital id becomes a subfolder.
     */
    private fun generateFileName(
        hospitalId: String,
        qrCode: String,
        type: ImageType
    ): String {
        return hospitalId + "/" + qrCode + "_" + type.name + "_" + orderNo + ".jpg"
    }

    /**
     * Uses the same name that openCameraFragment uses, and additionally makes sure the hospital
     * subfolder exists.
     */
    private fun generateFile(): File {
        val file = File(
            getExternalFilesDir(null),
            generateFileName(
                equipment.hospitalId!!,
                equipment.qrCode!!,
                imageType!!
            )
        )
        //确保文件夹存在
        generateFolder(file)
        return file
    }



    /**
     * Cuts the path at its last slash and creates that folder along with any missing parents; for
     * .../files/H1/Q9_NAMEPLATE_1.jpg it creates .../files/H1.
     */
    private fun generateFolder(file: File) {
        val path = file.absolutePath
        val index = path.lastIndexOf("/")
        val folder = File(path.substring(0, index))
        if (!folder.exists()) {
            folder.mkdirs()
        }
    }

    private fun openCameraFragment(type: ImageType) {
        // Records the stage first, because generateFileName below and the later reTakePhoto calls
        // read imageType.
        imageType = type
        cameraFragment = CameraFragment()
        cameraFragment!!.setHandler(handler)
        cameraFragment!!.setFileName(generateFileName(
                    equipment.hospitalId!!,
                    equipment.qrCode!!,
                    imageType!!
                ))
        // replace removes whichever camera fragment the container held, so only the fragment built
        // here with the current handler stays attached.
        fragmentManager
                .beginTransaction()
                .replace(R.id.camera_fragment_container, cameraFragment)
                .commit()
    }
    //软键盘相关设置
    private fun showSoftInput() {

        // Makes the search box focusable and stores the InputMethodManager, which hideSoftInput
        // and ListViewAdapter later use.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager


        // The keyboard is requested 200 ms later, after search_container has been made visible.
        Handler().postDelayed({
            if (imm != null) {
                imm!!.showSoftInput(editText,0)
            }
        },200)
    }

    private fun hideSoftInput() {
        // Does nothing until showSoftInput has stored imm.
        if (imm != null) {
            val view = window.peekDecorView()
            imm!!.hideSoftInputFromWindow(view.windowToken,0)
        }
    }

    private fun search(isAuto:Boolean,assetCode:String){
        //查询台账
        mPresenter!!.loadLedgersByAssetNumber(isAuto,assetCode,equipment.hospitalId!!)

    }
    private fun setSearchResultStatistic(assetCode: String,totalSize: Int){
        result_prompt.visibility = View.VISIBLE
        // For example, assetCode A12 with 3 ledgers reads 搜索”A12“共3个结果.
        result_prompt.text = "搜索”"+assetCode+"“共"+totalSize+"个结果"
    }


    /**
     * imm!! requires showSoftInput to have run; showSearchPage calls it when the search box first
     * appears.
     */
    private fun initListItem(ledgers: List<LocalLedger>) {
        //获取数据列表
        val items = ArrayList<LocalLedger>(ledgers)
        //初始化自定义适配器
        val myAdapter =
                ListViewAdapter(
                    this,
                    items,
                    imm!!
                )
        // 给ListView设置适配器; a new result starts with no row selected
        list_item.adapter = myAdapter
        ListViewAdapter.checkedPosition = -1
        // A row tap toggles its checkbox only when the row's in-use label is hidden, so a ledger
        // already in use cannot be picked by tapping.
        list_item.setOnItemClickListener { _, view, _, _ ->
            val viewTag = view?.tag as ListViewAdapter.Companion.ViewHolder
            val tv = viewTag.relationed
            if(tv!=null&&tv.visibility == View.INVISIBLE){
                viewTag.checkBox?.toggle()
            }

        }
    }

    private fun destroyListItem() {
        // Clears both the list and the shared selection, so a later relation tap asks the user to
        // choose again.
        list_item.adapter = null
        ListViewAdapter.checkedPosition = -1
    }
    private fun showSearchPage(){
        search_container.visibility = View.VISIBLE
        //打开键盘
        showSoftInput()
    }

    private fun finishDiagram(ledgerId:String?) {
        // Copies the ledger id and the user's department onto the equipment before it is inserted.
        equipment.ledgerId = ledgerId
        equipment.departId = user?.departId
        equipment.departName = user?.departName
        var qrCodeRequest: String? = null
        //如果处理后的二维码为空，则根据原二维码生成
        if (equipment.qrCodeAfterHandle == null) {
            // The handled QR code is preferred as the base value; the raw code is used only when
            // the handled one is null.
            qrCodeRequest = QrCodeGenerator.getCodeValue(equipment.qrCode)
            Log.e(TAG,"关联台账后>qrCode生成自增二维码:$qrCodeRequest")
        } else {
            qrCodeRequest = QrCodeGenerator.getCodeValue(equipment.qrCodeAfterHandle!!)
            Log.e(TAG,"关联台账后>qrCodeAfterHandle生成自增二维码:$qrCodeRequest=>${equipment.qrCodeAfterHandle}")
        }
        //如果生成的二维码不为空，则保存
        if(qrCodeRequest!=null){
            // A non-null generated value is stored for the user's hospital; a null value skips the
            // save, and insertion goes ahead regardless.
            DTOUser.saveQrCode(this,user!!.hospitalId,qrCodeRequest)
            Log.e(TAG,"选择科室后保存二维码到SP:$qrCodeRequest")
        }
        //数据库插入设备
        mPresenter!!.insertEquipment(equipment)
    }

    private fun finishDiagramWithoutLedger(ledgerId: String?) {
        equipment.ledgerId = ledgerId
        equipment.departId = user?.departId
        equipment.departName = user?.departName
        var noDepartment = false
        // Called with null from skip_relation, so only an empty or missing user department name
        // leads to the department picker.
        if(equipment.ledgerId == null|| equipment.ledgerId == ""){
            if(user!!.departName == null || user!!.departName == ""){
                noDepartment = true
            }
        }

        val clazz = if(noDepartment) DepartmentSelectActivity::class.java else EquipmentDetailActivity::class.java
        // Unlike finishDiagram, nothing is inserted here; the whole equipment, photos included,
        // travels as Gson JSON in the equipment extra.
        val intent = AnkoInternals.createIntent(this, clazz, arrayOf(
                Pair("qrCode",equipment.qrCode),
                Pair("from",FromType.EQUIPMENT_INPUT.name),
                Pair("equipment",Gson().toJson(equipment))))
        startActivity(intent)
        finish()
    }

    //隐藏掉没用的父类接口
    override fun showQrCodeToast() {
        TODO("not implemented")
    }

    override fun showQrCodeToastForNotFind() {
        TODO("not implemented")
    }

    override fun enterNextCameraPage(qrCode: String) {
        TODO("not implemented")
    }

    override fun showQrCodeAlert() {
        TODO("not implemented")
    }

    override fun showQrCodeNotFindAlert() {
        TODO("not implemented")
    }

    override fun showQrCodePreview(bitmap: Bitmap, localQrCode: LocalQrCode) {
        TODO("not implemented")
    }

    /**
     * Lists ledger search results, giving a checkbox to each row that is not already in use; the
     * shared checkedPosition holds the one chosen row.
     */
    class ListViewAdapter(
        activity: EquipmentInputActivity,
        itemList: ArrayList<LocalLedger>,
        val imm: InputMethodManager) : BaseAdapter() {
        private var activity: Activity? = activity
        private var itemList: ArrayList<LocalLedger>? = itemList
        private var inflater: LayoutInflater?= null

        companion object {
            val TAG = "ListViewAdapter"
            /**
             * Position of the one checked ledger row, or -1 for none. It lives in the companion,
             * so it outlives any adapter; destroyListItem resets it whenever the list is cleared.
             */
            var checkedPosition =-1

            //在适配器种创建内部类ViewHolder，存放listView的item中的控件
            internal class ViewHolder {
                internal var asset_number_value: TextView? = null
                internal var equ_name_value: TextView? = null
                internal var equ_model_value: TextView? = null
                internal var checkBox: CheckBox? = null
                internal var relationed: TextView? = null
                internal var item_detail_equ:ConstraintLayout ?= null
            }
        }

        init {
            this.inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var rowView: View
            val holder: Companion.ViewHolder
            val ledger = itemList!![position]
            // A row is inflated only when no recycled view is given; a recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                rowView = inflater!!.inflate(R.layout.ledger_view_item, parent, false)
                holder = Companion.ViewHolder()
                holder.asset_number_value = rowView.findViewById(R.id.asset_number_value)
                holder.equ_name_value = rowView.findViewById(R.id.equ_name_value)
                holder.equ_model_value = rowView.findViewById(R.id.equ_model_value)
                holder.checkBox = rowView.findViewById(R.id.checkBox2)
                holder.relationed = rowView.findViewById(R.id.relationed)
                holder.item_detail_equ = rowView.findViewById(R.id.item_detail_equ)
                // 将holder绑定到rowView
                rowView.tag = holder
            } else {
                rowView = convertView
                holder = convertView.tag as Companion.ViewHolder
            }
            holder.asset_number_value?.text = ledger.assetCode
            holder.equ_name_value?.text = ledger.equName
            holder.equ_model_value?.text = ledger.equModel
            //根据台账情况设置是否关联信息：1:显示checkbox 2:显示关联已有设备
            if(ledger.isUse){
                holder.checkBox?.visibility = View.INVISIBLE
                holder.relationed?.visibility = View.VISIBLE
            }else{
                holder.checkBox?.visibility = View.VISIBLE
                holder.relationed?.visibility = View.INVISIBLE
            }

            // The checkbox id is set to the row position so the listener can find the previously
            // checked box with findViewById(checkedPosition) and untick it. Only a row that is currently
            // attached can be found that way.
            holder.checkBox?.id = position
            // The listener is replaced on every bind, so it always closes over the row's current
            // position.
            holder.checkBox?.setOnCheckedChangeListener { compoundButton, isChecked ->
                //加入软键盘收起机制
                if (imm != null) {
                    val view = activity!!.window.peekDecorView()!!
                    imm.hideSoftInputFromWindow(view.windowToken,0)
                }
                // Checking a box first unticks the previous one, which re-enters this listener
                // with isChecked false. For example, with row 0 checked, ticking row 2 sets
                // checkedPosition to -1 through row 0's listener and then to 2.
                if (isChecked) {
                    if (checkedPosition != -1) {
                        val checkedBox = activity?.findViewById<CheckBox>(checkedPosition)
                        checkedBox?.isChecked=false
                    }
                    checkedPosition = compoundButton.id
                } else if (position == checkedPosition) {
                    checkedPosition = -1
                }
            }
            // listView避免CheckBox错位重用问题
            if (position == checkedPosition) {
                holder.checkBox?.isChecked = true
            } else {
                holder.checkBox?.isChecked = false
            }
            return rowView
        }

        override fun getItem(position: Int): Any {
            return itemList!![position]
        }

        override fun getItemId(position: Int): Long {
            // Row ids are simply the positions.
            return position.toLong()
        }

        override fun getCount(): Int {
            return itemList!!.size
        }
    }
}
