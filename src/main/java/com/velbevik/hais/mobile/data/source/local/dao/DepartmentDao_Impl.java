/*
 * Persists and queries department rows in a local SQLite table through a RoomDatabase, mapping
 * each row to a LocalDepartment with four string fields. Writes go through a reusable insertion
 * adapter or a shared delete statement, each wrapped in a transaction that commits only when
 * setTransactionSuccessful is reached; an exception before that rolls the work back on
 * endTransaction. Reads bind their arguments into a pooled RoomSQLiteQuery, walk the returned
 * Cursor, and close the cursor and release the query in finally so both are returned even if
 * mapping fails. A null filter argument is bound as SQL NULL, and because "= NULL" is never true
 * in SQL, a null argument matches no rows.
 */
package com.velbevik.hais.mobile.data.source.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.velbevik.hais.mobile.data.model.LocalDepartment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class DepartmentDao_Impl implements DepartmentDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and binder shared by insert and insertAll; a row that
   * collides on a unique key is overwritten instead of making the insert fail.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLocalDepartment;

  /**
   * Compiled once and reused: acquire hands out the statement and a release must follow every
   * acquire, which deleteAll does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DepartmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalDepartment = new EntityInsertionAdapter<LocalDepartment>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `department`(`id`,`departId`,`hospitalId`,`departName`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalDepartment value) {
        // Each getter is bound to the placeholder matching its position in the column list above,
        // so reordering the columns in the query means reordering these binds; null values become
        // SQL NULL rather than throwing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getDepartId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDepartId());
        }
        if (value.getHospitalId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHospitalId());
        }
        if (value.getDepartName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDepartName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from department where hospitalId=?";
      }
    };
  }

  @Override
  public void insertAll(List<LocalDepartment> departs) {
    // All rows of the list go in one transaction, so a failure on any row leaves none of them
    // written; an empty list commits a transaction that changes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalDepartment.insert(departs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(LocalDepartment depart) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalDepartment.insert(depart);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(String hospitalId) {
    // Acquired before the transaction starts and released after it ends, so the shared statement
    // is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Passing null binds NULL, and "hospitalId=NULL" never matches, so deleteAll(null) removes
      // no rows.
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

  @Override
  public List<LocalDepartment> loadDepartmentByHospitalId(String hospitalId) {
    final String _sql = "select * from department where hospitalId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks a column, so a
      // schema mismatch surfaces here instead of as silent nulls.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("departId");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospitalId");
      final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("departName");
      // Presized to the cursor's row count; the list is empty, not null, when no department
      // matches.
      final List<LocalDepartment> _result = new ArrayList<LocalDepartment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalDepartment _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDepartId;
        _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        final String _tmpDepartName;
        _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
        _item = new LocalDepartment(_tmpId,_tmpDepartId,_tmpHospitalId,_tmpDepartName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LocalDepartment loadDepartmentById(String id) {
    final String _sql = "select * from department where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("departId");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospitalId");
      final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("departName");
      final LocalDepartment _result;
      // Only the first matching row is read; if several rows share the id the rest are ignored,
      // and no match yields null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDepartId;
        _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        final String _tmpDepartName;
        _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
        _result = new LocalDepartment(_tmpId,_tmpDepartId,_tmpHospitalId,_tmpDepartName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countDeparts(String hospitalId) {
    final String _sql = "select count(1) from department where hospitalId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(1) produces a single row, so the else branch is only a fallback; for example three
      // departments with hospitalId "h1" give getInt(0) = 3, and a null hospitalId gives 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
