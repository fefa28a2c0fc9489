/*
 * Room entity stored in the department table and keyed by id; only departId may be null.
 */
package com.velbevik.hais.mobile.data.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "department")
data class LocalDepartment(
        @PrimaryKey
        var id: String,

        @ColumnInfo
        var departId: String?,

        @ColumnInfo
        var hospitalId: String,

        @ColumnInfo
        var departName: String) {

    @Ignore
    var isSelected: Boolean = false
}
