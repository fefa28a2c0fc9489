/*
 * Keeps one sync log record for each user and hospital pair. The record is written with
 * replace-on-conflict and read back, or cleared, by the same two keys.
 */
package com.velbevik.hais.mobile.data.source.local.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query

import com.velbevik.hais.mobile.data.model.LocalSyncDataLog

/**
 * Room generates the implementation of these queries.
 */
@Dao
interface SyncDataLogDao {
    /**
     * A record with a conflicting key overwrites the earlier one.
     */
    @Insert(onConflict = REPLACE)
    fun insert(syncDataLog: LocalSyncDataLog)

    /**
     * Deletes only the records matching both the user and the hospital.
     */
    @Query("delete from sync_data_log where userId=:userId and hospital_id=:hospitalId")
    fun deleteAll(userId: String, hospitalId: String)

    /**
     * Returns null when this user has no log for this hospital.
     */
    @Query("select * from sync_data_log where userId=:userId and hospital_id=:hospitalId")
    fun loadSyncDataLog(userId: String, hospitalId: String): LocalSyncDataLog?

}
