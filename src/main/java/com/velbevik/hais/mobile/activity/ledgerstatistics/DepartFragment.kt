/*
 * Shows ledger statistics per department: summary counts in text views and a paged list of
 * department rows that can be filtered from a search box. onCreate builds a presenter with this
 * fragment as its view, but mPresenter is set only through setPresenter. onCreateView looks up the
 * views. onActivityCreated then creates the adapter and hands it to the presenter through
 * initData. Summary totals come back through initDataSuccess. A search swaps in a fresh adapter
 * and calls initReData, and tapping a row opens the detail activity for that department.
 */
package com.velbevik.hais.mobile.activity.ledgerstatistics

import android.arch.paging.PagedListAdapter
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.util.DiffUtil
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.LedgerDepartDetailStatisticsActivity
import com.velbevik.hais.mobile.activity.LedgerStatisticsActivity
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.model.DTOStatisticsLedger
import com.velbevik.hais.mobile.data.model.DTOUser

import org.jetbrains.anko.internals.AnkoInternals

class DepartFragment : Fragment(),DepartFragmentContract.View {

    private lateinit var depart_num:TextView
    private lateinit var total_value:TextView
    private lateinit var already_value:TextView
    private lateinit var not_value:TextView
    private lateinit var all_exist_value:TextView
    private lateinit var reality_exist_value:TextView
    private lateinit var ledger_exist_value:TextView
    lateinit var search_value:EditText
    private lateinit var search_btn:ImageView
    lateinit var recyclerView: RecyclerView
    /**
     * Filled in onAttach; used only as the Context for the detail-screen intent.
     */
    var mActivity:LedgerStatisticsActivity ?= null
    lateinit var customerPageListAdapter:CustomerPageListAdapter
    /**
     * Stays null until setPresenter is called; every call through it uses ?. so it is silently
     * skipped while null.
     */
    var mPresenter:DepartFragmentContract.Presenter?= null

    companion object {
        fun newInstance() = DepartFragment()
    }

    override fun setPresenter(presenter: DepartFragmentContract.Presenter) {
       mPresenter = presenter
    }

    override fun initDataSuccess(dtoStatisticsLedger: DTOStatisticsLedger) {
        // Views are updated inside runOnUiThread so this callback works even when invoked off the
        // main thread; if the fragment has no activity, the update is dropped.
        activity?.runOnUiThread(Runnable {
            depart_num.text = "科室总数 " + dtoStatisticsLedger.departNum
            total_value.text = dtoStatisticsLedger.ledgerTotalNum.toString()
            already_value.text = dtoStatisticsLedger.alreadyTotalNum.toString()
            not_value.text = dtoStatisticsLedger.notTotalNum.toString()
            all_exist_value.text = dtoStatisticsLedger.allExistNum.toString()
            reality_exist_value.text = dtoStatisticsLedger.realityExistNum.toString()
            ledger_exist_value.text = dtoStatisticsLedger.ledgerExistNum.toString()
        })

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws if the fragment is attached to any host other than
        // LedgerStatisticsActivity.
        mActivity = context as LedgerStatisticsActivity
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = DTOUser.getUser(context)
        // The constructed instance is not stored here, so nothing in this class keeps it apart
        // from setPresenter.
        DepartFragmentPresenter(Injection.providerLedgerStatisticsRepository(context!!),user,this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ledger_depart, container, false)
        depart_num = view.findViewById(R.id.depart_num)
        total_value = view.findViewById(R.id.total_value)
        already_value = view.findViewById(R.id.already_value)
        not_value = view.findViewById(R.id.not_value)
        all_exist_value = view.findViewById(R.id.all_exist_value)
        reality_exist_value = view.findViewById(R.id.reality_exist_value)
        ledger_exist_value = view.findViewById(R.id.ledger_exist_value)
        search_value = view.findViewById(R.id.textView73)
        search_btn = view.findViewById(R.id.imageView31)
        recyclerView = view.findViewById(R.id.recycler_view)
        // Vertical list with dividers
        with(recyclerView) {
            layoutManager = LinearLayoutManager(this@DepartFragment.context)
            this.addItemDecoration(DividerItemDecoration(this@DepartFragment.context, DividerItemDecoration.VERTICAL))
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter must exist before initData at the end of this method, because the presenter
        // is handed this instance to fill.
        customerPageListAdapter = CustomerPageListAdapter()
        customerPageListAdapter.setRecyclerItemClickListener(object : OnRecyclerItemClickListener{
            override fun onItemClick(dtoStatisticsDepartLedger: DTOStatisticsDepartLedger?) {
                // Opens the detail screen with the tapped row's department name under the extra
                // key "departName", or a null value when the item is a null placeholder.
                startActivity(mActivity?.let { AnkoInternals.createIntent(it,LedgerDepartDetailStatisticsActivity::class.java,arrayOf(Pair("departName",dtoStatisticsDepartLedger?.departName))) })
            }

        })
        recyclerView.adapter= customerPageListAdapter
        search_btn.setOnClickListener {
            // A blank or whitespace-only box leaves the key null; for example "  ICU " becomes
            // "ICU".
            var searchKey:String ?= null
            if (search_value.text.trim().isNotEmpty()){
                searchKey = search_value.text.trim().toString()
            }
             // A new adapter per search discards the previous results instead of diffing against
             // them, so the click listener has to be attached again.
             customerPageListAdapter = CustomerPageListAdapter()
            customerPageListAdapter.setRecyclerItemClickListener(object : OnRecyclerItemClickListener{
                override fun onItemClick(dtoStatisticsDepartLedger: DTOStatisticsDepartLedger?) {
                    startActivity(mActivity?.let { AnkoInternals.createIntent(it,LedgerDepartDetailStatisticsActivity::class.java,arrayOf(Pair("departName",dtoStatisticsDepartLedger?.departName))) })

                }

            })
            recyclerView.adapter= customerPageListAdapter
            // The keyboard is hidden and focus cleared before the reload starts.
            hideSoftKeyboard()
            search_value.clearFocus()
            mPresenter?.initReData(this@DepartFragment,customerPageListAdapter,searchKey)
        }
        // The first load passes no search key.
        mPresenter?.initData(this@DepartFragment,customerPageListAdapter)
    }

    internal fun hideSoftKeyboard() {
          // context!! throws if this runs while the fragment is detached.
          val imm = context!!
              .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
          imm.hideSoftInputFromWindow(search_value.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
      }

    /**
     * Adapter for paged department rows; clicks are forwarded to the listener set through
     * setRecyclerItemClickListener.
     */
    class CustomerPageListAdapter: PagedListAdapter<DTOStatisticsDepartLedger, DepartLedgerViewHolder>(diffCallback) {
        companion object {
            /**
             * Rows are treated as the same item when departName matches, and as unchanged only
             * when the whole object is equal.
             */
            private val  diffCallback = object : DiffUtil.ItemCallback<DTOStatisticsDepartLedger>() {
                override fun areItemsTheSame(oldItem: DTOStatisticsDepartLedger, newItem: DTOStatisticsDepartLedger): Boolean =
                    oldItem.departName == newItem.departName

                /**
                 * Note that in kotlin, == checking on data classes compares all contents, but in Java,
                 * typically you'll implement Object#equals, and use it to compare object contents.
                 */
                override fun areContentsTheSame(oldItem: DTOStatisticsDepartLedger, newItem: DTOStatisticsDepartLedger): Boolean =
                    oldItem == newItem
            }
        }

        private var mOnItemClickListener:OnRecyclerItemClickListener?=null

        fun setRecyclerItemClickListener(listener: OnRecyclerItemClickListener){
           mOnItemClickListener=listener
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartLedgerViewHolder {
            return DepartLedgerViewHolder(parent)
        }

        override fun onBindViewHolder(holder: DepartLedgerViewHolder, position: Int) {
            // getItem can return null for a page that has not loaded yet, so bindTo receives a
            // nullable item.
            holder.bindTo(getItem(position))

            // A listener is set on every bind; it captures this bind's position and reads the item
            // at click time.
            holder.itemView.setOnClickListener{
                mOnItemClickListener?.onItemClick(getItem(position))
            }
        }
    }

    /**
     * The item passed in may be null when the clicked row was still a placeholder.
     */
    interface OnRecyclerItemClickListener{
        fun onItemClick(dtoStatisticsDepartLedger: DTOStatisticsDepartLedger?)
    }
}
