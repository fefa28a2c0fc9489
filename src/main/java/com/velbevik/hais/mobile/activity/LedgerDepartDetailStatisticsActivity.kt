/*
 * Shows detail statistics for the department named in the "departName" extra by handing that name
 * to a DepartDetailFragment as its argument. button2 replaces this screen with
 * LedgerEquipmentActivity for the same department.
 */
package com.velbevik.hais.mobile.activity

import android.os.Bundle
import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.ledgerdepartdetailstatistics.DepartDetailFragment
import kotlinx.android.synthetic.main.activity_ledger_depart_detail_statistics.*
import org.jetbrains.anko.startActivity

class LedgerDepartDetailStatisticsActivity : BaseActivity() {
    private var departName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ledger_depart_detail_statistics)
        departName = intent.extras!!.getString("departName")

        // Skipped on recreation, because the fragment manager then restores the fragment itself
        // and adding here again would stack a second copy.
        if (savedInstanceState == null) {
            val departFragmentDetail = DepartDetailFragment.newInstance()
            val bundle = Bundle()
            bundle.putString("departName", departName)
            departFragmentDetail.arguments = bundle
            supportFragmentManager.beginTransaction()
                .add(R.id.container, departFragmentDetail)
                .commit()
        }

        back.setOnClickListener { finish() }

        button2.setOnClickListener {
            startActivity<LedgerEquipmentActivity>(Pair("departName", departName))
            // Finishing replaces this screen rather than leaving it under the new one on the back
            // stack.
            finish()
        }
    }
}
