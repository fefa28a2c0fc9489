/*
 * Defines the Room database at schema version 6 over seven entity tables, with dates stored
 * through DateConverter, and hands out one shared instance. The first getInstance call builds it
 * with migrations from version 3 up. If the database file already exists, that call marks
 * mIsDatabaseCreated at once. Otherwise the onCreate callback marks it later on the disk IO
 * executor, once Room first opens and creates the file.
 */
package com.velbevik.hais.mobile.data.source.local

import android.arch.lifecycle.MutableLiveData
import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.arch.persistence.room.migration.Migration
import android.content.Context

import com.velbevik.hais.mobile.data.model.LocalDepartment
import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalImage
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.model.LocalQrCode
import com.velbevik.hais.mobile.data.model.LocalSyncDataLog
import com.velbevik.hais.mobile.data.model.RemoteEquipment
import com.velbevik.hais.mobile.data.source.local.dao.DepartmentDao
import com.velbevik.hais.mobile.data.source.local.dao.EquipmentDao
import com.velbevik.hais.mobile.data.source.local.dao.ImageDao
import com.velbevik.hais.mobile.data.source.local.dao.LedgerDao
import com.velbevik.hais.mobile.data.source.local.dao.QrCodeDao
import com.velbevik.hais.mobile.data.source.local.dao.SyncDataLogDao
import com.velbevik.hais.mobile.utils.AppExecutors

/**
 * 数据库
 */

@Database(
        entities = [
            LocalEquipment::class,
            LocalImage::class,
            LocalLedger::class,
            LocalQrCode::class,
            LocalSyncDataLog::class,
            LocalDepartment::class,
            RemoteEquipment::class
        ],
        version = 6)
@TypeConverters(DateConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun DepartmentDao(): DepartmentDao

    abstract fun EquipmentDao(): EquipmentDao

    abstract fun ImageDao(): ImageDao

    abstract fun LedgerDao(): LedgerDao

    abstract fun QrCodeDao(): QrCodeDao

    abstract fun SyncDataLogDao(): SyncDataLogDao

    /**
     * postValue is used because a setter may run off the main thread, as the onCreate path on the
     * disk IO executor always does.
     */
    private val mIsDatabaseCreated = MutableLiveData<Boolean>()


    /**
     * Check whether the database already exists and mark it as created
     */
    private fun updateDatabaseCreated(context: Context) {
        // Building with Room does not create the file, so on a fresh install this check fails and
        // the flag is left to the onCreate callback.
        if (context.getDatabasePath(DATABASE_NAME).exists()) {
            setDatabaseCreated()
        }
    }

    private fun setDatabaseCreated() {
        mIsDatabaseCreated.postValue(true)
    }

    companion object {

        /**
         * Volatile so that a thread skipping the lock in getInstance sees the instance another
         * thread stored.
         */
        @Volatile
        private var sInstance: AppDatabase? = null

        /**
         * Serves both as the Room file name and for the existence check, so both always point at
         * the same file.
         */
        var DATABASE_NAME = "hais"
            private set

        internal val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing image rows get NULL in is_blur, since no default is given.
                database.execSQL("ALTER TABLE image  ADD COLUMN is_blur INTEGER")
            }
        }

        //异常
        internal val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE equipment  ADD COLUMN excep Text")
            }
        }

        internal val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite cannot add a primary key to an existing table. So qr_code is renamed
                // aside, recreated with qrCode as its primary key, refilled, and the old copy
                // dropped.
                database.execSQL("ALTER TABLE qr_code RENAME TO qr_code_temp")
                database.execSQL("CREATE TABLE  qr_code " +
                        "(qrCode TEXT NOT NULL, " +
                        "is_use INTEGER NOT NULL, " +
                        "hospital_id TEXT, " +
                        "prefix TEXT, " +
                        "serialNum TEXT, " +
                        "PRIMARY KEY(qrCode))")
                // SELECT * copies by column position, so qr_code_temp must hold exactly these five
                // columns in this order. A repeated qrCode value would violate the new primary key
                // and fail the migration.
                database.execSQL("INSERT INTO qr_code SELECT * FROM  qr_code_temp")
                database.execSQL("DROP TABLE qr_code_temp")
            }
        }

        fun getInstance(context: Context, executors: AppExecutors): AppDatabase {
            if (sInstance == null) {
                synchronized(AppDatabase::class.java) {
                    if (sInstance == null) {
                        sInstance = buildDatabase(context.applicationContext, executors)
                        sInstance?.updateDatabaseCreated(context.applicationContext)
                    }
                }
            }
            return sInstance!!
        }

        /**
         * Build the database. [Builder.build] only sets up the database configuration and
         * creates a new instance of the database.
         * The SQLite database is only created when it's accessed for the first time.
         */
        private fun buildDatabase(appContext: Context, executors: AppExecutors): AppDatabase {
            return Room.databaseBuilder(appContext, AppDatabase::class.java, DATABASE_NAME)
                    .addCallback(object : RoomDatabase.Callback() {
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            executors.diskIO.execute {
                                // onCreate only fires when an already stored instance first opens
                                // the file, so this returns that instance rather than building a
                                // second one.
                                val database = AppDatabase.getInstance(appContext, executors)
                                database.setDatabaseCreated()
                            }
                        }
                    })
                    .addMigrations(MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
                    .build()
        }

    }


}
