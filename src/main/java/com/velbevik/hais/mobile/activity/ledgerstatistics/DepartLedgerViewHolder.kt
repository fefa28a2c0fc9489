/*
 * Binds one department's ledger counts to a row of seven text views inflated from item_depart_row.
 * The views are looked up once when the holder is built, and bindTo refills them for whatever item
 * the RecyclerView assigns, including a null placeholder.
 */
package com.velbevik.hais.mobile.activity.ledgerstatistics

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger

/**
 * attachToRoot is false because the RecyclerView attaches the row view itself.
 */
class DepartLedgerViewHolder(parent: ViewGroup): RecyclerView.ViewHolder((LayoutInflater.from(parent.context)
        .inflate(R.layout.item_depart_row, parent, false))) {
    private val departName = itemView.findViewById<TextView>(R.id.depart_name)
    private val ledgerTotalNum = itemView.findViewById<TextView>(R.id.total_value)
    private val alreadyTotalNum = itemView.findViewById<TextView>(R.id.already_value)
    private val notTotalNum = itemView.findViewById<TextView>(R.id.not_value)
    private val allExistNum = itemView.findViewById<TextView>(R.id.all_exist_value)
    private val ledgerExistNum = itemView.findViewById<TextView>(R.id.ledger_exist_value)
    private val realityExistNum = itemView.findViewById<TextView>(R.id.reality_exist_value)
    private var dtoStatisticsDepartLedger: DTOStatisticsDepartLedger? = null

    fun bindTo(dtoStatisticsDepartLedger:DTOStatisticsDepartLedger?){
        this.dtoStatisticsDepartLedger=dtoStatisticsDepartLedger
        departName.text=dtoStatisticsDepartLedger?.departName
        // Calling toString on a nullable value gives the text "null", so with a null item or a
        // null count each number view shows null, while the name view above is left empty.
        ledgerTotalNum.text=dtoStatisticsDepartLedger?.ledgerTotalNum.toString()
        alreadyTotalNum.text=dtoStatisticsDepartLedger?.alreadyTotalNum.toString()
        notTotalNum.text=dtoStatisticsDepartLedger?.notTotalNum.toString()
        allExistNum.text=dtoStatisticsDepartLedger?.allExistNum.toString()
        ledgerExistNum.text=dtoStatisticsDepartLedger?.ledgerExistNum.toString()
        realityExistNum.text=dtoStatisticsDepartLedger?.realityExistNum.toString()
    }
}
