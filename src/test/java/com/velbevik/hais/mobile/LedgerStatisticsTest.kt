/*
 * Covers the ledger statistics screens for carol after a fresh app and base-data sync: the
 * all-departments summary, one department's grouped ledgers, and the ledger list. Tests reach
 * these screens through the bottom navigation, department rows or direct Intents. They wait for
 * loads with waitFor() and read list contents through rows(), which lays a RecyclerView out so
 * that its rows exist. Marking a ledger goes through a remark dialog. The saved ledger is then
 * read back from AppDatabase to check its type, remark and changed-remark flag.
 */
package com.velbevik.hais.mobile

import android.app.Activity
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.velbevik.hais.mobile.activity.LedgerDepartDetailStatisticsActivity
import com.velbevik.hais.mobile.activity.LedgerEquipmentActivity
import com.velbevik.hais.mobile.activity.LedgerStatisticsActivity
import com.velbevik.hais.mobile.data.source.local.AppDatabase
import com.velbevik.hais.mobile.utils.AppExecutors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Ledger statistics: all departments, one department, the ledger list with filter and sort, marking a ledger. */
@RunWith(StandInRunner::class)
class LedgerStatisticsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The home screen returned by logIn; it is set in fresh() before every test and used by the
     * first test to reach the statistics screen.
     */
    private lateinit var home: Activity

    @Before
    fun fresh() {
        freshApp()
        home = logIn("carol", "carol123")
        syncBaseData()
    }


    /** The rows a list shows, laid out on a phone-sized screen. */
    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView has no child views until it is measured and laid out. The 3000-pixel
        // height lets far more rows be laid out at once than a phone screen would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun rows(screen: Activity) = rows(screen.findViewById<RecyclerView>(R.id.recycler_view))
    /**
     * texts reads the given TextViews in argument order; first returns the text of a row's first
     * TextView, which serves as the row's name.
     */
    private fun texts(view: View, vararg ids: Int) = ids.map { view.findViewById<TextView>(it).text.toString() }
    private fun first(row: View) = row.all(TextView::class.java).first().text.toString()

    @Test
    fun departmentsShowTheirCountsFilterAndOpen() {
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_ledger
        val stats = opened(home, LedgerStatisticsActivity::class.java)
        // The header figures in order are: department count, total, already, not, then the three
        // exist counts. Total is the sum of the next two, 5 = 2 + 3, and likewise 3 = 2 + 1 in the
        // row for the department 内科.
        waitFor("the departments") { rows(stats).size == 3 }
        assertEquals(listOf("科室总数 3", "5", "2", "3", "1", "1", "1"), texts(stats.window.decorView, R.id.depart_num, R.id.total_value, R.id.already_value,
                R.id.not_value, R.id.all_exist_value, R.id.ledger_exist_value, R.id.reality_exist_value))
        val internal = rows(stats).single { first(it) == "内科" }
        assertEquals(listOf("3", "2", "1", "1", "1", "1"), texts(internal, R.id.total_value, R.id.already_value, R.id.not_value, R.id.all_exist_value,
                R.id.ledger_exist_value, R.id.reality_exist_value))

        // The filter is matched after trimming, so " 外 " with spaces still finds 外科; an empty
        // filter brings all three back.
        stats.findViewById<EditText>(R.id.textView73).setText(" 外 ")
        stats.findViewById<View>(R.id.imageView31).performClick()
        waitFor("the filter") { rows(stats).map { first(it) } == listOf("外科") }
        stats.findViewById<EditText>(R.id.textView73).setText("")
        stats.findViewById<View>(R.id.imageView31).performClick()
        waitFor("all again") { rows(stats).size == 3 }

        // A department row opens its detail screen with departName. button2 opens the ledger list
        // with no departName and finishes this screen.
        rows(stats).single { first(it) == "急诊科" }.performClick()
        assertEquals("急诊科", opened(stats, LedgerDepartDetailStatisticsActivity::class.java).intent.getStringExtra("departName"))
        stats.findViewById<View>(R.id.button2).performClick()
        assertNull(opened(stats, LedgerEquipmentActivity::class.java).intent.getStringExtra("departName"))
        assertTrue(stats.isFinishing)
    }

    /**
     * Opens one department's detail screen directly, passing its name.
     */
    private fun department(name: String) = Robolectric.buildActivity(LedgerDepartDetailStatisticsActivity::class.java,
            Intent(app, LedgerDepartDetailStatisticsActivity::class.java).putExtra("departName", name)).setup().get()

    @Test
    fun oneDepartmentGroupsItsLedgersFiltersThemAndMarksOne() {
        val screen = department("内科")
        // Rows are grouped by device name. The header shows the department, then total, already
        // and not, then the three typed counts.
        waitFor("the groups") { rows(screen).map { first(it) }.toSet() == setOf("监护仪", "输液泵") }
        assertEquals(listOf("内科", "3", "2", "1", "台有实有 1", "台有实无 1", "台无实有 1"), texts(screen.window.decorView, R.id.textView82, R.id.textView40,
                R.id.textView45, R.id.textView47, R.id.textView51, R.id.textView52, R.id.textView49))
        rows(screen).first { first(it) == "监护仪" }.performClick()
        // Scans the group rows for a visible nested list with exactly two ledgers, so it stays
        // null until the group has expanded and loaded.
        fun sub() = rows(screen).filter { first(it) == "监护仪" }.map { it.findViewById<RecyclerView>(R.id.sub_recyclerview) }
                .firstOrNull { it.visibility == View.VISIBLE && rows(it).size == 2 }
        waitFor("the ledgers") { sub() != null }
        val sub = sub()!!
        val marked = rows(sub).single { texts(it, R.id.asset_number_value) == listOf("ZC3002") }
        assertEquals(View.VISIBLE, marked.findViewById<View>(R.id.is_has_remark).visibility)
        // The dialog opens with the ledger's stored remark. Pressing scrapped appends after a |,
        // textView60 is chosen, and the save stores remark 台有实无|已报废 with no ledger type and the
        // changed-remark flag set.
        marked.findViewById<View>(R.id.sub_view).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.input_name)
        assertEquals("台有实无", input.text.toString())
        dialog.findViewById<Button>(R.id.scrapped).performClick()
        dialog.findViewById<View>(R.id.textView60).performClick()
        dialog.findViewById<Button>(R.id.btn_save).performClick()
        waitFor("the save") { !dialog.isShowing }
        val ledger = onDisk { AppDatabase.getInstance(app, AppExecutors()).LedgerDao().loadLedger("L302", "H03") }
        assertEquals(listOf(null, "台有实无|已报废", true), listOf(ledger.ledgerType, ledger.remark, ledger.isChangedRemark))

        // textView47 is pressed twice before textView51; after textView51 only the 监护仪 group
        // remains.
        screen.findViewById<View>(R.id.textView47).performClick()
        waitFor("the unchecked groups") { rows(screen).map { first(it) }.toSet() == setOf("监护仪", "输液泵") }
        screen.findViewById<View>(R.id.textView47).performClick()
        screen.findViewById<View>(R.id.textView51).performClick()
        waitFor("the checked group") { rows(screen).map { first(it) } == listOf("监护仪") }
        screen.findViewById<View>(R.id.button2).performClick()
        assertEquals("内科", opened(screen, LedgerEquipmentActivity::class.java).intent.getStringExtra("departName"))
    }

    @Test
    fun ledgerListFiltersSortsAndMarksALedger() {
        // A null departName opens the list for every department, five ledgers here.
        val screen = Robolectric.buildActivity(LedgerEquipmentActivity::class.java, Intent(app, LedgerEquipmentActivity::class.java)
                .putExtra("departName", null as String?)).setup().get()
        waitFor("the ledgers") { rows(screen).size == 5 }
        fun names() = rows(screen).map { texts(it, R.id.textView66)[0] }
        screen.findViewById<View>(R.id.textView62).performClick()
        // The search and sort popup is reached through the application shadow; the same window
        // object is used again when the popup reopens.
        val pop = shadowOf(app).latestPopupWindow
        val window = pop.contentView
        // Searching 输液 with button3 leaves ZC3003 and ZC3004.
        window.findViewById<EditText>(R.id.editText2).setText("输液")
        window.findViewById<View>(R.id.button3).performClick()
        waitFor("the search") { names().toSet() == setOf("ZC3003", "ZC3004") }

        screen.findViewById<View>(R.id.textView62).performClick()
        // Pressing button4, then textView70, then button3 brings all five rows back, sorted
        // ascending by their textView62 text.
        window.findViewById<View>(R.id.button4).performClick()
        window.findViewById<View>(R.id.textView70).performClick()
        window.findViewById<View>(R.id.button3).performClick()
        waitFor("the ascending names") { rows(screen).size == 5 }
        val ascending = rows(screen).map { texts(it, R.id.textView62)[0] }
        assertEquals(ascending.sortedBy { String(it.toByteArray()) }, ascending)
        // Pressing textView70 again and dismissing the popup, without button3, reverses the order.
        screen.findViewById<View>(R.id.textView62).performClick()
        window.findViewById<View>(R.id.textView70).performClick()
        pop.dismiss()
        waitFor("the descending names") { rows(screen).map { texts(it, R.id.textView62)[0] } == ascending.reversed() }

        // textView47 narrows the list to three ledgers. Marking ZC3005 with out_repair and
        // textView59 saves type LEDGER_EXIST, after which ZC3005 leaves the narrowed list.
        screen.findViewById<View>(R.id.textView47).performClick()
        waitFor("the unchecked ledgers") { names().toSet() == setOf("ZC3003", "ZC3004", "ZC3005") }
        rows(screen).single { texts(it, R.id.textView66)[0] == "ZC3005" }.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.out_repair).performClick()
        dialog.findViewById<View>(R.id.textView59).performClick()
        System.gc()
        dialog.findViewById<Button>(R.id.btn_save).performClick()
        waitFor("the save") { !dialog.isShowing }
        val ledger = onDisk { AppDatabase.getInstance(app, AppExecutors()).LedgerDao().loadLedger("L305", "H03") }
        assertEquals(listOf("LEDGER_EXIST", "出场维修", true), listOf(ledger.ledgerType, ledger.remark, ledger.isChangedRemark))
        waitFor("the list without the marked ledger") { names().toSet() == setOf("ZC3003", "ZC3004") }
        // button2 opens the statistics screen.
        screen.findViewById<View>(R.id.button2).performClick()
        opened(screen, LedgerStatisticsActivity::class.java)
    }
}
