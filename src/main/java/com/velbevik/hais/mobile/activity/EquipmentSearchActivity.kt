/*
 * Shows a searchable list of locally stored equipment records. onCreate builds the presenter, and
 * search() later sends it the current text, or "%%" when the text is empty, together with the
 * user's hospital and user ids. The presenter answers through showLocalEquipmentsListView, which
 * keeps the results, updates the count prompt and gives the ListView a new adapter built by
 * initListItem. The text typed so far is saved in onPause and searched again in onResume. Tapping
 * a row opens EquipmentDetailActivity for that row's qrCode.
 */
package com.velbevik.hais.mobile.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter

import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.equipmentsearch.EquipmentSearchContract
import com.velbevik.hais.mobile.activity.equipmentsearch.EquipmentSearchPresenter
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.utils.ExcepType
import com.velbevik.hais.mobile.utils.FromType
import com.velbevik.hais.mobile.utils.QrCodeGenerator

import kotlinx.android.synthetic.main.activity_equipment_search.*
import kotlinx.android.synthetic.main.equipment_view_item.view.*
import org.jetbrains.anko.startActivity

class EquipmentSearchActivity : BaseActivity(), EquipmentSearchContract.View {
    companion object {
        val TAG = EquipmentSearchActivity::class.java.simpleName
    }

    /**
     * Set through setPresenter. search dereferences it with !!, so it must be set before the first
     * onResume.
     */
    private var mPresenter: EquipmentSearchContract.Presenter? = null
    private var imm: InputMethodManager? = null
    /**
     * Copy of the most recent result list from the presenter.
     */
    private var equipments: ArrayList<LocalEquipment>? = null
    /**
     * Last search text. Null or empty means search() asks for everything with "%%".
     */
    private var searchValue: String? = null

    /**
     * isAuto is true for searches started by typing and false for the one started in onResume.
     */
    override fun showLocalEquipmentsListView(isAuto: Boolean, value: String, localEquipments: List<LocalEquipment>) {
        this.equipments = ArrayList(localEquipments)
        setSearchResultStatistic(value, this.equipments!!.size)
        this.initListItem(localEquipments)
        // Only a search that did not come from typing tries to hide the soft keyboard, so the user
        // can keep typing while results update.
        if (!isAuto) {
            imm?.hideSoftInputFromWindow(window.peekDecorView().windowToken, 0)
        }
    }

    override fun setPresenter(presenter: EquipmentSearchContract.Presenter) {
        this.mPresenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equipment_search)

        // The presenter registers itself with this view through setPresenter
        EquipmentSearchPresenter(Injection.providerLocalEquipmentRepository(this), this)

        // onTextChanged runs before afterTextChanged. Clearing the field therefore first runs a
        // "%%" search, and afterTextChanged then empties the list and hides the prompt.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val inputValue = s.toString()
                if (inputValue.length == 0) {
                    close.visibility = View.INVISIBLE
                    result_prompt.visibility = View.INVISIBLE
                    this@EquipmentSearchActivity.searchValue = ""
                    initListItem(ArrayList())
                } else {
                    close.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                this@EquipmentSearchActivity.searchValue = s.toString()
                search(true)
            }
        })

        // setText("") also fires the text watcher above, so this path resets the same state twice.
        close.setOnClickListener {
            this@EquipmentSearchActivity.editText.setText("")
            this@EquipmentSearchActivity.result_prompt.visibility = View.INVISIBLE
            this@EquipmentSearchActivity.searchValue = ""
            initListItem(ArrayList())
        }

        back.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        search(false)
    }

    override fun onPause() {
        super.onPause()
        // Saved so that the search(false) in onResume uses the text still in the field.
        val inputValue = editText.text.toString()
        searchValue = inputValue
    }

    /**
     * 调用EquipmentSearchPresenter查询待上传设备数据.
     * 监听搜索框变化，有变化时就调用Presenter的查询方法.
     * 查询时，若搜索框没有值则传入默认值"%%"(这时查询结果为所有待上传设备(未上传的))
     */
    private fun search(isAuto: Boolean) {
        // For example, "" or null sends "%%", and "A12" is sent unchanged. The inherited user must
        // be non-null, because both branches use !!.
        if (searchValue == null || searchValue!!.length == 0) {
            this.mPresenter!!.listLocalEquipmentByQrCodeOrAssetNumberOrEquNameOrEquModel(isAuto, "%%", this.user!!.hospitalId, this.user!!.userId)
        } else {
            this.mPresenter!!.listLocalEquipmentByQrCodeOrAssetNumberOrEquNameOrEquModel(isAuto, searchValue!!, this.user!!.hospitalId, this.user!!.userId)
        }
    }

    /**
     * 设置搜索结果总数
     * @param assetCode  资产编码
     * @param totalSize 结果总数
     */
    private fun setSearchResultStatistic(assetCode: String, totalSize: Int) {
        result_prompt.visibility = View.VISIBLE
        // "%%" marks the match-all query, so the prompt shows the pending-upload total instead of
        // a quoted term. For example, "abc" with 3 results shows the term "abc" followed by the
        // count 3.
        if (assetCode.equals("%%")) {
            result_prompt.text = "待上传设备共" + totalSize + "个结果"
        } else {
            result_prompt.text = "搜索”" + assetCode + "“共" + totalSize + "个结果"
        }
    }


    /**
     * 初始化搜索结果列表
     */
    private fun initListItem(equipments: List<LocalEquipment>) {
        // A new adapter is built from a copy of the list on every call. The click handler indexes
        // the original list by position, which works because the copy keeps the same order.
        val myAdapter = ListViewAdapter(this@EquipmentSearchActivity, ArrayList(equipments))
        list_item.adapter = myAdapter
        list_item.setOnItemClickListener { parent, view, position, id ->
            val equ = equipments[position]
            startActivity<EquipmentDetailActivity>(
                    "qrCode" to equ.qrCode,
                    "from" to FromType.EQUIPMENT_EDIT.name)
        }
    }

    /**
     * 内部类实现的设备搜索结果自定义ListView
     * @ATTR: itemList 加载设备搜索结果集合的List
     * @ATTR: activity 调用该List的Activity
     */
    class ListViewAdapter(activity: EquipmentSearchActivity, itemList: ArrayList<LocalEquipment>) : BaseAdapter() {
        /**
         * ViewHolder only stores the qrCode recorded when a row is first inflated.
         */
        companion object {
            val TAG = ListViewAdapter::class.java.simpleName

            class ViewHolder {
                var qrCode: String? = null

            }
        }

        private var activity: Activity? = activity
        private var itemList: ArrayList<LocalEquipment>? = itemList
        /**
         * Taken from the activity's system services when the adapter is constructed.
         */
        private var inflater: LayoutInflater? = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater


        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val equipment = itemList!![position]
            var rowView = convertView

            // Only a newly inflated row gets a holder tag. Recycled rows reuse convertView, so
            // every field below is rewritten on each call to keep an earlier item's data from
            // showing.
            if (rowView == null) {
                rowView = inflater!!.inflate(R.layout.equipment_view_item, parent, false)
                val viewHolder = Companion.ViewHolder()
                viewHolder.qrCode = equipment.qrCode
                rowView!!.tag = viewHolder
            } else {
                val holder = rowView.tag as Companion.ViewHolder
            }
            // 设备信息
            rowView.asset_number_value.text = equipment.assetCode
            rowView.qrcode_value.text = QrCodeGenerator.getCodeValue(equipment.qrCode)
            // These views are null-checked because the inflated row may not contain them.
            if (rowView.equ_name_value != null) {
                rowView.equ_name_value.text = equipment.equName
            }
            if (rowView.equ_model_value != null) {
                rowView.equ_model_value.text = equipment.equModel
            }
            // A device without a photo clears the image a recycled row may still show.
            rowView.equipment_image.setImageURI(if (equipment.imageUrl != null) Uri.parse(equipment.imageUrl) else null)
            // A null excep hides the label. A known ExcepType name is mapped to its Chinese text,
            // and any other name shows an empty but visible label.
            val excep = equipment.excep
            if (excep == null) {
                rowView.excep.text = ""
                rowView.excep.visibility = View.INVISIBLE
            } else {
                if (excep == ExcepType.IMAGE_EXCEP.name) {
                    Log.e("TAG", "可能出现'图片异常'的地方2:查询本地数据库的设备数据时已经出现了异常")
                    rowView.excep.text = "图片异常"
                } else if (excep == ExcepType.QRCODE_DUPLICATE.name) {
                    rowView.excep.text = "二维码重复"
                } else if (excep == ExcepType.LEDGER_DUPLICATE.name) {
                    rowView.excep.text = "台账重复"
                } else if (excep == ExcepType.LEDGER_ERROE.name) {
                    rowView.excep.text = "台账不存在"
                } else if (excep == ExcepType.SERVER_ERROR.name) {
                    rowView.excep.text = "服务器异常"
                } else if (excep == ExcepType.EQU_BASEINFO_ERROR.name) {
                    rowView.excep.text = "设备信息缺失"
                } else {
                    rowView.excep.text = ""
                }
                rowView.excep.visibility = View.VISIBLE
            }
            return rowView
        }

        override fun getItem(position: Int): Any {
            return this.itemList?.get(position)!!
        }

        /**
         * The position doubles as the id, so ids follow the list order rather than any field of
         * the equipment.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            // The count is the size of the list passed in at construction, which this adapter
            // never changes.
            return itemList?.size!!
        }
    }
}
