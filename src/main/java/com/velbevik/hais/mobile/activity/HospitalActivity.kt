/*
 * Lets the user pick one of the hospitals stored on their DTOUser record and makes it the current
 * one. onCreate splits the stored id and name strings on "-", pairs them by index into User rows,
 * sorts them and hands the same list to SortAdapterForHospital. That adapter draws each row, with
 * a letter header above the first row of each letter group. The SideBarForHospital callback
 * scrolls to the first row of a tapped letter, and tapping a row saves that hospital through
 * DTOUser.saveUser and finishes with result code 1.
 */
package com.velbevik.hais.mobile.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.sideBar.SideBarForHospital
import com.velbevik.hais.mobile.activity.sideBar.User
import com.velbevik.hais.mobile.data.model.DTOUser
import java.util.Locale

class HospitalActivity : BaseActivity() {
    private lateinit var listView: ListView
    /**
     * The adapter, the sidebar lookup and the click handler all read this one list, so a position
     * means the same row in all three.
     */
    private var list: MutableList<User> = ArrayList()
    private var dataset: List<User>? = null

    private var hospitalIds: List<String>? = null
    private var hospitalNames: List<String>? = null
    private lateinit var sortAdapterForHospital: SortAdapterForHospital
    private lateinit var sideBar: SideBarForHospital

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hospital)

        val owner = DTOUser.getUser(this)
        hospitalIds = owner.hospitalIds.split("-")
        hospitalNames = owner.hospitalNames.split("-")

        listView = findViewById<ListView>(R.id.lv_hospitals)
        sideBar = findViewById(R.id.sidebar_hospital)
        sideBar.setOnStrSelectCallBack(object : SideBarForHospital.ISideBarSelectCallBack {
            override fun onSelectStr(index: Int, selectStr: String) {
                var i = 0
                val size = list.size
                while (i < size) {
                    // Every entry needs a non-null firstLetter; if no entry matches the tapped
                    // letter, the scroll position stays unchanged.
                    if (selectStr.equals(list[i].firstLetter!!, ignoreCase = true)) {
                        listView.setSelection(i)
                        break
                    }
                    i++
                }
            }
        })
        dataset = emptyList()
        sortAdapterForHospital = SortAdapterForHospital(this, list)
        listView.setAdapter(sortAdapterForHospital)

        for (position in 0 until hospitalIds!!.size) {

            val hospitalName: String = hospitalNames!!.get(position)
            val hospitalId: String = hospitalIds!!.get(position)

            val sortModel = User(hospitalName, hospitalId)

            list.add(sortModel)
        }

        // Sorting in place after the adapter was built still reaches it, because the adapter holds
        // this same list reference; row order, sidebar jumps and click positions all follow the
        // sorted order.
        list.sort()

        dataset = list
        sortAdapterForHospital.dataSet = list


        findViewById<ImageButton>(R.id.back).setOnClickListener { finish() }

        // Read once here, so every click overwrites the hospital fields on this same object before
        // saving it.
        val newOwner: DTOUser = DTOUser.getUser(this)
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                newOwner.hospitalId = (list.get(position).departId)
                newOwner.hospitalName = (list.get(position).name)
                DTOUser.saveUser(this@HospitalActivity, DTOUser.serialize(newOwner))
                val data = Intent()
                data.putExtra("RESULT", "CHANGE_HOSPITAL")
                // Result code 1 with RESULT set to CHANGE_HOSPITAL tells the calling screen that
                // the current hospital was switched.
                setResult(1, data)
                finish()
                Log.e(
                    "TAG", "切换后医院=>" + newOwner.hospitalId + ":" +
                            newOwner.hospitalName
                )
            }

    }

    class SortAdapterForHospital(
        private val mContext: Context,
        list: List<User>
    ) : BaseAdapter() {
        /**
         * Nullable, but the constructor always assigns the given list, and the members below
         * assert it is non-null.
         */
        var dataSet: List<User>? = list

        override fun getCount(): Int {
            return dataSet!!.size
        }

        override fun getItem(position: Int): Any {
            return dataSet!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val viewHolder: ViewHolder
            val item = dataSet!![position]


            // A new row is inflated only when no view is offered for reuse; its TextViews are
            // cached in the tag so reused rows skip findViewById.
            if (view == null) {
                viewHolder = ViewHolder()
                view =
                    LayoutInflater.from(mContext).inflate(R.layout.item_hospital, null)
                viewHolder.name = view.findViewById<TextView>(R.id.name)
                viewHolder.catalog = view.findViewById(R.id.catalog)
                view.tag = viewHolder
            } else {
                viewHolder = view.tag as ViewHolder
            }

            //根据position获取分类的首字母
            val catalog = dataSet!![position].firstLetter

            //如果当前位置等于该分类首字母第一次出现的位置，则认为是第一次出现
            if (position == getPositionForSection(catalog.toString())) {
                viewHolder.catalog!!.setVisibility(View.VISIBLE)
                viewHolder.catalog!!.setText(item.firstLetter!!.uppercase(Locale.getDefault()))
            } else {
                viewHolder.catalog!!.setVisibility(View.GONE)
            }

            viewHolder.name!!.text = dataSet!![position].name
            return view!!
        }

        /**
         * 根据首字母获得数据列表中第一次出现该首字母的位置
         */
        private fun getPositionForSection(catalog: String): Int {
            // This scans from the start on every getView call. For letters A, A, B, rows 0 and 2
            // get back their own position and show a header, while row 1 gets 0 and hides it; -1
            // means no row has that letter.
            for (i in 0 until count) {
                val sortStr = dataSet!![i].firstLetter
                if (catalog.equals(sortStr, ignoreCase = true)) {
                    return i
                }
            }
            return -1
        }


        /**
         * Holds the two TextViews found once for each inflated row.
         */
        class ViewHolder {
            var catalog: TextView? = null
            var name: TextView? = null
        }
    }
}
