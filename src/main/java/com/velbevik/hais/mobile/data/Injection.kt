/*
 * Builds repositories from a Context. Each provider makes a new AppExecutors, gets AppDatabase
 * through getInstance, pulls the DAOs a data source needs, and passes local and remote sources to
 * the repository's getInstance. Whether repeated calls reuse earlier objects is decided by those
 * getInstance methods, not by this object.
 */
package com.velbevik.hais.mobile.data

import android.content.Context
import com.velbevik.hais.mobile.BuildConfig

import com.velbevik.hais.mobile.data.repository.LedgerStatisticsRepository
import com.velbevik.hais.mobile.data.repository.LocalEquipmentRepository
import com.velbevik.hais.mobile.data.repository.LocalSyncDataLogRepository
import com.velbevik.hais.mobile.data.repository.LocalSyncDataRepository
import com.velbevik.hais.mobile.data.repository.LoginRepository
import com.velbevik.hais.mobile.data.source.local.AppDatabase
import com.velbevik.hais.mobile.data.source.local.impl.EquipmentDataSourceImpl
import com.velbevik.hais.mobile.data.source.local.impl.LedgerStatisticsDataSourceImpl
import com.velbevik.hais.mobile.data.source.local.impl.SyncDataLogSourceImpl
import com.velbevik.hais.mobile.data.source.local.impl.SyncDataSourceImpl
import com.velbevik.hais.mobile.data.source.remote.impl.EquipmentRemoteDataSourceImpl
import com.velbevik.hais.mobile.data.source.remote.impl.ImageRemoteDataSourceImpl
import com.velbevik.hais.mobile.data.source.remote.impl.LoginRemoteDataSourceImpl
import com.velbevik.hais.mobile.data.source.remote.impl.SyncRemoteDataSourceImpl
import com.velbevik.hais.mobile.utils.AppExecutors

object Injection {

    fun providerLoginRepository(context: Context): LoginRepository {
        val appExecutors = AppExecutors()
        // The database is requested with these executors before the login repository is built,
        // though that repository takes only a remote source.
        AppDatabase.getInstance(context, appExecutors)
        return LoginRepository.getInstance(LoginRemoteDataSourceImpl.getInstance())
    }

    fun providerLocalEquipmentRepository(context: Context): LocalEquipmentRepository {
        val appExecutors = AppExecutors()
        val database = AppDatabase.getInstance(context, appExecutors)
        // The equipment source gets the executors and six DAOs from one database, for equipment,
        // images, ledgers, QR codes, sync logs and departments.
        val localEquipmentDataSource = EquipmentDataSourceImpl.getInstance(appExecutors
                , database.EquipmentDao(), database.ImageDao(), database.LedgerDao(), database.QrCodeDao(),
                database.SyncDataLogDao(), database.DepartmentDao())

        val remoteEquipmentDataSource = EquipmentRemoteDataSourceImpl.instance

        // The image source is set up with a bucket name and with the STS URL and OSS endpoint from
        // the build configuration.
        val imageRemoteDataSource = ImageRemoteDataSourceImpl.getInstance(context, "your-bucket-name",
                BuildConfig.STS_URL, BuildConfig.OSS_ENDPOINT)

        return LocalEquipmentRepository.getInstance(localEquipmentDataSource
                , remoteEquipmentDataSource, imageRemoteDataSource)
    }

    fun providerLocalSyncDataLogRepository(context: Context): LocalSyncDataLogRepository {
        val appExecutors = AppExecutors()
        val database = AppDatabase.getInstance(context, appExecutors)
        // Sync logs need only the executors and the sync log DAO.
        return LocalSyncDataLogRepository.getInstance(SyncDataLogSourceImpl.getInstance(
                appExecutors, database.SyncDataLogDao()))
    }

    fun providerLocalSyncDataRepository(context: Context): LocalSyncDataRepository {
        val appExecutors = AppExecutors()
        val database = AppDatabase.getInstance(context, appExecutors)
        // The sync source reads equipment, ledger, QR code and department DAOs, and the repository
        // pairs it with the remote sync source.
        val syncDataSource = SyncDataSourceImpl.getInstance(appExecutors,
                database.EquipmentDao(), database.LedgerDao(), database.QrCodeDao(),
                database.DepartmentDao())
        val remoteSyncDataSource = SyncRemoteDataSourceImpl.getInstance()
        return LocalSyncDataRepository.getInstance(syncDataSource, remoteSyncDataSource)
    }

    fun providerLedgerStatisticsRepository(context: Context): LedgerStatisticsRepository {
        val appExecutors = AppExecutors()
        val database = AppDatabase.getInstance(context, appExecutors)
        // The statistics source gets the database object itself as well as three DAOs.
        return LedgerStatisticsRepository.getInstance(LedgerStatisticsDataSourceImpl.getInstance(
                appExecutors, database.LedgerDao(), database.DepartmentDao(), database.EquipmentDao(), database))
    }
}
