/*
 * Shows statistics across departments in a DepartFragment. button2 swaps to
 * LedgerEquipmentActivity with a null department name, so that screen's own button2 leads back
 * here.
 */
package com.velbevik.hais.mobile.activity

import android.os.Bundle
import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.ledgerstatistics.DepartFragment
import kotlinx.android.synthetic.main.activity_ledger_statistics.*
import org.jetbrains.anko.startActivity

class LedgerStatisticsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ledger_statistics)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, DepartFragment.newInstance())
                .commit()
        }

        back.setOnClickListener { finish() }

        button2.setOnClickListener {
            // An explicit null name is sent, and LedgerEquipmentActivity treats a null name as no
            // department.
            val name: String? = null
            startActivity<LedgerEquipmentActivity>(Pair("departName", name))
            finish()
        }
    }
}
