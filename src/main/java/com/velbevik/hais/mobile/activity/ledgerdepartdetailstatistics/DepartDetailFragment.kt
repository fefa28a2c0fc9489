/*
 * Shows one department's ledger totals and a paged, expandable list of its ledger rows, filtered
 * by three toggle buttons. onCreateView builds a DepartDetailFragmentPresenter with this view,
 * binds the widgets and wires the filter clicks. onActivityCreated then creates the adapter and
 * calls initData, whose totals come back through initDataSuccess. Each filter click updates the
 * three flags, restyles the buttons and calls search(), which swaps in a fresh adapter and
 * requests paged data for the current flags. The adapter keeps at most one row expanded through
 * currentPosition, loads each row's ledgers on every bind, and reports expansion changes to the
 * fragment so the affected rows are redrawn.
 */
package com.velbevik.hais.mobile.activity.ledgerdepartdetailstatistics

import android.arch.paging.PagedListAdapter
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.util.DiffUtil
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.LedgerDepartDetailStatisticsActivity
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.model.DTOUser
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.utils.AppExecutors

class DepartDetailFragment : Fragment(), DepartDetailFragmentContract.View {
    private lateinit var depart_name_value: TextView
    private lateinit var total_value: TextView
    private lateinit var already_value: TextView
    private lateinit var not_value: TextView
    private lateinit var all_exist_value: TextView
    private lateinit var reality_exist_value: TextView
    private lateinit var ledger_exist_value: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var customerPageListAdapter: CustomerPageListAdapter
    /**
     * Stays null until setPresenter runs, which presenter-dependent work relies on happening
     * during onCreateView; every call goes through ?. so nothing happens while it is unset.
     */
    private var mPresenter: DepartDetailFragmentContract.Presenter? = null
    /**
     * clickNotValueBtn excludes the other two flags, but the other two can be on together, since
     * each of their handlers clears only clickNotValueBtn.
     */
    private var clickNotValueBtn:Boolean=false
    private var clickAllExistValueBtn:Boolean=false
    private var clickLedgerExistValue:Boolean=false
    /**
     * Assigned in onAttach and used for runOnUiThread and getDrawable; while it is null,
     * initDataSuccess posts nothing and backgrounds become null.
     */
    private var mActivity:LedgerDepartDetailStatisticsActivity?=null

    companion object {
        fun newInstance(): DepartDetailFragment = DepartDetailFragment()
    }

    /**
     * May be called off the main thread, so every widget write is posted to the UI thread; if
     * mActivity is null, the update is silently dropped.
     */
    override fun initDataSuccess(departName:String,dtoStatisticsDepartLedger: DTOStatisticsDepartLedger) {
        mActivity?.runOnUiThread(object :Runnable
        {
            override fun run() {
                depart_name_value.text = departName
                total_value.text = dtoStatisticsDepartLedger.ledgerTotalNum.toString()
                already_value.text = dtoStatisticsDepartLedger.alreadyTotalNum.toString()
                not_value.text = dtoStatisticsDepartLedger.notTotalNum.toString()
                // Each label is joined with its count and passed through Html.fromHtml, so the
                // count follows the label on the same button text.
                all_exist_value.text = Html.fromHtml("台有实有 "+dtoStatisticsDepartLedger.allExistNum)
                reality_exist_value.text = Html.fromHtml("台无实有 "+dtoStatisticsDepartLedger.realityExistNum)
                ledger_exist_value.text = Html.fromHtml("台有实无 "+dtoStatisticsDepartLedger.ledgerExistNum)
            }
        })
    }

    override fun setPresenter(presenter: DepartDetailFragmentContract.Presenter) {
        mPresenter = presenter
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws if the fragment is hosted by any other activity, or if context is null.
        mActivity = context as LedgerDepartDetailStatisticsActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // departName must be in the arguments; the departName!! below throws otherwise, as does
        // context!! when detached.
        val departName = arguments?.getString("departName")
        val user = DTOUser.getUser(this@DepartDetailFragment.context)
        val ledgerStatisticsRepository = Injection.providerLedgerStatisticsRepository(this@DepartDetailFragment.context!!)
        // The presenter registers itself with this view
        DepartDetailFragmentPresenter(ledgerStatisticsRepository,departName!!,user,this)
        val view = inflater.inflate(R.layout.fragment_depart_detail, container, false)
        depart_name_value = view.findViewById(R.id.textView82)
        total_value = view.findViewById(R.id.textView40)
        already_value = view.findViewById(R.id.textView45)
        not_value = view.findViewById(R.id.textView47)
        all_exist_value = view.findViewById(R.id.textView51)
        reality_exist_value = view.findViewById(R.id.textView49)
        ledger_exist_value = view.findViewById(R.id.textView52)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context,DividerItemDecoration.VERTICAL))
        // Toggling this filter clears the other two, so it is always the only active filter.
        not_value.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                clickNotValueBtn = !clickNotValueBtn
                clickAllExistValueBtn = false
                clickLedgerExistValue = false
                updateButtonBackground()
                search()
            }
        })
        // This toggle leaves clickLedgerExistValue unchanged, so both exist filters may stay
        // active together.
        all_exist_value.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                clickNotValueBtn = false
                clickAllExistValueBtn = !clickAllExistValueBtn
                updateButtonBackground()
                search()
            }
        })
        ledger_exist_value.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                clickNotValueBtn = false
                clickLedgerExistValue = !clickLedgerExistValue
                updateButtonBackground()
                search()
            }
        })
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is built here rather than in onCreateView, after the presenter has been set
        // there, so it receives a non-null mPresenter.
        customerPageListAdapter = CustomerPageListAdapter(mPresenter)
        customerPageListAdapter.setRecyclerItemClickListener(object:OnRecyclerItemClickListener{
            override fun onItemClick(originPosition: Int, currentPosition: Int, dtoStatisticsDepartLedger: DTOStatisticsDepartLedger?) {
                // Same position means the clicked row was collapsed, so only it is redrawn;
                // otherwise the old expanded row and the new one both redraw, e.g. expanded 2 and
                // then clicking 5 redraws 2 and 5.
                if (originPosition == currentPosition){
                    customerPageListAdapter.notifyItemChanged(originPosition)
                }
                else{
                    customerPageListAdapter.notifyItemChanged(originPosition)
                    customerPageListAdapter.notifyItemChanged(currentPosition)
                }
            }
        })
        recyclerView.adapter = customerPageListAdapter
        // Hands the presenter both this view and the adapter, so the totals and the list pages can
        // be delivered to them.
        mPresenter?.initData(this,customerPageListAdapter)
    }

    /**
     * When clickNotValueBtn is set, the other two buttons are drawn unselected without reading
     * their flags, which its handler has already cleared; otherwise each exist button follows its
     * own flag.
     */
    private fun updateButtonBackground(){
        if (clickNotValueBtn){
            not_value.background = mActivity?.getDrawable(R.drawable.ledger_detail_background_btn)
            not_value.setTextColor(Color.parseColor("#ffffffff"))
            all_exist_value.background = mActivity?.getDrawable(R.drawable.dialog_detail_btn)
            all_exist_value.setTextColor(Color.parseColor("#ff778899"))
            ledger_exist_value.background = mActivity?.getDrawable(R.drawable.dialog_detail_btn)
            ledger_exist_value.setTextColor(Color.parseColor("#ff778899"))
        }
        else{
            not_value.background = mActivity?.getDrawable(R.drawable.dialog_detail_btn)
            not_value.setTextColor(Color.parseColor("#ff778899"))
            if (clickAllExistValueBtn==true){
                all_exist_value.background = mActivity?.getDrawable(R.drawable.ledger_detail_background_btn)
                all_exist_value.setTextColor(Color.parseColor("#ffffffff"))
            }
            else{
                all_exist_value.background = mActivity?.getDrawable(R.drawable.dialog_detail_btn)
                all_exist_value.setTextColor(Color.parseColor("#ff778899"))
            }
            if (clickLedgerExistValue==true){
                ledger_exist_value.background = mActivity?.getDrawable(R.drawable.ledger_detail_background_btn)
                ledger_exist_value.setTextColor(Color.parseColor("#ffffffff"))
            }
            else{
                ledger_exist_value.background = mActivity?.getDrawable(R.drawable.dialog_detail_btn)
                ledger_exist_value.setTextColor(Color.parseColor("#ff778899"))
            }
        }
    }

    private fun search(){
        // A new adapter on every search resets currentPosition to -1, so no row stays expanded
        // across filter changes, and the listener must be attached again.
        customerPageListAdapter = CustomerPageListAdapter(mPresenter)
        customerPageListAdapter.setRecyclerItemClickListener(object:OnRecyclerItemClickListener{
            override fun onItemClick(originPosition: Int, currentPosition: Int, dtoStatisticsDepartLedger: DTOStatisticsDepartLedger?) {
                if (originPosition == currentPosition){
                    customerPageListAdapter.notifyItemChanged(originPosition)
                }
                else{
                    customerPageListAdapter.notifyItemChanged(originPosition)
                    customerPageListAdapter.notifyItemChanged(currentPosition)
                }
            }
        })
        recyclerView.adapter = customerPageListAdapter
        // The three flags are passed in this order: not, all-exist, ledger-exist; the presenter
        // decides what the paged query returns for them.
        mPresenter?.initPagingData(this@DepartDetailFragment,customerPageListAdapter,clickNotValueBtn,clickAllExistValueBtn,clickLedgerExistValue)
    }

    interface OnRecyclerItemClickListener{
        /**
         * originPosition is the row expanded before the click (-1 if none), currentPosition the
         * clicked row, and the item is the clicked row's data.
         */
        fun onItemClick(originPosition:Int,currentPosition:Int,dtoStatisticsDepartLedger:DTOStatisticsDepartLedger?)
    }

    class CustomerPageListAdapter(val mPresenter:DepartDetailFragmentContract.Presenter?):PagedListAdapter<DTOStatisticsDepartLedger,DepartLedgerDetailViewHolder>(diffCallback){
        companion object {
            /**
             * Items are identified by departName alone; areContentsTheSame relies on
             * DTOStatisticsDepartLedger's equals.
             */
            private val diffCallback = object : DiffUtil.ItemCallback<DTOStatisticsDepartLedger>() {
                override fun areItemsTheSame(oldItem: DTOStatisticsDepartLedger, newItem: DTOStatisticsDepartLedger): Boolean =
                        oldItem.departName == newItem.departName
                override fun areContentsTheSame(oldItem: DTOStatisticsDepartLedger, newItem: DTOStatisticsDepartLedger): Boolean =
                        oldItem == newItem
            }
        }
        var mOnItemClickListener:OnRecyclerItemClickListener? = null
        var currentPosition = -1//-1:折叠 >=0:展开的位置
       /**
        * Used only to post ledger results back to the main thread before touching the holder.
        */
       var  appExecutors = AppExecutors()

        fun setRecyclerItemClickListener(listener: DepartDetailFragment.OnRecyclerItemClickListener){
            this.mOnItemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartLedgerDetailViewHolder {
            return DepartLedgerDetailViewHolder(parent,mPresenter)
        }

        /**
         * The item's show flag is set to true when its position is the expanded one; clearing it
         * happens only in the click handler.
         */
        override fun onBindViewHolder(holder: DepartLedgerDetailViewHolder, position: Int) {
            val dtoStatisticsByDepartProject = this.getItem(position)
            if (this.currentPosition==position){
                dtoStatisticsByDepartProject?.show = true
            }
            // Ledgers are loaded again on every bind, and the row is bound only after they arrive,
            // if the holder still shows this item: the tag names the item of its latest bind.
            holder.itemView.tag = dtoStatisticsByDepartProject
            // getItem must return a loaded item here; a null placeholder fails at the !! before
            // any load starts.
            mPresenter?.loadLedger(dtoStatisticsByDepartProject!!.departName, object : DepartDetailFragmentContract.LoadLedgerCallback {
                override fun onSuccess(ledgers: List<LocalLedger>?) {
                    // The ledgers are stored on the item in the callback's thread, before the
                    // main-thread post, so the item carries them even when the stale-holder check
                    // below skips binding.
                    dtoStatisticsByDepartProject.ledgers = ledgers
                    appExecutors.mainThread.execute(object :Runnable{
                        override fun run() {
                            // A holder recycled for another row meanwhile is left to that row's
                            // own load.
                            if (holder.itemView.tag !== dtoStatisticsByDepartProject) return
                            holder.bindTo(dtoStatisticsByDepartProject)
                            // The click listener is installed only after the ledgers arrive, and
                            // it captures the bind-time position, which later clicks use as the
                            // row index.
                            holder.itemView.setOnClickListener(object :View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // originPosition keeps the previously expanded position so the listener
                                    // can redraw both the old row and the new one.
                                    val originPosition = currentPosition
                                    //判断是否有必要改变展开的数据源
                                    if (currentPosition != -1){
                                        // Collapses the previously expanded item so at most one
                                        // item has show set.
                                        val openedLedger = getItem(currentPosition)
                                        if (openedLedger!=null)
                                            openedLedger.show = false
                                    }
                                    // Clicking a collapsed row expands it; clicking the expanded
                                    // row collapses it, e.g. currentPosition 4 and clicking 4 sets
                                    // it to -1.
                                    if (currentPosition!=position){
                                        val clickedLedger = getItem(position)
                                        if (clickedLedger!=null)
                                            clickedLedger.show = true
                                        currentPosition = position
                                    }else{
                                        currentPosition = -1
                                    }
                                    // The listener gets the pre-click position and the clicked
                                    // position, so the fragment decides whether one or two rows
                                    // need redrawing.
                                    mOnItemClickListener?.onItemClick(originPosition,position,getItem(position))
                                }
                            })
                        }
                    })
                }
            })
        }
    }
}
