/*
 * A side popup lets the user type a search term and pick one sort, by equipment name or by state,
 * each cycling through ascending, descending and none. Clicking a sort label advances its state,
 * redraws its icon and clears the other sort, so at most one sort is set at a time. Reset clears
 * the text and both sorts, and confirm stores the text (null when empty) and closes the popup. The
 * results stay in public fields for the caller to read. A nested RecyclerView adapter lists
 * departments, highlights selected ones and passes row clicks on by position.
 */
package com.velbevik.hais.mobile.activity.ledgerequipment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.data.model.LocalDepartment

/**
 * 自定义弹出框显示科室的adapter
 * Popwindow 是用来显示科室的，也是用来搜索的
 */
class PopScreen(val context: Context) : PopupWindow() {

    private val view : View = LayoutInflater.from(context).inflate(R.layout.ledger_pop_widnow, null)
    private val equName : TextView = view.findViewById(R.id.textView70)
    private val state : TextView = view.findViewById(R.id.textView71)

    private val search: EditText = view.findViewById(R.id.editText2)

    //返回值 变量
    var searchValue: String? = null
    /**
     * Each sort holds "asc", "desc" or null, and the click handlers keep at least one of the two
     * null.
     */
    var equNameValue: String? = null
    var stateValue: String? = null

    var departName :String ? = null

    init {

        //设置视图
        initPopWindow()

        //设置按钮效果
        //设计按钮
        equName.setOnClickListener {
            // The label's state is advanced first, so the icon below is drawn from the new value.
            equNameValue = updateSortState(equNameValue)
            var sortDrawable = updateSortDrawable(equNameValue)
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // intrinsic size here; without them the icon would not appear at its natural size.
            sortDrawable.setBounds(0, 0, sortDrawable.minimumWidth, sortDrawable.minimumHeight)
            equName.setCompoundDrawables(null, null, sortDrawable, null)
            // Turning the name sort on or off clears the state sort and resets its icon, so only
            // one sort column is active.
            stateValue = null
            sortDrawable = updateSortDrawable(stateValue)
            sortDrawable.setBounds(0, 0, sortDrawable.minimumWidth, sortDrawable.minimumHeight)
            state.setCompoundDrawables(null, null, sortDrawable, null)
        }

        state.setOnClickListener {
            stateValue = updateSortState(stateValue)
            var sortDrawable = updateSortDrawable(stateValue)
            sortDrawable.setBounds(0, 0, sortDrawable.minimumWidth, sortDrawable.minimumHeight)
            state.setCompoundDrawables(null, null, sortDrawable, null)
            equNameValue = null
            sortDrawable = updateSortDrawable(equNameValue)
            sortDrawable.setBounds(0, 0, sortDrawable.minimumWidth, sortDrawable.minimumHeight)
            equName.setCompoundDrawables(null, null, sortDrawable, null)
        }

        //重置按钮
        view.findViewById<Button>(R.id.button4).setOnClickListener {
            // Clearing the field here also makes a later confirm store null, because confirm
            // treats empty text as no search.
            search.setText("")
            searchValue = null
            equNameValue = null
            stateValue = null
            //更新界面
            var sortDrawable = updateSortDrawable(equNameValue)
            sortDrawable.setBounds(0, 0, sortDrawable.minimumWidth, sortDrawable.minimumHeight)
            equName.setCompoundDrawables(null, null, sortDrawable, null)
            sortDrawable = updateSortDrawable(stateValue)
            sortDrawable.setBounds(0, 0, sortDrawable.minimumWidth, sortDrawable.minimumHeight)
            state.setCompoundDrawables(null, null, sortDrawable, null)
        }

        //确定按钮
        view.findViewById<Button>(R.id.button3).setOnClickListener {
            // Empty text becomes null rather than "", so a caller only has to test for null to
            // know no search was entered.
            if (search.text.toString() == "") searchValue = null
            else {
                searchValue = search.text.toString()
            }
            dismiss()
        }

    }

    /**
     * 切换排序状态：asc -> desc -> null -> asc
     * @param value asc,desc,null
     */
    private fun updateSortState(value : String?) : String ? {
        // Cycle of three: null or any unknown value gives "asc", "asc" gives "desc", and "desc"
        // gives null, so three clicks on a label bring it back to where it started.
        return if("asc" == value){
            "desc"
        }else if("desc" == value){
            null
        }else "asc"
    }

    /**
     * Any value other than "asc" or "desc", including null, shows the neutral sort icon.
     */
    private fun updateSortDrawable( value : String ?) :Drawable{
        return if(value == "asc"){
            context.getDrawable(R.mipmap.sort_asc)
        }else if(value == "desc"){
            context.getDrawable(R.mipmap.sort_desc)
        }else context.getDrawable(R.mipmap.sort_no)
    }


    //设置弹出框相关属性
    fun initPopWindow() {

        //设置显示视图
        this.contentView = view
        //设置宽度
        this.width = dp2px(300F)
        //设置高度
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Focusable, so that the search field takes focus and the keyboard.
        this.isFocusable = true
        //设置背景颜色
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    //dp2px
    fun dp2px(dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 10 dp at density
        // 1.75 gives 17.5 + 0.5 = 18.
        return (dipValue * scale + 0.5f).toInt()
    }


    /**
     * The adapter reads from dataSet rather than datas, so a caller can swap the list by assigning
     * dataSet and then refreshing the adapter.
     */
    class CustomAdapter(val context: Context, private val datas: List<LocalDepartment>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        var myOnClickListener: MyOnClickListener? = null
        var dataSet: List<LocalDepartment>? = datas

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.pop_text_row_item, parent, false )
            return ViewHolder(v, myOnClickListener)
        }

        override fun getItemCount(): Int {
            // dataSet must be non-null whenever the list is measured or bound, or the !! throws.
            return dataSet!!.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            val depart = dataSet!![position]

            // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
            holder as ViewHolder
            holder.textView.text = depart.departName

            // Both branches set the background, because recycled rows keep the highlight from
            // their previous item unless it is cleared.
            if (depart.isSelected) {
                holder.textView.background = context.getDrawable(R.drawable.pop_window_selected)
            } else {
                holder.textView.background = null
            }

        }

        class ViewHolder(v: View, val myOnClickListener: MyOnClickListener?) : RecyclerView.ViewHolder(v) {
            val textView : TextView

            init {
                v.setOnClickListener {
                    Log.d("PopScreen", "Element $adapterPosition clicked.")
                    // The position is read at click time, so it matches the row's current place in
                    // the adapter rather than the place it had when it was bound.
                    myOnClickListener?.callback(adapterPosition)
                }
                textView = v.findViewById(R.id.departName)
            }

        }


        interface  MyOnClickListener{
            fun callback(position: Int)
        }

    }

}
