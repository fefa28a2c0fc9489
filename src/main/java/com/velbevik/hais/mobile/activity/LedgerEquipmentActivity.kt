/*
 * Shows equipment through an EquipmentFragment that gets the optional "departName" extra as its
 * argument. button2 goes back to the statistics screen this one came from: the department detail
 * screen when a name is set, otherwise the all-department LedgerStatisticsActivity.
 */
package com.velbevik.hais.mobile.activity

import android.os.Bundle
import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.ledgerequipment.EquipmentFragment
import kotlinx.android.synthetic.main.activity_ledger_equipment.*
import org.jetbrains.anko.startActivity

class LedgerEquipmentActivity : BaseActivity() {
    private var departName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ledger_equipment)
        // LedgerStatisticsActivity sends a null name here, which later sends button2 down its else
        // branch.
        departName = intent.extras!!.getString("departName")
        if (savedInstanceState == null) {
            val equipmentFragment = EquipmentFragment.newInstance()
            val bundle = Bundle()
            bundle.putString("departName", departName)
            equipmentFragment.arguments = bundle

            supportFragmentManager.beginTransaction()
                .add(R.id.container, equipmentFragment)
                .commit()
        }

        back.setOnClickListener { finish() }

        button2.setOnClickListener {
            if (departName != null) {
                startActivity<LedgerDepartDetailStatisticsActivity>(Pair("departName", departName))
            } else {
                startActivity<LedgerStatisticsActivity>()
            }
            // Finishing swaps the screens instead of stacking them.
            finish()
        }
    }
}
