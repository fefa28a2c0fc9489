/*
 * Room DAO for the department table, where every bulk read, count and delete is filtered by
 * hospitalId. Inserts overwrite on key conflict, so saving a list again replaces the stored
 * copies.
 */
package com.velbevik.hais.mobile.data.source.local.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.velbevik.hais.mobile.data.model.LocalDepartment

@Dao
interface DepartmentDao {
    @Query("select * from department where hospitalId =:hospitalId")
    fun loadDepartmentByHospitalId(hospitalId: String): List<LocalDepartment>?

    @Query("select count(1) from department where hospitalId=:hospitalId")
    fun countDeparts(hospitalId: String): Int

    /**
     * Looks up by id alone with no hospital filter, and returns null when no row matches.
     */
    @Query("select * from department where id=:id")
    fun loadDepartmentById(id: String): LocalDepartment?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(depart: LocalDepartment)

    /**
     * With REPLACE, a row whose key already exists is deleted and written again, so the newest
     * list wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(departs: List<LocalDepartment>)

    /**
     * 删除指定医院的所有科室信息
     * [hospitalId]
     */
    @Query("delete from department where hospitalId=:hospitalId")
    fun deleteAll(hospitalId: String)
}
