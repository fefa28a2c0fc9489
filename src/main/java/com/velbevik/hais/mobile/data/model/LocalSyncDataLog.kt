/*
 * Room entity for table sync_data_log storing, per userId, a hospital and a last update time, all
 * as non-null strings.
 */
package com.velbevik.hais.mobile.data.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "sync_data_log")
data class LocalSyncDataLog(
        @PrimaryKey
        var userId: String,
        @ColumnInfo(name = "hospital_id")
        var hospitalId: String,
        @ColumnInfo(name = "last_update_time")
        var lastUpdateTime: String // 最后更新时间


)
