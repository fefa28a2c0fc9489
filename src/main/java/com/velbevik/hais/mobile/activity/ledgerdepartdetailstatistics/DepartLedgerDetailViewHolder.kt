/*
 * Shows one department's ledger statistics as a list row: six counts plus a nested list of that
 * department's ledgers, which is visible only when the DTO's show flag is set. Tapping a nested
 * row stores its position and ledger id in the holder, then opens a non-cancelable dialog for
 * editing that ledger's remark and choosing between two type buttons. Save passes the id, the
 * chosen type and the remark text to the presenter. On success, the change is written into the
 * adapter's list on the main thread, and only that row is refreshed.
 */
package com.velbevik.hais.mobile.activity.ledgerdepartdetailstatistics

import android.app.AlertDialog
import android.app.Dialog
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.source.local.LedgerStatisticsDataSource
import com.velbevik.hais.mobile.utils.AppExecutors
import com.velbevik.hais.mobile.utils.LedgerType

/**
 * Inflates item_depart_detail_row without attaching it. parent also supplies the context for the
 * nested list, its adapter's dialog and the drawables. With a null presenter, Save makes no call
 * and leaves the dialog open.
 */
class DepartLedgerDetailViewHolder(val parent: ViewGroup,
                                   val mPresenter: DepartDetailFragmentContract.Presenter?) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.item_depart_detail_row, parent, false)) {

    private val departName: TextView = itemView.findViewById<TextView>(R.id.departName)

    private val ledgerTotalNum: TextView = itemView.findViewById<TextView>(R.id.total_value)

    private val alreadyTotalNum: TextView = itemView.findViewById<TextView>(R.id.already_value)

    private val notTotalNum: TextView = itemView.findViewById<TextView>(R.id.not_value)

    private val allExistNum: TextView = itemView.findViewById<TextView>(R.id.all_exist_value)

    private val ledgerExistNum: TextView = itemView.findViewById<TextView>(R.id.ledger_exist_value)

    private val realityExistNum: TextView = itemView.findViewById<TextView>(R.id.reality_exist_value)

    private val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.sub_recyclerview)

    /**
     * Holds the last bound DTO. The click callback in bindTo reads the captured parameter, not
     * this field.
     */
    private var dtoStatisticsDepartLedger: DTOStatisticsDepartLedger? = null

    /**
     * Holds the id of the ledger last tapped in the nested list. The save listener reads it with
     * !!, so Save relies on a tap having set it first.
     */
    private var ledgerId: String? = null

    private var customAdapter: CustomAdapter? = null

    /**
     * Holds the position of the last tapped nested row, or -1 until a tap. The save success path
     * indexes dataSet with it.
     */
    private var currentPosition: Int = -1

    /**
     * Supplies the main-thread executor that posts the list update after a successful save.
     */
    private var appExecutors: AppExecutors = AppExecutors()

    /**
     * The DTO must be non-null here, because the !! when the adapter is built throws otherwise.
     * Every count is rendered with toString, so numbers are shown as plain text.
     */
    fun bindTo(dtoStatisticsDepartLedger: DTOStatisticsDepartLedger?) {
        this.dtoStatisticsDepartLedger = dtoStatisticsDepartLedger
        departName.text = dtoStatisticsDepartLedger?.departName
        ledgerTotalNum.text = dtoStatisticsDepartLedger?.ledgerTotalNum.toString()
        alreadyTotalNum.text = dtoStatisticsDepartLedger?.alreadyTotalNum.toString()
        notTotalNum.text = dtoStatisticsDepartLedger?.notTotalNum.toString()
        allExistNum.text = dtoStatisticsDepartLedger?.allExistNum.toString()
        ledgerExistNum.text = dtoStatisticsDepartLedger?.ledgerExistNum.toString()
        realityExistNum.text = dtoStatisticsDepartLedger?.realityExistNum.toString()
        // A new layout manager and adapter are made on every bind, so a recycled holder shows the
        // new department's ledgers and drops the previous click callback.
        recyclerView.layoutManager = LinearLayoutManager(parent.context)
        // A recycled holder keeps the divider of its first bind.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(DividerItemDecoration(parent.context, DividerItemDecoration.VERTICAL))
        // The adapter wraps the DTO's ledgers list itself, not a copy, so later edits to dataSet
        // change the DTO's ledgers too.
        customAdapter = CustomAdapter(dtoStatisticsDepartLedger!!.ledgers)
        customAdapter?.myOnClickListener = object : CustomAdapter.MyOnClickListener {
            // position comes from the nested row's adapterPosition and indexes ledgers directly.
            // For example, tapping the third row gives 2, so ledgers[2] supplies the id, remark
            // and type for the dialog.
            override fun callback(position: Int) {
                currentPosition = position
                val ledger = dtoStatisticsDepartLedger.ledgers[position]
                ledgerId = ledger.ledgerId
                onCreateDialog(ledger.remark, ledger.ledgerType).show()
            }

        }
        recyclerView.adapter = customAdapter
        // Both branches set visibility, because a recycled holder may still carry the previous
        // department's setting.
        val show: Boolean = dtoStatisticsDepartLedger.show
        if (show) {
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }
    }


    /**
     * Builds the dialog but does not show it. Two local flags record which type button is
     * selected. The button listeners capture them, and Save reads clickLedgerExist when tapped.
     */
    private fun onCreateDialog(remark: String?, ledgerType: String?) : Dialog {
        val builder = AlertDialog.Builder(parent.context)
        val v = LayoutInflater.from(parent.context).inflate(R.layout.dialog_add_ledger_remark, null)
        val remarkValue = v.findViewById<EditText>(R.id.input_name)
        builder.setView(v)
                .setCancelable(false)
        remarkValue.setText(remark)
        // Both flags start as though textView60 were selected. clickNoRemarkBtn is kept in step
        // but never decides what is saved.
        var clickNoRemarkBtn = true
        var clickLedgerExist = false
        // Other non-null ledger types keep the layout's default selection
        when (ledgerType) {
            // A LEDGER_EXIST ledger opens with textView59 styled as selected and textView60 as
            // unselected, matching clickLedgerExist = true.
            LedgerType.LEDGER_EXIST.name -> {
                clickNoRemarkBtn = false
                clickLedgerExist = true
                v.findViewById<TextView>(R.id.textView60).background = parent.context.getDrawable(R.drawable.dialog_ledger_remark)
                v.findViewById<TextView>(R.id.textView60).setTextColor(parent.context.resources.getColor(R.color.dialog_ledger_2))
                v.findViewById<TextView>(R.id.textView59).background = parent.context.getDrawable(R.drawable.dialog_ledger_remark_selected)
                v.findViewById<TextView>(R.id.textView59).setTextColor(parent.context.resources.getColor(R.color.dialog_ledger_1))
            }
            // A ledger with no type opens with textView60 selected and textView59 unselected.
            null -> {
                clickNoRemarkBtn = true
                clickLedgerExist = false
                v.findViewById<TextView>(R.id.textView60).background = parent.context.getDrawable(R.drawable.dialog_ledger_remark_selected)
                v.findViewById<TextView>(R.id.textView60).setTextColor(parent.context.resources.getColor(R.color.dialog_ledger_1))
                v.findViewById<TextView>(R.id.textView59).background = parent.context.getDrawable(R.drawable.dialog_ledger_remark)
                v.findViewById<TextView>(R.id.textView59).setTextColor(parent.context.resources.getColor(R.color.dialog_ledger_2))
            }
        }
        // The dialog is created before the listeners are attached, so Save and Cancel can close
        // it.
        val dialog = builder.create()
        val saveRemark = v.findViewById<Button>(R.id.btn_save)
        saveRemark.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Only LEDGER_EXIST.name or null is ever sent. A ledger opened with any other type
                // goes out as null unless textView59 is tapped before Save.
                var ledgerTypeValue : String? = null
                if (clickLedgerExist) {
                    ledgerTypeValue = LedgerType.LEDGER_EXIST.name
                }
                // The remark is read from the field at click time, so edits and tag toggles made
                // in the dialog are included.
                mPresenter?.saveRemark(ledgerId!!, ledgerTypeValue, remarkValue.text.toString(), object :
                        LedgerStatisticsDataSource.UpdateCallback {
                    override fun onSuccess() {
                        appExecutors.mainThread.execute(object : Runnable {
                            override fun run() {
                                // This changes the shared LocalLedger in place. notifyItemChanged
                                // then rebinds only that row, which picks up the new type and
                                // remark.
                                customAdapter?.dataSet!![currentPosition].ledgerType = ledgerTypeValue
                                customAdapter?.dataSet!![currentPosition].remark = remarkValue.text.toString()
                                customAdapter?.notifyItemChanged(currentPosition)
                            }
                        })
                        // The dialog closes only from onSuccess. Until then it stays open and can
                        // be saved again.
                        dialog.cancel()
                    }
                })
            }
        })
        // Cancel closes the dialog without touching the presenter or the list.
        val cancelBtn = v.findViewById<Button>(R.id.cancel)
        cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                dialog.cancel()
            }
        })
        // Toggles one tag in a remark whose parts are joined by '|'. With tag T, 'A' becomes
        // 'A|T', '' becomes 'T', 'T' becomes '', 'T|B' becomes 'B' and 'A|T' becomes 'A'.
        val outRepairBtn = v.findViewById<Button>(R.id.out_repair)
        outRepairBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val content: String = remarkValue.text.toString()
                // replace removes every match of the pattern, not just the first. A tag in the
                // middle, as in 'A|T|B', loses '|T' and leaves 'A|B'.
                if (content.contains("出场维修")) {
                    if (content.startsWith("出场维修")) {
                        if (content == "出场维修") {
                            remarkValue.setText(content.replace("出场维修",""))
                        } else {
                            remarkValue.setText(content.replace("出场维修|",""))
                        }
                    } else {
                        remarkValue.setText(content.replace("|出场维修",""))
                    }
                } else {
                    if (content == "") {
                        // append changes the field's Editable in place, and setText then reapplies
                        // it, so the field ends with the tag added once.
                        remarkValue.setText(remarkValue.text.append("出场维修"))
                    } else {
                        remarkValue.setText(remarkValue.text.append("|出场维修"))
                    }
                }
            }
        })
        // Works the same as the tag toggle above, using a different tag.
        val btnScrap = v.findViewById<Button>(R.id.scrapped)
        btnScrap.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val content: String = remarkValue.text.toString()
                if (content.contains("已报废")) {
                    if (content.startsWith("已报废")) {
                        if (content == "已报废") {
                            remarkValue.setText(content.replace("已报废",""))
                        } else {
                            remarkValue.setText(content.replace("已报废|",""))
                        }
                    } else {
                        remarkValue.setText(content.replace("|已报废",""))
                    }
                } else {
                    if (content == "") {
                        remarkValue.setText(remarkValue.text.append("已报废"))
                    } else {
                        remarkValue.setText(remarkValue.text.append("|已报废"))
                    }
                }
            }
        })
        // Also works the same as the first tag toggle, with its own tag.
        val btnTaiYouShiWu = v.findViewById<Button>(R.id.taiYouShiWu)
        btnTaiYouShiWu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val content: String = remarkValue.text.toString()
                if (content.contains("台有实无")) {
                    if (content.startsWith("台有实无")) {
                        if (content == "台有实无") {
                            remarkValue.setText(content.replace("台有实无",""))
                        } else {
                            remarkValue.setText(content.replace("台有实无|",""))
                        }
                    } else {
                        remarkValue.setText(content.replace("|台有实无",""))
                    }
                } else {
                    if (content == "") {
                        remarkValue.setText(remarkValue.text.append("台有实无"))
                    } else {
                        remarkValue.setText(remarkValue.text.append("|台有实无"))
                    }
                }
            }
        })

        // Marks the ledger as not LEDGER_EXIST, so Save sends a null type, and swaps the two
        // buttons' background and text colour.
        v.findViewById<TextView>(R.id.textView60).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                clickNoRemarkBtn = true
                clickLedgerExist = false
                v.findViewById<TextView>(R.id.textView60).background = parent.context.getDrawable(R.drawable.dialog_ledger_remark_selected)
                v.findViewById<TextView>(R.id.textView60).setTextColor(parent.context.resources.getColor(R.color.dialog_ledger_1))
                v.findViewById<TextView>(R.id.textView59).background = parent.context.getDrawable(R.drawable.dialog_ledger_remark)
                v.findViewById<TextView>(R.id.textView59).setTextColor(parent.context.resources.getColor(R.color.dialog_ledger_2))
            }
        })

        // Selects LEDGER_EXIST for Save and applies the selected style to textView59 and the
        // unselected style to textView60.
        v.findViewById<TextView>(R.id.textView59).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                clickNoRemarkBtn = false
                clickLedgerExist = true
                v.findViewById<TextView>(R.id.textView60).background = parent.context.getDrawable(R.drawable.dialog_ledger_remark)
                v.findViewById<TextView>(R.id.textView60).setTextColor(parent.context.resources.getColor(R.color.dialog_ledger_2))
                v.findViewById<TextView>(R.id.textView59).background = parent.context.getDrawable(R.drawable.dialog_ledger_remark_selected)
                v.findViewById<TextView>(R.id.textView59).setTextColor(parent.context.resources.getColor(R.color.dialog_ledger_1))
            }
        })
        return dialog
    }



    /**
     * Adapter for one department's ledgers. dataSet starts as datas, and both getItemCount and
     * onBindViewHolder read it with !!, so it must stay non-null.
     */
    class CustomAdapter(val datas: List<LocalLedger>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Each ViewHolder receives the value this has when the holder is created. bindTo sets it
         * before the adapter is attached, so every holder gets the callback.
         */
        var myOnClickListener: MyOnClickListener ?= null

        var dataSet: List<LocalLedger>? = datas

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_depart_detail_sub_row, parent, false)
            return ViewHolder(v, myOnClickListener)
        }

        override fun getItemCount() = dataSet!!.size

        /**
         * Each type branch sets both label views' visibility and the row's enabled state, because
         * recycled holders keep whatever the previous row set.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ViewHolder
            val ledger = dataSet!![position]
            viewHolder.equModelValue.text = ledger.equModel
            viewHolder.equFactoryValue.text = ledger.brandName
            viewHolder.assetNumberValue.text = ledger.assetCode
            // The default markup is shown for any type other than ALL_EXIST and LEDGER_EXIST,
            // including null.
            var ledgerTypeValue = "<font color='#ffcc00'>未排查</font>"
            if (LedgerType.ALL_EXIST.name == ledger.ledgerType) {
                ledgerTypeValue = "<font color='#67c23a'>台有实有</font>"
                viewHolder.ledgerType.text = Html.fromHtml(ledgerTypeValue)
                viewHolder.ledgerType.visibility = View.VISIBLE
                viewHolder.notCheck.visibility = View.INVISIBLE
                // A disabled row does not deliver clicks, so ALL_EXIST ledgers cannot open the
                // remark dialog.
                viewHolder.subView.isEnabled = false
            } else if (LedgerType.LEDGER_EXIST.name == ledger.ledgerType) {
                ledgerTypeValue = "<font color='#ee5555'>台有实无</font>"
                viewHolder.ledgerType.text = Html.fromHtml(ledgerTypeValue)
                viewHolder.ledgerType.visibility = View.VISIBLE
                viewHolder.notCheck.visibility = View.INVISIBLE
                viewHolder.subView.isEnabled = true
            }
            else {
                viewHolder.notCheck.text = Html.fromHtml(ledgerTypeValue)
                viewHolder.ledgerType.visibility = View.INVISIBLE
                viewHolder.notCheck.visibility = View.VISIBLE
                viewHolder.subView.isEnabled = true
            }
            // The remark icon appears only for a non-null, non-empty remark. Both branches are set
            // for recycled holders.
            if (ledger.remark != "" && ledger.remark != null) {
                viewHolder.isHasRemark.visibility = View.VISIBLE
            } else {
                viewHolder.isHasRemark.visibility = View.INVISIBLE
            }
        }

        /**
         * Holds one nested ledger row's views and forwards taps on sub_view to the adapter's
         * listener.
         */
        class ViewHolder(v: View, val myOnClickListener: MyOnClickListener?) : RecyclerView.ViewHolder(v) {

            val equModelValue: TextView = v.findViewById(R.id.equ_model_value)

            val equFactoryValue: TextView = v.findViewById(R.id.equ_factory_value)

            val assetNumberValue: TextView = v.findViewById(R.id.asset_number_value)

            /**
             * textView58 and textView59 here come from item_depart_detail_sub_row, not from the
             * dialog layout that reuses the id textView59.
             */
            val ledgerType: TextView = v.findViewById(R.id.textView58)

            val notCheck: TextView = v.findViewById(R.id.textView59)

            val isHasRemark: ImageView = v.findViewById(R.id.is_has_remark)

            val subView: ConstraintLayout = v.findViewById(R.id.sub_view)

            /**
             * The listener is attached once per holder. adapterPosition is read at click time, so
             * a recycled holder reports the row it currently shows.
             */
            init {
                subView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        Log.d("LedgerType", "Element $adapterPosition clicked.")
                        myOnClickListener?.callback(adapterPosition)
                    }
                })
            }

        }

        /**
         * Lets the outer holder learn which nested row was tapped without the adapter knowing
         * about the dialog.
         */
        interface MyOnClickListener {
            fun callback(position: Int)
        }

    }

}
