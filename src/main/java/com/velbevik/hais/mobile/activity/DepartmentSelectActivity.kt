/*
 * Lets the user pick a department from an alphabetised list, or type a new one in a dialog, and
 * passes the choice to a presenter that updates the record for the scanned code. onCreate reads
 * the intent extras, builds a DepartmentSelectPresenter and asks it for departments.
 * initDataSuccess then sorts them and hands them to SortAdapter on the UI thread. When an
 * equipment JSON extra was passed, either selection path first stores the next generated QR code
 * and asks the presenter to insert that equipment. updateSuccess closes the screen, reopening the
 * equipment detail screen when the screen was entered from equipment input.
 */
package com.velbevik.hais.mobile.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.departmentselect.DepartmentSelectContract
import com.velbevik.hais.mobile.activity.departmentselect.DepartmentSelectPresenter
import com.velbevik.hais.mobile.activity.sideBar.SideBar
import com.velbevik.hais.mobile.activity.sideBar.User
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalDepartment
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.utils.FromType
import com.velbevik.hais.mobile.utils.QrCodeGenerator
import com.google.gson.Gson

import java.util.Collections
import java.util.Locale

import org.jetbrains.anko.startActivity

class DepartmentSelectActivity : BaseActivity(), DepartmentSelectContract.View {

    private lateinit var listView: ListView
    private lateinit var sideBar: SideBar
    /**
     * Sorted departments that both the side bar lookup and item clicks index into; the adapter is
     * given this same list, so positions line up.
     */
    private var list: MutableList<User> = ArrayList()
    private lateinit var dataset: List<User>
    /**
     * Only assigned through setPresenter, so the presenter built in onCreate must call that back
     * before initData can run.
     */
    private var mPresenter: DepartmentSelectContract.Presenter? = null
    private lateinit var from: String
    private lateinit var qrCode: String
    private lateinit var sortAdapter: SortAdapter
    private lateinit var dialog: Dialog
    private var departName: String = ""
    private lateinit var equipmentToJson: String
    private lateinit var  equipment: LocalEquipment
    /**
     * True only when an equipment extra arrived; it guards every read of the lateinit equipment,
     * which stays uninitialised otherwise.
     */
    var flag: Boolean = false
    private lateinit var currentUser: DTOUser


    override fun setPresenter(presenter: DepartmentSelectContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Sorting with Collections.sort relies on User being Comparable and runs on the calling
     * thread; only the adapter refresh is posted to the UI thread.
     */
    override fun initDataSuccess(departs: List<LocalDepartment>) {
        for (depart in departs) {
            list.add(User(depart.departName, depart.departId.toString()));
        }
        Collections.sort(list)
        runOnUiThread {
            dataset = list
            sortAdapter.setDataSet(list)
            sortAdapter.notifyDataSetChanged()

        }
    }

    override fun updateSuccess() {
        closeActivity()
    }


    override fun insertEquipmentSuccess() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_department_select)


        val bundle = intent.extras
        qrCode = bundle.getString("qrCode")
        from = bundle.getString("from")
        // The equipment extra is optional; without it, choosing a department only updates the
        // record.
        if(bundle.getString("equipment")!=null){
            flag = true
            equipmentToJson = bundle.getString("equipment")
            equipment = Gson().fromJson(equipmentToJson, LocalEquipment::class.java)
        }

        // The back button is shown only when editing existing equipment and is hidden for every
        // other origin.
        if(from == FromType.EQUIPMENT_EDIT.name){
            findViewById<ImageButton>(R.id.back).visibility = View.VISIBLE
        }else{

            findViewById<ImageButton>(R.id.back).visibility = View.INVISIBLE
        }


        currentUser = DTOUser.getUser(this)

        val equipmentRepository = Injection.providerLocalEquipmentRepository(this)
        val localSyncDataRepository = Injection.providerLocalSyncDataRepository(this)


        // The instance is not kept here; mPresenter is set only if it calls setPresenter.
        DepartmentSelectPresenter(
            equipmentRepository,
            this,
            qrCode,
            currentUser,
            localSyncDataRepository
        )
        listView = findViewById(R.id.listView1)
        sideBar = findViewById(R.id.side_bar)

        // Jumps to the first entry whose firstLetter matches case-insensitively, e.g. letters a,
        // b, b, c with "B" selected gives setSelection(1); with no match the list does not move.
        sideBar.setOnStrSelectCallBack(object : SideBar.ISideBarSelectCallBack {
            override fun onSelectStr(index: Int, selectStr: String) {
                for (i in 0 until list.size) {
                    if (selectStr.equals(list[i].firstLetter!!, ignoreCase = true)) {
                        listView.setSelection(i);
                        return;
                    }
                }
            }
        })
        // The adapter starts with an empty list, so it shows no rows until initDataSuccess
        // supplies data.
        dataset = emptyList()
        sortAdapter = SortAdapter(this, dataset)
        listView.setAdapter(sortAdapter)
        mPresenter?.initData()


        dialog = onCreateDialog()


        findViewById<Button>(R.id.add_depart).setOnClickListener {
            dialog.show()

        }

        findViewById<ImageButton>(R.id.back).setOnClickListener {

            finish();


        }

        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(flag){
                    // The next code is derived from qrCodeAfterHandle when present, otherwise from
                    // qrCode, and is saved per hospital only when the generator returns non-null.
                    var nextQrCode : String?
                    if(equipment.qrCodeAfterHandle == null){
                        nextQrCode = QrCodeGenerator.getCodeValue(equipment.qrCode)
                        Log.e("TAG", "选择科室后>qrCode生成自增二维码:"+nextQrCode)
                    }else{
                        nextQrCode = QrCodeGenerator.getCodeValue(equipment.qrCodeAfterHandle!!)
                        Log.e("TAG", "选择科室后>qrCodeAfterHandle生成自增二维码:"+nextQrCode+"=>"+equipment.qrCodeAfterHandle)
                    }
                    if(nextQrCode!= null) {
                        DTOUser.saveQrCode(this@DepartmentSelectActivity, currentUser.hospitalId, nextQrCode)
                        Log.e("TAG", "选择科室后保存二维码到SP:"+nextQrCode)
                    }

                    mPresenter!!.insertEquipmentAfterDepartment(equipment)
                }
                // Runs whether or not equipment was inserted; the presenter's updateSuccess
                // callback is what closes the screen.
                mPresenter!!.updateDepart(list.get(position).departId, list.get(position).name!!)

            }
        })
    }

    /**
     * The dialog is not cancelable, so only the confirm and cancel buttons dismiss it.
     */
    private fun onCreateDialog(): Dialog {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val v: View = inflater.inflate(R.layout.dialog_add_depart, null)
        builder.setView(v)
            .setCancelable(false)
        // Create the AlertDialog object and return it
        val dialog = builder.create()


        val  confirm : Button = v.findViewById(R.id.confirm)
        confirm.setOnClickListener {
            // Trimming means whitespace-only input counts as empty: the toast is shown and the
            // dialog stays open.
            departName = v.findViewById<EditText>(R.id.input_name).text.toString().trim()
            Log.e("TAG", "输入科室内容:"+departName)
            if(departName.length >0){
                if(flag){
                    var nextQrCode : String?
                    if(equipment.qrCodeAfterHandle == null){
                        nextQrCode = QrCodeGenerator.getCodeValue(equipment.qrCode)
                        Log.e("TAG", "第一次就新增科室后>qrCode生成自增二维码:"+nextQrCode)
                    }else{
                        nextQrCode = QrCodeGenerator.getCodeValue(equipment.qrCodeAfterHandle!!)
                        Log.e("TAG", "第一次就新增科室后>qrCodeAfterHandle生成自增二维码:"+nextQrCode+"=>"+equipment.qrCodeAfterHandle)
                    }
                    if(nextQrCode!= null) {
                        DTOUser.saveQrCode(this@DepartmentSelectActivity, currentUser.hospitalId, nextQrCode)
                        Log.e("TAG", "第一次就新增科室后保存二维码到SP:"+nextQrCode)
                    }

                    mPresenter!!.insertEquipmentAfterDepartment(equipment)
                }
                // The typed department is saved first and then the record is updated by name, with
                // no department id.
                mPresenter?.saveDepart(departName)
                mPresenter?.updateDepart(null,departName)


                dialog.cancel()

            }else{
                Toast.makeText(this@DepartmentSelectActivity, "请输入非空科室名称", Toast.LENGTH_SHORT).show();

            }

        }

        val cancel : Button  = v.findViewById(R.id.cancel)
        cancel.setOnClickListener {
            dialog.cancel()
        }

        return dialog
    }



    /**
     * Entry from equipment input continues to EquipmentDetailActivity with the same qrCode before
     * finishing; every other origin simply finishes.
     */
    private fun closeActivity() {

        if(from.equals(FromType.EQUIPMENT_INPUT.name)){

            startActivity<EquipmentDetailActivity>("qrCode" to qrCode,
                "from" to FromType.EQUIPMENT_INPUT.name)
            finish()
        }else{
            finish()
        }
    }


    /**
     * Shows each User's name and puts a letter header above the first row of each letter group;
     * the data set is replaced through setDataSet followed by notifyDataSetChanged.
     */
    class SortAdapter(private val mContext: Context, list: List<User>) : BaseAdapter() {
        fun getDataSet(): List<User>? {
            return dataSet
        }

        fun setDataSet(dataSet: List<User>?) {
            this.dataSet = dataSet
        }

        private var dataSet: List<User>? = list

        override fun getCount(): Int {
            return dataSet!!.size
        }

        override fun getItem(position: Int): Any {
            return dataSet!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        class ViewHolder {
            var name: TextView? = null
            var catalog: TextView? = null
        }

        /**
         * Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs only
         * when a row is first inflated.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val  user= dataSet!![position]
            val view: View
            val viewHolder: ViewHolder
            if (convertView == null) {
                viewHolder = ViewHolder()
                view = LayoutInflater.from(mContext).inflate(R.layout.item, null)
                viewHolder.name = view.findViewById(R.id.name)
                viewHolder.catalog = view.findViewById(R.id.catalog)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ViewHolder
            }

            // A header appears only on the first row of its letter group, e.g. letters a, a, b
            // show "A" at position 0, none at 1 and "B" at 2.
            val catalog = dataSet!![position].firstLetter
            val catalogPosition = getPositionForSection(catalog.toString())
            if (position == catalogPosition) {
                viewHolder.catalog!!.visibility = View.VISIBLE
                viewHolder.catalog!!.text = user!!.firstLetter!!.uppercase(Locale.getDefault());
            } else {
                viewHolder.catalog!!.visibility = View.GONE
            }
            viewHolder.name!!.text = dataSet!![position].name

            return view
        }

        /**
         * A linear scan per row that returns the first index with the same letter ignoring case,
         * or -1 when none matches; -1 never equals a row position, so that row gets no header.
         */
        private fun getPositionForSection(catalog: String): Int {
            for (i in 0 until count) {
                val sortStr = dataSet!![i].firstLetter
                if (catalog.equals(sortStr, ignoreCase = true)) {
                    return i
                }
            }
            return -1
        }
    }
}
