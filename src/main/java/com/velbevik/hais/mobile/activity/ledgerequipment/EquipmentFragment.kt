/*
 * Shows ledger statistics for a department, or a fixed fallback label when no department name is
 * given, above a paged list of ledger equipment items that can be filtered and annotated. The
 * fragment builds its presenter in onCreate and binds its views in onCreateView. In
 * onActivityCreated it hands a new paging adapter to the presenter, whose counts come back through
 * initDataSuccess. Filter state is three toggle flags plus the search and sort values read from
 * the PopScreen popup, and each change goes through search(), which replaces the adapter and asks
 * for new paging data. Tapping a row opens a dialog that edits that item's remark and ledger type
 * and saves them through the presenter.
 */
package com.velbevik.hais.mobile.activity.ledgerequipment

import android.app.AlertDialog
import android.app.Dialog
import android.arch.paging.PagedList
import android.arch.paging.PagedListAdapter
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.util.DiffUtil
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.LedgerEquipmentActivity
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.source.local.LedgerStatisticsDataSource
import com.velbevik.hais.mobile.utils.AppExecutors
import com.velbevik.hais.mobile.utils.LedgerType

class EquipmentFragment : Fragment(), EquipmentFragmentContract.View {
    /**
     * Stays null until setPresenter is called; every use goes through ?. so calls made before that
     * do nothing.
     */
    private var mPresenter: EquipmentFragmentContract.Presenter? = null

    /**
     * Set in onAttach and used for UI-thread posting, drawables and the window; initDataSuccess
     * does nothing while it is null.
     */
    private var mActivity: LedgerEquipmentActivity? = null

    private lateinit var recyclerView: RecyclerView

    private lateinit var customerPageListAdapter: CustomerPageListAdapter

    /**
     * Quick-filter toggles sent to initPagingData. clickNotValueBtn excludes the other two, but
     * the other two can be on together: with clickAllExistValueBtn on, tapping ledger_exist_value
     * turns both on, and tapping not_value then leaves only clickNotValueBtn on.
     */
    private var clickNotValueBtn = false
    private var clickAllExistValueBtn = false
    private var clickLedgerExistValue = false

    /**
     * Copied from popScreen each time the popup is dismissed, then passed unchanged to every
     * search() call.
     */
    private var searchValue: String? = null
    private var equNameSort: String? = null
    private var stateSort: String? = null

    private lateinit var pop: ConstraintLayout
    private lateinit var depart_name: TextView
    private lateinit var total_value: TextView
    private lateinit var already_value: TextView
    private lateinit var not_value: TextView
    private lateinit var all_exist_value: TextView
    private lateinit var reality_exist_value: TextView
    private lateinit var ledger_exist_value: TextView
    private lateinit var filter: TextView

    /**
     * Filter popup shown from the filter label. Its dismiss listener applies the chosen values, so
     * closing it is what triggers a search.
     */
    private lateinit var popScreen: PopScreen

    /**
     * Read from the fragment arguments under "departName". It is null when there are no arguments,
     * as with newInstance.
     */
    private var departName: String? = null

    override fun setPresenter(presenter: EquipmentFragmentContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Posts the update to the UI thread through the activity, so it may be called from any thread.
     * When departName is null the fixed fallback label is shown instead.
     */
    override fun initDataSuccess(departName: String?, dtoStatisticsDepartLedger: DTOStatisticsDepartLedger) {
        mActivity?.runOnUiThread(object: Runnable{
            override fun run() {
                if (departName != null) {
                    depart_name.setText(departName)
                } else {
                    depart_name.setText("全院")
                }

                total_value.setText(dtoStatisticsDepartLedger.ledgerTotalNum.toString())
                already_value.setText(dtoStatisticsDepartLedger.alreadyTotalNum.toString())
                not_value.setText(dtoStatisticsDepartLedger.notTotalNum.toString())

                // Each count is prefixed with its status label and passed through Html.fromHtml.
                // For example, allExistNum 12 gives the text "台有实有 12".
                var str = Html.fromHtml("台有实有 " + dtoStatisticsDepartLedger.allExistNum)
                all_exist_value.setText(str)
                str = Html.fromHtml("台无实有 " + dtoStatisticsDepartLedger.realityExistNum)
                reality_exist_value.setText(str)
                str = Html.fromHtml("台有实无 " + dtoStatisticsDepartLedger.ledgerExistNum)
                ledger_exist_value.setText(str)
            }

        })
    }

    /**
     * The cast ties this fragment to LedgerEquipmentActivity. Attaching it to any other host makes
     * the cast fail.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)

        mActivity = context as LedgerEquipmentActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The repositories need a non-null context. onCreate runs after onAttach, so the context
        // is present here.
        val user = DTOUser.getUser(context)
        val repository = Injection.providerLedgerStatisticsRepository(context!!)
        val localSyncDataRepository = Injection.providerLocalSyncDataRepository(context!!)
        // The presenter registers itself with this view
        EquipmentFragmentPresenter(repository, localSyncDataRepository, user, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read before the views are bound so the department name is ready for onActivityCreated
        // and later searches.
        departName = arguments?.getString("departName")

        val root = inflater.inflate(R.layout.fragment_depart_equipment, container, false)
        pop = root.findViewById(R.id.pop)
        depart_name = root.findViewById(R.id.textView61)
        total_value = root.findViewById(R.id.textView40)
        already_value = root.findViewById(R.id.textView45)
        not_value = root.findViewById(R.id.textView47)
        all_exist_value = root.findViewById(R.id.textView51)
        reality_exist_value = root.findViewById(R.id.textView49)
        ledger_exist_value = root.findViewById(R.id.textView52)
        filter = root.findViewById(R.id.textView62)

        recyclerView = root.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // Focusable and outside-touchable, so tapping outside the popup dismisses it and runs the
        // dismiss listener below.
        popScreen = PopScreen(context!!)
        popScreen.isFocusable = true
        popScreen.isOutsideTouchable = true
        popScreen.setOnDismissListener(object: PopupWindow.OnDismissListener{
            override fun onDismiss() {
                // Undoes the 0.6 dim applied when the popup opened.
                setBackgroundAlpha(1.0f)

                searchValue = popScreen.searchValue
                equNameSort = popScreen.equNameValue
                stateSort = popScreen.stateValue

                // The filter counts as active when the search text is non-empty or either sort is
                // set. An empty search string with both sorts null gives the plain style.
                if ((searchValue != null && searchValue != "") || equNameSort != null || stateSort != null) {
                    filter.setTextColor(Color.parseColor("#ff4a90e2"))
                    filter.setBackground(mActivity?.getDrawable(R.drawable.ledger_filter_background))
                    val drawable =mActivity?.getDrawable(R.mipmap.filter_selected_icon)
                    // setCompoundDrawables draws nothing unless bounds are set, so the bounds are
                    // taken from the drawable's intrinsic minimum size.
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    filter.setCompoundDrawables(drawable, null, null, null)
                } else {
                    filter.setTextColor(Color.parseColor("#ff334455"))
                    filter.setBackground(null)
                    val drawable =mActivity?.getDrawable(R.mipmap.filter_icon)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    filter.setCompoundDrawables(drawable, null, null, null)
                }

                // Runs on every dismiss, even when nothing changed, so the list reloads each time
                // the popup closes.
                search()
            }

        })

        filter.setOnClickListener(object: View.OnClickListener{
            override fun onClick(it: View) {

                // Dims the whole activity window while the popup is open; onDismiss restores it.
                popScreen.showAtLocation(pop, Gravity.RIGHT, 0, 0)
                setBackgroundAlpha(0.6f)
            }

        })

        not_value.setOnClickListener(object: View.OnClickListener{
            override fun onClick(it: View) {
                // Toggles its own flag and clears both others, because this filter cannot be
                // combined with them.
                clickNotValueBtn = !clickNotValueBtn
                clickAllExistValueBtn = false
                clickLedgerExistValue = false

                updateButtonBackground()

                search()
            }
        })

        all_exist_value.setOnClickListener(object: View.OnClickListener{
            override fun onClick(it: View) {

                // Clears only clickNotValueBtn and leaves clickLedgerExistValue as it was, so the
                // two existence filters can stack.
                clickNotValueBtn = false
                clickAllExistValueBtn = !clickAllExistValueBtn

                updateButtonBackground()

                search()
            }

        })

        ledger_exist_value.setOnClickListener(object: View.OnClickListener{
            override fun onClick(it: View) {

                // Works like the all-exist toggle above, but for clickLedgerExistValue;
                // clickAllExistValueBtn is left untouched.
                clickNotValueBtn = false
                clickLedgerExistValue = !clickLedgerExistValue

                updateButtonBackground()

                search()
            }

        })

        return root
    }

    /**
     * The adapter is made here and not in onCreateView because the presenter needs the bound views
     * and the activity. The first load passes only departName, with no filters.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        customerPageListAdapter = CustomerPageListAdapter(context!!, mPresenter)
        recyclerView.adapter = customerPageListAdapter
        mPresenter?.initData(this, customerPageListAdapter, departName)
    }

    /**
     * Repaints all three quick-filter labels from the flags alone. Selected labels get the filled
     * background and white text, the others the plain background and grey text. When
     * clickNotValueBtn is on, the other two always show as unselected.
     */
    private fun updateButtonBackground() {
        if (clickNotValueBtn) {
            not_value.setBackground(mActivity?.getDrawable(R.drawable.ledger_detail_background_btn))
            not_value.setTextColor(Color.parseColor("#ffffffff"))

            all_exist_value.setBackground(mActivity?.getDrawable(R.drawable.dialog_detail_btn))
            all_exist_value.setTextColor(Color.parseColor("#ff778899"))

            ledger_exist_value.setBackground(mActivity?.getDrawable(R.drawable.dialog_detail_btn))
            ledger_exist_value.setTextColor(Color.parseColor("#ff778899"))
        }
        else {
            not_value.setBackground(mActivity?.getDrawable(R.drawable.dialog_detail_btn))
            not_value.setTextColor(Color.parseColor("#ff778899"))

            if (clickAllExistValueBtn) {
                all_exist_value.setBackground(mActivity?.getDrawable(R.drawable.ledger_detail_background_btn))
                all_exist_value.setTextColor(Color.parseColor("#ffffffff"))
            } else {
                all_exist_value.setBackground(mActivity?.getDrawable(R.drawable.dialog_detail_btn))
                all_exist_value.setTextColor(Color.parseColor("#ff778899"))
            }

            if (clickLedgerExistValue) {
                ledger_exist_value.setBackground(mActivity?.getDrawable(R.drawable.ledger_detail_background_btn))
                ledger_exist_value.setTextColor(Color.parseColor("#ffffffff"))
            } else {
                ledger_exist_value.setBackground(mActivity?.getDrawable(R.drawable.dialog_detail_btn))
                ledger_exist_value.setTextColor(Color.parseColor("#ff778899"))
            }
        }
    }

    /**
     * A new adapter is installed for every search instead of submitting a new list to the old one,
     * so the presenter pages into an empty adapter. All current filter, search, department and
     * sort values go with each request.
     */
    private fun search() {

        customerPageListAdapter = CustomerPageListAdapter(context!!, mPresenter)
        recyclerView.adapter = customerPageListAdapter
        mPresenter?.initPagingData(this, customerPageListAdapter, clickNotValueBtn, clickAllExistValueBtn, clickLedgerExistValue, searchValue,
                departName, equNameSort, stateSort)

    }

    /**
     * 更改背景透明度
     */
    private fun  setBackgroundAlpha(bgAlpha: Float) {
        // Changes the alpha of the activity window's layout attributes. If the activity is null
        // the calls short-circuit and nothing happens.
        val lp = mActivity?.getWindow()?.getAttributes()
        lp?.alpha = bgAlpha
        mActivity?.getWindow()?.setAttributes(lp)
    }

    /**
     * Paged list of LocalLedger rows. It holds the presenter so the row dialog can save remarks,
     * and the diffCallback below drives item updates.
     */
    class CustomerPageListAdapter(val context: Context, val mPresenter: EquipmentFragmentContract.Presenter?) : PagedListAdapter<LocalLedger, CustomerPageListAdapter.ViewHolder>(diffCallback) {
        /**
         * Used only to post save results back onto the main thread before touching the list and
         * the adapter.
         */
        var appExecutors = AppExecutors()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent, mPresenter)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // getItem may return null for a placeholder while paging; bindTo handles null items.
            holder.bindTo(getItem(position))
            holder.itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(it: View) {
                    // The item and position are read again when the tap happens. Rows that bindTo
                    // disabled do not get here, because disabled views do not fire click
                    // listeners.
                    onCreateDialog(getItem(position), position).show()
                }
            })
        }

        /**
         * Builds a dialog that cannot be cancelled, so it closes only through the save callback or
         * the cancel button. The two local flags track which ledger-type choice is selected:
         * textView60 means no type and textView59 means LEDGER_EXIST.
         */
        private fun onCreateDialog(ledger: LocalLedger?, position: Int): Dialog {
            var clickNoRemarkBtn = true
            var clickLedgerTypeBtn = false

            val builder = AlertDialog.Builder(context)
            val v = LayoutInflater.from(context).inflate(R.layout.dialog_add_ledger_remark, null)
            val remarkValue = v.findViewById<EditText>(R.id.input_name)
            builder.setView(v).setCancelable(false)
            remarkValue.setText(ledger?.remark)

            // Sets the initial selection. LEDGER_EXIST selects textView59, and null selects
            // textView60. Any other non-null type keeps the default flags and leaves both views as
            // the layout styles them.
            if (ledger?.ledgerType != null) {
                if (ledger?.ledgerType == LedgerType.LEDGER_EXIST.name) {

                    clickNoRemarkBtn = false
                    clickLedgerTypeBtn = true

                    v.findViewById<TextView>(R.id.textView60).setBackground(context.getDrawable(R.drawable.dialog_ledger_remark))
                    v.findViewById<TextView>(R.id.textView60).setTextColor(context.getResources().getColor(R.color.dialog_ledger_2))

                    v.findViewById<TextView>(R.id.textView59).setBackground(context.getDrawable(R.drawable.dialog_ledger_remark_selected))
                    v.findViewById<TextView>(R.id.textView59).setTextColor(context.getResources().getColor(R.color.dialog_ledger_1))
                }
            }
            else {
                clickNoRemarkBtn = true
                clickLedgerTypeBtn = false

                v.findViewById<TextView>(R.id.textView60).setBackground(context.getDrawable(R.drawable.dialog_ledger_remark_selected))
                v.findViewById<TextView>(R.id.textView60).setTextColor(context.getResources().getColor(R.color.dialog_ledger_1))

                v.findViewById<TextView>(R.id.textView59).setBackground(context.getDrawable(R.drawable.dialog_ledger_remark))
                v.findViewById<TextView>(R.id.textView59).setTextColor(context.getResources().getColor(R.color.dialog_ledger_2))
            }

            val dialog = builder.create()
            v.findViewById<Button>(R.id.btn_save).setOnClickListener(object: View.OnClickListener{
                override fun onClick(it: View) {
                    // Only LEDGER_EXIST or null is ever saved from this dialog. Choosing
                    // textView60 clears the type.
                    var ledgerTypeValue: String? = null
                    if (clickLedgerTypeBtn) {
                        ledgerTypeValue = LedgerType.LEDGER_EXIST.name
                    }
                    if (mPresenter != null) {

                        // A null ledgerId throws before the presenter is called, so no save
                        // happens for an item without an id.
                        mPresenter?.saveRemark(ledger?.ledgerId ?: throw NullPointerException(), ledgerTypeValue, remarkValue.text.toString(), object: LedgerStatisticsDataSource.UpdateCallback{
                            override fun onSuccess() {
                                appExecutors.mainThread.execute(object: Runnable {
                                    override fun run() {
                                        // Patches the already loaded item in place and redraws
                                        // that row instead of reloading the page.
                                        // notifyItemChanged needs the main thread, so this runs
                                        // through appExecutors.
                                        currentList!!.get(position)?.ledgerType = ledgerTypeValue
                                        notifyItemChanged(position)
                                    }
                                })

                                // Called on whatever thread delivers onSuccess, not inside the
                                // main-thread runnable above.
                                dialog.cancel()
                            }

                        })
                    }


                }
            })

            v.findViewById<Button>(R.id.cancel).setOnClickListener(object: View.OnClickListener{
                override fun onClick(it: View) {
                    dialog.cancel()
                }

            })

            // Adds or removes a "出场维修" tag in the remark, with "|" between tags. For example, ""
            // becomes "出场维修", "a" becomes "a|出场维修", "出场维修|b" becomes "b", and "b|出场维修" becomes
            // "b".
            v.findViewById<Button>(R.id.out_repair).setOnClickListener(object: View.OnClickListener{
                override fun onClick(it: View) {
                    val content = remarkValue.text.toString()

                    // The first removal rule that matches wins. A leading tag is removed together
                    // with the separator after it, and any other occurrence together with the
                    // separator before it.
                    if (content.contains("出场维修")) {
                        if (content.startsWith("出场维修")) {
                            if (content == "出场维修") {
                                remarkValue.setText(content.replace("出场维修", ""))
                            }
                            else {
                                remarkValue.setText(content.replace("出场维修|", ""))
                            }
                        }
                        else {
                            remarkValue.setText(content.replace("|出场维修", ""))
                        }
                    }
                    else {
                        if (content == "") {
                            // append changes the EditText's Editable, and setText then writes that
                            // same text back.
                            remarkValue.setText(remarkValue.text.append("出场维修"))
                        }
                        else {
                            remarkValue.setText(remarkValue.text.append("|出场维修"))
                        }
                    }
                }

            })

            // Same add-or-remove rule as the repair button, using the "已报废" tag. For example,
            // "出场维修|已报废" becomes "出场维修" on a second tap.
            v.findViewById<Button>(R.id.scrapped).setOnClickListener(object: View.OnClickListener{
                override fun onClick(it: View) {
                    val content = remarkValue.text.toString()

                    if (content.contains("已报废")) {
                        if (content.startsWith("已报废")) {
                            if (content == "已报废") {
                                remarkValue.setText(content.replace("已报废", ""))
                            }
                            else {
                                remarkValue.setText(content.replace("已报废|", ""))
                            }
                        }
                        else {
                            remarkValue.setText(content.replace("|已报废", ""))
                        }
                    }
                    else {
                        if (content == "") {
                            remarkValue.setText(remarkValue.text.append("已报废"))
                        }
                        else {
                            remarkValue.setText(remarkValue.text.append("|已报废"))
                        }
                    }
                }

            })

            // Same rule again for the "台有实无" tag. This only edits the remark text and does not
            // change the ledger-type selection made with textView59.
            v.findViewById<Button>(R.id.taiYouShiWu).setOnClickListener(object: View.OnClickListener{
                override fun onClick(it: View) {
                    val content = remarkValue.text.toString()

                    if (content.contains("台有实无")) {
                        if (content.startsWith("台有实无")) {
                            if (content == "台有实无") {
                                remarkValue.setText(content.replace("台有实无", ""))
                            }
                            else {
                                remarkValue.setText(content.replace("台有实无|", ""))
                            }
                        }
                        else {
                            remarkValue.setText(content.replace("|台有实无", ""))
                        }
                    }
                    else {
                        if (content == "") {
                            remarkValue.setText(remarkValue.text.append("台有实无"))
                        }
                        else {
                            remarkValue.setText(remarkValue.text.append("|台有实无"))
                        }
                    }
                }

            })

            // Selects the no-type choice, so saving will send a null ledger type.
            v.findViewById<TextView>(R.id.textView60).setOnClickListener(object: View.OnClickListener{
                override fun onClick(it: View) {
                    clickNoRemarkBtn = true
                    clickLedgerTypeBtn = false

                    v.findViewById<TextView>(R.id.textView60).setBackground(context.getDrawable(R.drawable.dialog_ledger_remark_selected))
                    v.findViewById<TextView>(R.id.textView60).setTextColor(context.getResources().getColor(R.color.dialog_ledger_1))

                    v.findViewById<TextView>(R.id.textView59).setBackground(context.getDrawable(R.drawable.dialog_ledger_remark))
                    v.findViewById<TextView>(R.id.textView59).setTextColor(context.getResources().getColor(R.color.dialog_ledger_2))
                }

            })

            // Selects LEDGER_EXIST, so saving will send LedgerType.LEDGER_EXIST.name.
            v.findViewById<TextView>(R.id.textView59).setOnClickListener(object: View.OnClickListener{
                override fun onClick(it: View) {
                    clickNoRemarkBtn = false
                    clickLedgerTypeBtn = true

                    v.findViewById<TextView>(R.id.textView60).setBackground(context.getDrawable(R.drawable.dialog_ledger_remark))
                    v.findViewById<TextView>(R.id.textView60).setTextColor(context.getResources().getColor(R.color.dialog_ledger_2))

                    v.findViewById<TextView>(R.id.textView59).setBackground(context.getDrawable(R.drawable.dialog_ledger_remark_selected))
                    v.findViewById<TextView>(R.id.textView59).setTextColor(context.getResources().getColor(R.color.dialog_ledger_1))
                }

            })

            return dialog
        }

        companion object {
            /**
             * Rows are matched by ledgerId, so a reloaded page keeps each row's identity even when
             * its fields have changed.
             */
            private val diffCallback = object : DiffUtil.ItemCallback<LocalLedger>() {
                override fun areItemsTheSame(oldItem: LocalLedger, newItem: LocalLedger): Boolean =
                        oldItem.ledgerId == newItem.ledgerId

                /**
                 * Note that in kotlin, == checking on data classes compares all contents, but in Java,
                 * typically you'll implement Object#equals, and use it to compare object contents.
                 */
                override fun areContentsTheSame(oldItem: LocalLedger, newItem: LocalLedger): Boolean =
                        oldItem == newItem
            }
        }

        /**
         * Inflates one row from the parent's context and looks up its child views once, when it is
         * created. The presenter passed in is stored but not used in bindTo.
         */
        class ViewHolder(val parent: ViewGroup, val mPresenter: EquipmentFragmentContract.Presenter?) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_depart_equipment_row, parent, false)) {
            private val equName: TextView = itemView.findViewById(R.id.textView62)
            private val equModel: TextView = itemView.findViewById(R.id.textView63)
            private val assetNum: TextView = itemView.findViewById(R.id.textView66)
            private val brand: TextView = itemView.findViewById(R.id.textView67)
            private val ledgerType: TextView = itemView.findViewById(R.id.textView68)
            private val notCheck: TextView = itemView.findViewById(R.id.textView59)
            private val isHasRemark: ImageView = itemView.findViewById(R.id.imageView30)

            /**
             * Picks one of three looks. ALL_EXIST shows a green label and disables the row.
             * LEDGER_EXIST shows a red label and keeps the row tappable. Any other value,
             * including null or a null item, hides the type label and shows the yellow "未排查" text
             * in notCheck.
             */
            fun bindTo(localLedger: LocalLedger?) {
                equName.setText(localLedger?.equName)
                equModel.setText(localLedger?.equModel)
                assetNum.setText(localLedger?.assetCode)
                brand.setText(localLedger?.brandName)

                var colour = "#ffcc00"
                var type = "未排查"
                if (LedgerType.ALL_EXIST.name == localLedger?.ledgerType) {
                    colour = "#67c23a"
                    type = "台有实有"
                    ledgerType.setText(Html.fromHtml("<font color='" + colour + "'>" + type + "</font>"))
                    ledgerType.visibility = View.VISIBLE
                    notCheck.visibility = View.INVISIBLE
                    // Disabling the row means its click listener does not fire, so rows marked
                    // ALL_EXIST open no remark dialog.
                    itemView.setEnabled(false)
                }
                else if (LedgerType.LEDGER_EXIST.name == localLedger?.ledgerType) {
                    colour = "#ee5555"
                    type = "台有实无"
                    ledgerType.setText(Html.fromHtml("<font color='" + colour + "'>" + type + "</font>"))
                    ledgerType.visibility = View.VISIBLE
                    notCheck.visibility = View.INVISIBLE
                    itemView.setEnabled(true)
                }
                else {
                    ledgerType.visibility = View.INVISIBLE
                    notCheck.visibility = View.VISIBLE
                    notCheck.setText(Html.fromHtml("<font color='" + colour + "'>" + type + "</font>"))
                    itemView.setEnabled(true)
                }

                // The remark icon shows only when the trimmed remark is non-null and non-empty. A
                // remark of only spaces counts as none.
                if (localLedger?.remark?.trim() != "" && localLedger?.remark?.trim() != null) {
                    isHasRemark.visibility = View.VISIBLE
                }
                else {
                    isHasRemark.visibility = View.INVISIBLE
                }
            }
        }
    }

    companion object {
        /**
         * Creates the fragment without arguments, so departName stays null unless arguments are
         * set before it is attached.
         */
        fun newInstance() = EquipmentFragment()
    }
}
