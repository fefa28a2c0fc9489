/*
 * Lets the user search local ledger records by asset code and link one of them to the equipment
 * named by the "qrCode" intent extra. Each non-empty edit of editText asks the presenter for
 * matches, and the presenter answers through showLedgersListView, which rebuilds the list with a
 * new ListViewAdapter. The selected row lives in the adapter's companion field checkedPosition,
 * shared by the activity and every adapter instance, and is reset to -1 whenever the list is
 * rebuilt or cleared. mPresenter is assigned only through setPresenter, so the presenter built in
 * onCreate must call it before the first search.
 */
package com.velbevik.hais.mobile.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView

import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.ledger.LedgerContract
import com.velbevik.hais.mobile.activity.ledger.LedgerPresenter
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.LocalLedger

import kotlinx.android.synthetic.main.activity_ledger.*
import org.jetbrains.anko.toast

/**
 * Acts as the view half of LedgerContract: the presenter drives it through showLedgersListView,
 * backToPrevPage and setPresenter.
 */
class LedgerActivity : BaseActivity(), LedgerContract.View {

    companion object {
        var TAG = "LedgerActivity"
            private set
    }

    /**
     * Read once in onCreate and required non-null when a ledger is linked.
     */
    private var qrCode: String? = null
    private var mPresenter: LedgerContract.Presenter? = null
    /**
     * Copy of the latest search result, used by the relation button to turn checkedPosition into a
     * ledger.
     */
    private var ledgers: ArrayList<LocalLedger>? = null
    /**
     * Stays null until onCreate fetches it; initListItem dereferences it with !!.
     */
    private var imm: InputMethodManager? = null

    /**
     * isAuto marks searches started by typing; every search in this class passes true, so the
     * keyboard stays open while results arrive.
     */
    override fun showLedgersListView(isAuto: Boolean, assetCode: String, it: List<LocalLedger>) {
        this.ledgers = ArrayList(it)
        setSearchResultStatistic(assetCode, it.size)
        initListItem(it)

        if (!isAuto) {
            // The decor view's window token lets the keyboard be hidden no matter which view holds
            // focus.
            imm?.hideSoftInputFromWindow(window.peekDecorView().windowToken, 0)
        }
    }

    override fun backToPrevPage() {
        finish()
    }

    override fun setPresenter(presenter: LedgerContract.Presenter) {
        this.mPresenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ledger)

        // The presenter is given this view and is not kept from the constructor; mPresenter comes
        // only from setPresenter.
        val localSyncDataRepository = Injection.providerLocalSyncDataRepository(this)
        LedgerPresenter(localSyncDataRepository, this)

        // Throws if the intent has no extras at all; a missing "qrCode" key leaves qrCode null.
        qrCode = intent.extras!!.getString("qrCode")
        // Focus is forced onto the search field so the soft keyboard can target it.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is shown 200 ms after creation through a posted Runnable, not directly.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                imm?.showSoftInput(editText, 0)
            }
        }, 200)

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs one search per change, so typing "A" then "B" searches for "A" and then
                // "AB"; an emptied field does not search.
                if (s.toString().isNotEmpty()) {
                    search(true, s.toString())
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                val newText = editable.toString()
                // Clearing the field hides all result views, brings back skip and drops the
                // adapter and selection.
                if (newText.isEmpty()) {
                    skip.visibility = View.VISIBLE
                    close.visibility = View.INVISIBLE
                    result_prompt.visibility = View.INVISIBLE
                    result_prompt.visibility = View.INVISIBLE
                    list_item.visibility = View.INVISIBLE
                    relation.visibility = View.INVISIBLE
                    destroyListItem()
                } else if (skip.visibility != View.INVISIBLE) {
                    skip.visibility = View.INVISIBLE
                    close.visibility = View.VISIBLE
                    list_item.visibility = View.VISIBLE
                    relation.visibility = View.VISIBLE
                }
            }

        })

        // Setting empty text also triggers afterTextChanged, which resets the result views.
        close.setOnClickListener {
            editText.setText("")
            destroyListItem()
            ListViewAdapter.checkedPosition = -1
        }

        // Passing null finishes the activity without linking anything.
        skip.setOnClickListener {
            saveAndBack(null)
        }

        // Linking requires a checked row; otherwise a toast asks the user to choose one.
        relation.setOnClickListener {
            if (ListViewAdapter.checkedPosition == -1) {
                this.toast("请选择需要关联数据")
            } else {
                // checkedPosition indexes ledgers, which holds the same items in the same order as the
                // adapter's list, because both are built from the same search result.
                saveAndBack(ledgers?.get(ListViewAdapter.checkedPosition)?.ledgerId)
            }
        }
    }

    /**
     * The hospital id comes from the user held by BaseActivity; a null user throws here.
     */
    private fun search(isAuto: Boolean, assetCode: String) {
        mPresenter!!.listLocalLedgersByAssetNumberAndHospitalId(
                isAuto,
                assetCode,
                user!!.hospitalId
        )
    }

    /**
     * For asset code "A1" with 3 matches, the prompt text contains "A1" and the count 3.
     */
    private fun setSearchResultStatistic(assetCode: String, totalSize: Int) {
        result_prompt.visibility = View.VISIBLE
        result_prompt.text = "搜索”" + assetCode + "“共" + totalSize + "个结果"
    }

    /**
     * The adapter gets its own copy of the list, in the same order as ledgers.
     */
    private fun initListItem(ledgers: List<LocalLedger>) {
        val myAdapter = ListViewAdapter(this, ArrayList(ledgers), imm!!)
        // A new result starts with no row selected, as checkedPosition indexes the list it was chosen from.
        ListViewAdapter.checkedPosition = -1
        list_item.adapter = myAdapter
        // A row click toggles its checkbox only when the ledger is not already linked, which then
        // runs the checkbox listener.
        list_item.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // getView stores a ViewHolder in each row's tag, so this cast holds for rows this
                // adapter built.
                val viewHolder = view?.tag as ListViewAdapter.Companion.ViewHolder
                if (viewHolder.relationed?.visibility == View.INVISIBLE) {
                    viewHolder.checkBox?.toggle()
                }
            }

        }
    }

    private fun destroyListItem() {
        // Removing the adapter empties the list view without touching ledgers.
        list_item.adapter = null
        ListViewAdapter.checkedPosition = -1
    }

    /**
     * With an id, the presenter links the ledger to qrCode for this hospital and user, and this
     * method does not finish the activity itself; without one, the activity finishes after 50 ms.
     */
    private fun saveAndBack(ledgerId: String?) {
        ledgerId?.let {
            mPresenter!!.relationLocalLedgerToEquipment(
                    user!!.hospitalId,
                    qrCode!!,
                    ledgerId,
                    user!!.userId
            )
        } ?: run {
            Handler().postDelayed({
                finish()
            }, 50)
        }

    }

    /**
     * Binds each LocalLedger to a row with asset code, name, model and either a checkbox or an
     * "already linked" label.
     */
    class ListViewAdapter(activity: LedgerActivity, itemList: ArrayList<LocalLedger>, val imm: InputMethodManager) : BaseAdapter() {

        private var activity: Activity? = activity
        private var itemList: ArrayList<LocalLedger>? = itemList
        private var inflater: LayoutInflater? = null

        companion object {
            var TAG = "ListViewAdapter"
                private set

            // Position of the checked row, -1 when none is checked
            var checkedPosition = -1

            /**
             * Cached in each row's tag so recycled rows skip the findViewById lookups.
             */
            class ViewHolder {
                internal var asset_number_value: TextView? = null
                internal var equ_name_value: TextView? = null
                internal var equ_model_value: TextView? = null
                internal var relationed: TextView? = null
                internal var checkBox: CheckBox? = null
                internal var item_detail_equ: ConstraintLayout? = null
            }
        }

        init {
            // The inflater comes from the activity passed in and is used for every new row.
            inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getItem(position: Int): Any {
            // Throws if itemList is null or position is out of range.
            return itemList?.get(position)!!
        }

        override fun getItemId(position: Int): Long {
            // Row ids are just positions; they do not identify ledgers.
            return position.toLong()
        }

        override fun getCount(): Int {
            return itemList?.size!!
        }

        /**
         * Reuses convertView when given and only inflates a new row and holder when it is null.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            val ledger = itemList!![position]
            val rowView: View
            val ledgerViewHolder: ViewHolder
            if (convertView == null) {
                // Inflating with the parent but attachToRoot false gives correct layout params
                // while leaving attachment to the ListView.
                rowView = inflater!!.inflate(R.layout.ledger_view_item, parent, false)
                ledgerViewHolder = ViewHolder()
                ledgerViewHolder.asset_number_value = rowView.findViewById(R.id.asset_number_value)
                ledgerViewHolder.equ_name_value = rowView.findViewById(R.id.equ_name_value)
                ledgerViewHolder.equ_model_value = rowView.findViewById(R.id.equ_model_value)
                ledgerViewHolder.checkBox = rowView.findViewById(R.id.checkBox2)
                ledgerViewHolder.relationed = rowView.findViewById(R.id.relationed)
                ledgerViewHolder.item_detail_equ = rowView.findViewById(R.id.item_detail_equ)
                rowView.tag = ledgerViewHolder
            } else {
                rowView = convertView
                ledgerViewHolder = rowView.tag as ViewHolder
            }

            ledgerViewHolder.asset_number_value?.text = ledger.assetCode
            ledgerViewHolder.equ_name_value?.text = ledger.equName
            ledgerViewHolder.equ_model_value?.text = ledger.equModel

            // Ledgers already in use show the label instead of the checkbox, and onItemClick
            // refuses to toggle them, so they cannot be selected.
            if (ledger.isUse) {
                ledgerViewHolder.checkBox?.visibility = View.INVISIBLE
                ledgerViewHolder.relationed?.visibility = View.VISIBLE
            } else {
                ledgerViewHolder.checkBox?.visibility = View.VISIBLE
                ledgerViewHolder.relationed?.visibility = View.INVISIBLE
            }

            // The checkbox id is set to the row position so the listener can find the previously
            // checked box with findViewById(checkedPosition). checkedPosition therefore holds both a list position and a
            // view id.
            ledgerViewHolder.checkBox?.id = position
            // The listener is reassigned on every bind so its captured position matches the row
            // now shown, not the one the recycled view showed before.
            ledgerViewHolder.checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                imm.hideSoftInputFromWindow(activity!!.window.peekDecorView().windowToken, 0)
                if (isChecked) {
                    // This unchecks the box checked before, so at most one row stays checked and
                    // checkedPosition names it.
                    if (checkedPosition != -1) {
                        val checkedBox = activity?.findViewById<CheckBox>(checkedPosition)
                        checkedBox?.setChecked(false)
                    }
                    // buttonView.id was set to this row's position above, so the stored value is
                    // the row position.
                    checkedPosition = buttonView.id
                } else {
                    // checkedPosition is cleared only when the box being unchecked is the selected one.
                    // Unchecking another row leaves the selection alone.
                    if (position == checkedPosition) {
                        checkedPosition = -1
                    }
                }
            }
            // The checked state comes from checkedPosition, not from the recycled view, which may still show
            // another row's state.
            if (position == checkedPosition) {
                ledgerViewHolder.checkBox?.setChecked(true)
            } else {
                ledgerViewHolder.checkBox?.setChecked(false)
            }

            return rowView
        }

    }
}
