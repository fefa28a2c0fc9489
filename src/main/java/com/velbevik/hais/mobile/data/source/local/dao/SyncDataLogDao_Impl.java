/*
 * Stores and reads the last update time recorded for a user and hospital pair in the sync_data_log
 * table of a Room database. The constructor builds an insertion adapter and a pooled delete
 * statement against the shared RoomDatabase, and each write runs one of them inside its own
 * transaction. The single read maps the first matching row into a LocalSyncDataLog, or returns
 * null. Null strings are bound as SQL NULL, and a NULL in a WHERE comparison matches no row.
 */
package com.velbevik.hais.mobile.data.source.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.velbevik.hais.mobile.data.model.LocalSyncDataLog;

public class SyncDataLogDao_Impl implements SyncDataLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocalSyncDataLog;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SyncDataLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: a log that clashes with an existing row on a unique or primary key
    // constraint replaces that row, so a repeat insert overwrites the stored values instead of
    // failing.
    this.__insertionAdapterOfLocalSyncDataLog = new EntityInsertionAdapter<LocalSyncDataLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sync_data_log`(`userId`,`hospital_id`,`last_update_time`) VALUES (?,?,?)";
      }

      // Binds the three columns in the order of the column list above. last_update_time is stored
      // as the string it is given, with no conversion here.
      @Override
      public void bind(SupportSQLiteStatement stmt, LocalSyncDataLog value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getHospitalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHospitalId());
        }
        if (value.getLastUpdateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastUpdateTime());
        }
      }
    };
    // Pooled delete statement that removes the rows for one user and hospital pair; deleteAll
    // acquires it and releases it on each call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from sync_data_log where userId=? and hospital_id=?";
        return _query;
      }
    };
  }

  /**
   * setTransactionSuccessful is reached only if the insert does not throw, so a failed insert is
   * rolled back when endTransaction runs.
   */
  @Override
  public void insert(LocalSyncDataLog syncDataLog) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalSyncDataLog.insert(syncDataLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The statement is released after endTransaction in the finally block, so it returns to the pool
   * even on failure. A null userId or hospitalId binds NULL, which matches no row, so nothing is
   * deleted.
   */
  @Override
  public void deleteAll(String userId, String hospitalId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _argIndex = 2;
      if (hospitalId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, hospitalId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the log for the user and hospital pair, or null when there is none. If more than one
   * row matches, only the first one the cursor returns is mapped.
   */
  @Override
  public LocalSyncDataLog loadSyncDataLog(String userId, String hospitalId) {
    final String _sql = "select * from sync_data_log where userId=? and hospital_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if any of the three columns is missing from the result, and
      // the finally block still closes the cursor.
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("last_update_time");
      final LocalSyncDataLog _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        final String _tmpLastUpdateTime;
        _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
        _result = new LocalSyncDataLog(_tmpUserId,_tmpHospitalId,_tmpLastUpdateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
