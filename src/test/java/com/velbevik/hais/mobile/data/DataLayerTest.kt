/*
 * Checks the Room-backed data sources directly, without any screen. Base data is written with
 * SyncDataSourceImpl the way a sync writes it; the equipment and statistics sources are then
 * called and their results compared with rows read back through the DAOs inside onDisk. Each
 * callback call is wrapped in await, which returns the value handed to done. Each test uses its
 * own hospital ID (H1, H2 or H3), and every query and check filters by that ID.
 */
package com.velbevik.hais.mobile.data

import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import com.velbevik.hais.mobile.await
import com.velbevik.hais.mobile.onDisk
import com.velbevik.hais.mobile.data.model.DTOLocalData
import com.velbevik.hais.mobile.data.model.DTOOfflineData
import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger
import com.velbevik.hais.mobile.data.model.LocalDepartment
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.model.LocalQrCode
import com.velbevik.hais.mobile.data.model.RemoteEquipment
import com.velbevik.hais.mobile.data.repository.LedgerStatisticsRepository
import com.velbevik.hais.mobile.data.source.local.AppDatabase
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.data.source.local.SyncDataSource
import com.velbevik.hais.mobile.data.source.local.impl.EquipmentDataSourceImpl
import com.velbevik.hais.mobile.data.source.local.impl.LedgerStatisticsDataSourceImpl
import com.velbevik.hais.mobile.data.source.local.impl.SyncDataSourceImpl
import com.velbevik.hais.mobile.utils.AppExecutors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val executors = AppExecutors()
    /**
     * The same database serves the sources under test and the direct DAO reads, so both see the
     * same rows.
     */
    private val db = AppDatabase.getInstance(context, executors)


    /** Base data of one hospital, stored as the sync stores it. */
    private fun sync(hospitalId: String, data: DTOOfflineData) {
        // Builds the sync source from the equipment, ledger, QR code and department DAOs; the call
        // below blocks until onSuccess.
        val source = SyncDataSourceImpl.getInstance(executors, db.EquipmentDao(), db.LedgerDao(), db.QrCodeDao(), db.DepartmentDao())
        await<Boolean> { done -> source.updateOfflineData(data, object : SyncDataSource.updateOfflineDataCallback {
            override fun onSuccess() = done(true)
        }) }
    }

    @Test
    fun savedDeviceIsReadBackWithItsQrCodeAndLedgerMarkedUsed() {
        // Base data for H1: QR code AB0012 with its use flag false, and ledger L1 with name,
        // model, asset code and department.
        sync("H1", DTOOfflineData(qrCodes = listOf(LocalQrCode("AB0012", false, "H1", "AB", "0012")),
                ledgers = listOf(LocalLedger("L1", equName = "监护仪", equModel = "M8", assetCode = "ZC001", hospitalId = "H1", departName = "内科"))))
        // A real 100-byte file, so the equipment photo has a size on disk; the nameplate path
        // names no file.
        val photo = File(context.filesDir, "SCAN_AB0012_EQUIPMENT_0.jpg").apply { writeBytes(ByteArray(100)) }
        // The local ID is the QR code with a SCAN_ prefix, and the device is linked to ledger L1.
        val equipment = LocalEquipment("SCAN_AB0012", userId = "u1", hospitalId = "H1", ledgerId = "L1")
        // isBlur is 1 for the nameplate and 0 for the equipment photo; the images read back turn
        // these into true and false.
        equipment.nameplatePhotos.add(mapOf("url" to "nameplate.jpg", "isBlur" to 1))
        equipment.equipmentPhotos.add(mapOf("url" to photo.path, "isBlur" to 0))
        val source = EquipmentDataSourceImpl.getInstance(executors, db.EquipmentDao(), db.ImageDao(), db.LedgerDao(),
                db.QrCodeDao(), db.SyncDataLogDao(), db.DepartmentDao())

        // Awaited, so getLocalData runs only after the save has finished.
        await<Boolean> { done -> source.saveLocalEquipment(equipment, object : EquipmentDataSource.saveLocalEquipmentCallback {
            override fun onSuccess() = done(true)
        }) }
        val localData = await<DTOLocalData> { done -> source.getLocalData("H1", "u1", object : EquipmentDataSource.GetLocalDataCallback {
            override fun onLocalDataLoaded(localData: DTOLocalData) = done(localData)
            override fun onDataNotAvailable() {}
        }) }

        // The saved device comes back with name, model, asset code and department copied from
        // ledger L1. Its imageUrl is the equipment photo, not the nameplate.
        assertTrue(localData.isNeedUpload)
        assertEquals(1, localData.equipmentSize)
        val saved = localData.equipments!![0]
        assertEquals(listOf("监护仪", "M8", "ZC001", "内科", photo.path), listOf(saved.equName, saved.equModel, saved.assetCode, saved.departName, saved.imageUrl))
        assertEquals(setOf("nameplate.jpg" to true, photo.path to false), localData.images!!.map { it.url to it.isBlur }.toSet())
        // getFileSize yields non-empty text for the saved photos.
        assertTrue(localData.getFileSize().isNotEmpty())
        // Saving marks QR code AB0012 as used: the lookup that asks for isUse true now finds it.
        assertTrue(onDisk { db.QrCodeDao().loadQrCodeAndIsUseSync("AB0012", true, "H1") != null })
        val ledger = onDisk { db.LedgerDao().loadLedger("L1", "H1") }
        // The linked ledger is marked used and its type becomes ALL_EXIST.
        assertTrue(ledger.isUse)
        assertEquals("ALL_EXIST", ledger.ledgerType)
    }

    @Test
    fun aDeviceWhoseLedgerIsGoneIsRelinkedAndItsEditReachesItsBinding() {
        // The device is first saved against ledger L31.
        sync("H3", DTOOfflineData(ledgers = listOf(LocalLedger("L31", equName = "监护仪", equModel = "M8", assetCode = "ZC031", hospitalId = "H3", departName = "内科"))))
        val source = EquipmentDataSourceImpl.getInstance(executors, db.EquipmentDao(), db.ImageDao(), db.LedgerDao(),
                db.QrCodeDao(), db.SyncDataLogDao(), db.DepartmentDao())
        await<Boolean> { done -> source.saveLocalEquipment(LocalEquipment("SCAN_AB0031", userId = "u1", hospitalId = "H3", ledgerId = "L31"),
                object : EquipmentDataSource.saveLocalEquipmentCallback { override fun onSuccess() = done(true) }) }
        // Deleting every H3 ledger and syncing only L32 leaves the device pointing at a ledger
        // that no longer exists.
        onDisk { db.LedgerDao().deleteAll("H3") }
        sync("H3", DTOOfflineData(ledgers = listOf(LocalLedger("L32", equName = "输液泵", equModel = "P1", assetCode = "ZC032", hospitalId = "H3", departName = "外科"))))
        val syncSource = SyncDataSourceImpl.getInstance(executors, db.EquipmentDao(), db.LedgerDao(), db.QrCodeDao(), db.DepartmentDao())
        // Relinking by hospital, device code, new ledger and user copies L32's name and department
        // onto the device.
        await<Boolean> { done -> syncSource.relationLocalLedgerToEquipment("H3", "SCAN_AB0031", "L32", "u1", object : SyncDataSource.RelationLedgerCallback {
            override fun onSuccess() = done(true)
        }) }
        val linked = onDisk { db.EquipmentDao().loadEquipment("SCAN_AB0031")!! }
        assertEquals(listOf("L32", "输液泵", "外科"), listOf(linked.ledgerId, linked.equName, linked.departName))

        // updateLocalEquipment takes no callback here. linked is changed in place, so its
        // updateDate is read after the call and compared with the binding's.
        source.updateLocalEquipment(linked.apply { departName = "急诊科" })
        val binding = onDisk { db.EquipmentDao().loadRemoteEquipment("H3", "u1", "SCAN_AB0031")!! }
        assertEquals(listOf("急诊科", linked.updateDate), listOf(binding.departName, binding.updateDate))
    }

    @Test
    fun departmentStatisticsComeThroughThePagedQuery() {
        // H2 data: in 内科, ledgers L21 with default type, L22 LEDGER_EXIST and L23 used and
        // ALL_EXIST, plus device E1 without a ledger and E2 on L23. In 外科, ledger L24 alone.
        sync("H2", DTOOfflineData(
                departs = listOf(LocalDepartment("H2_内科", "D1", "H2", "内科"), LocalDepartment("H2_外科", "D2", "H2", "外科")),
                ledgers = listOf(LocalLedger("L21", hospitalId = "H2", departName = "内科"),
                        LocalLedger("L22", hospitalId = "H2", departName = "内科", ledgerType = "LEDGER_EXIST"),
                        LocalLedger("L23", hospitalId = "H2", departName = "内科", isUse = true, ledgerType = "ALL_EXIST"),
                        LocalLedger("L24", hospitalId = "H2", departName = "外科")),
                equipments = listOf(RemoteEquipment("E1", "H2", qrCode = "Q1", departName = "内科", createDate = Date(), updateDate = Date()),
                        RemoteEquipment("E2", "H2", qrCode = "Q2", departName = "内科", legderId = "L23", createDate = Date(), updateDate = Date()))))
        // Besides the three DAOs, the statistics source receives the database itself.
        val source = LedgerStatisticsDataSourceImpl.getInstance(executors, db.LedgerDao(), db.DepartmentDao(), db.EquipmentDao(), db)
        val repository = LedgerStatisticsRepository.getInstance(source)

        // statisticsGroupByDepart gives LiveData of a PagedList. observeForever needs no lifecycle
        // owner, and null values are skipped until a list arrives.
        val all = await<PagedList<DTOStatisticsDepartLedger>> { done ->
            repository.statisticsGroupByDepart("H2", null).observeForever(Observer { if (it != null) done(it) })
        }
        val rows = all.associateBy { it.departName }
        assertEquals(setOf("内科", "外科"), rows.keys)
        val internal = rows.getValue("内科")
        // For 内科, in order: ledgerTotalNum 3 for L21 to L23, notTotalNum 1, alreadyTotalNum 2,
        // then 1 each for ledgerExistNum, realityExistNum and allExistNum.
        assertEquals(listOf(3, 1, 2, 1, 1, 1), listOf(internal.ledgerTotalNum, internal.notTotalNum, internal.alreadyTotalNum,
                internal.ledgerExistNum, internal.realityExistNum, internal.allExistNum))
        assertEquals(1, rows.getValue("外科").ledgerTotalNum)

        // The name filter 外 keeps only 外科.
        val filtered = await<PagedList<DTOStatisticsDepartLedger>> { done ->
            repository.statisticsGroupByDepart("H2", "外").observeForever(Observer { if (it != null) done(it) })
        }
        assertEquals(listOf("外科"), filtered.map { it.departName })
        val totals = onDisk { repository.statisticsLedgerTotalNum("H2") }
        // Across H2: 2 departments and 4 ledgers. notTotalNum is 2, one more than 内科 alone because
        // of L24, and alreadyTotalNum stays 2.
        assertEquals(listOf(2, 4, 2, 2), listOf(totals.departNum, totals.ledgerTotalNum, totals.notTotalNum, totals.alreadyTotalNum))
    }
}
