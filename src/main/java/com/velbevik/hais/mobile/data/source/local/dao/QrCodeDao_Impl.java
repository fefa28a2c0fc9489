/*
 * Stores and looks up LocalQrCode rows in the qr_code table of a Room database, each row holding a
 * code, a use flag, a hospital id, a prefix and a serial number. The constructor builds three
 * reusable pieces against the shared RoomDatabase: an insertion adapter, an update adapter and a
 * pooled delete statement. Each write method wraps one of them in a transaction that it begins and
 * ends itself. Each read method binds its arguments to a pooled query, maps the cursor into
 * LocalQrCode objects, and closes the cursor and releases the query in a finally block. Booleans
 * are stored as 1/0 integers and read back the same way, and null strings are bound as SQL NULL.
 */
package com.velbevik.hais.mobile.data.source.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.velbevik.hais.mobile.data.model.LocalQrCode;

import java.util.ArrayList;
import java.util.List;

public class QrCodeDao_Impl implements QrCodeDao {
  /**
   * Database that every method runs against; all transactions and queries in this class go through
   * this one instance.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by both insert and insertAll.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLocalQrCode;

  /**
   * Built once in the constructor and used only by update.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLocalQrCode;

  /**
   * Pooled delete statement shared across deleteAll calls; each call must acquire it and then
   * release it, which deleteAll does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public QrCodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that a row which clashes with an existing row on a unique or primary
    // key constraint replaces that row instead of raising an error, so the stored row ends up
    // holding the latest values.
    this.__insertionAdapterOfLocalQrCode = new EntityInsertionAdapter<LocalQrCode>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `qr_code`(`qrCode`,`is_use`,`hospital_id`,`prefix`,`serialNum`) VALUES (?,?,?,?,?)";
      }

      // Binds the five columns in the order of the column list above; each absent string becomes
      // SQL NULL, and isUse is stored as 1 for true and 0 for false.
      @Override
      public void bind(SupportSQLiteStatement stmt, LocalQrCode value) {
        if (value.getQrCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQrCode());
        }
        stmt.bindLong(2, (value.isUse() ? 1 : 0));
        if (value.getHospitalId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHospitalId());
        }
        if (value.getPrefix() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrefix());
        }
        if (value.getSerialNum() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSerialNum());
        }
      }
    };
    // Placeholders 1 to 5 set the new values and placeholder 6 selects the row by qrCode. Because
    // placeholder 6 receives the same qrCode as placeholder 1, the key column is rewritten to its
    // current value and only the other four columns actually change. OR REPLACE settles a
    // constraint clash by removing the conflicting row instead of failing.
    this.__updateAdapterOfLocalQrCode = new EntityDeletionOrUpdateAdapter<LocalQrCode>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `qr_code` SET `qrCode` = ?,`is_use` = ?,`hospital_id` = ?,`prefix` = ?,`serialNum` = ? WHERE `qrCode` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalQrCode value) {
        if (value.getQrCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQrCode());
        }
        stmt.bindLong(2, (value.isUse() ? 1 : 0));
        if (value.getHospitalId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHospitalId());
        }
        if (value.getPrefix() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrefix());
        }
        if (value.getSerialNum() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSerialNum());
        }
        // Placeholder 6 is the WHERE key; a null qrCode binds NULL, and qrCode = NULL is never
        // true in SQL, so such an update changes no rows.
        if (value.getQrCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQrCode());
        }
      }
    };
    // Removes every row stored for one hospital id.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from qr_code where hospital_id=?";
        return _query;
      }
    };
  }

  /**
   * The whole list goes in one transaction. setTransactionSuccessful is reached only if every row
   * inserts, so a failure part way through leaves none of the list committed when endTransaction
   * runs.
   */
  @Override
  public void insertAll(List<LocalQrCode> qrCodes) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalQrCode.insert(qrCodes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as insertAll, for a single row.
   */
  @Override
  public void insert(LocalQrCode qrCode) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalQrCode.insert(qrCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the row whose qrCode equals qrCode.getQrCode(); a code that matches no row changes
   * nothing, and the adapter's count of changed rows is not returned.
   */
  @Override
  public void update(LocalQrCode qrCode) {
    __db.beginTransaction();
    try {
      __updateAdapterOfLocalQrCode.handle(qrCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The shared statement is acquired before the transaction and released only after
   * endTransaction, so it goes back to the pool even if the delete throws. A null hospitalId binds
   * NULL, and hospital_id = NULL matches nothing, so nothing is deleted.
   */
  @Override
  public void deleteAll(String hospitalId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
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
   * Returns the row matching the code, the use flag and the hospital, or null when none does.
   * isUse is bound as 1/0 to match how the adapters store it, so loadQrCodeAndIsUse("A1", false,
   * "H") matches only a row stored with is_use 0. If several rows match, only the first one the
   * cursor returns is mapped.
   */
  @Override
  public LocalQrCode loadQrCodeAndIsUse(String qrCode, boolean isUse, String hospitalId) {
    final String _sql = "select * from qr_code where qrCode = ? and is_use = ? and hospital_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (qrCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qrCode);
    }
    _argIndex = 2;
    final int _tmp = isUse ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before any row is read; getColumnIndexOrThrow
      // throws if the select * result lacks any of the five columns, and the finally block still
      // closes the cursor.
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfIsUse = _cursor.getColumnIndexOrThrow("is_use");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfPrefix = _cursor.getColumnIndexOrThrow("prefix");
      final int _cursorIndexOfSerialNum = _cursor.getColumnIndexOrThrow("serialNum");
      final LocalQrCode _result;
      if(_cursor.moveToFirst()) {
        final String _tmpQrCode;
        _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
        final boolean _tmpIsUse;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUse);
        // Any nonzero stored integer maps to true, so the 1/0 written by the adapters reads back
        // as the original flag.
        _tmpIsUse = _tmp_1 != 0;
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        final String _tmpPrefix;
        _tmpPrefix = _cursor.getString(_cursorIndexOfPrefix);
        final String _tmpSerialNum;
        _tmpSerialNum = _cursor.getString(_cursorIndexOfSerialNum);
        _result = new LocalQrCode(_tmpQrCode,_tmpIsUse,_tmpHospitalId,_tmpPrefix,_tmpSerialNum);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query free their resources on every path, including
      // when mapping throws; the query object must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds, queries and maps exactly as loadQrCodeAndIsUse does, with the same three filters, on
   * the calling thread; it returns the first match or null.
   */
  @Override
  public LocalQrCode loadQrCodeAndIsUseSync(String qrCode, boolean isUse, String hospitalId) {
    final String _sql = "select * from qr_code where qrCode = ? and is_use = ? and hospital_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (qrCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qrCode);
    }
    _argIndex = 2;
    final int _tmp = isUse ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfIsUse = _cursor.getColumnIndexOrThrow("is_use");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfPrefix = _cursor.getColumnIndexOrThrow("prefix");
      final int _cursorIndexOfSerialNum = _cursor.getColumnIndexOrThrow("serialNum");
      final LocalQrCode _result;
      if(_cursor.moveToFirst()) {
        final String _tmpQrCode;
        _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
        final boolean _tmpIsUse;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUse);
        _tmpIsUse = _tmp_1 != 0;
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        final String _tmpPrefix;
        _tmpPrefix = _cursor.getString(_cursorIndexOfPrefix);
        final String _tmpSerialNum;
        _tmpSerialNum = _cursor.getString(_cursorIndexOfSerialNum);
        _result = new LocalQrCode(_tmpQrCode,_tmpIsUse,_tmpHospitalId,_tmpPrefix,_tmpSerialNum);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This overload has no use flag, so it finds the code within the hospital whatever its is_use
   * value, and the caller can read the returned isUse to see the flag. It returns null when no row
   * matches.
   */
  @Override
  public LocalQrCode loadQrCodeAndIsUseSync(String qrCode, String hospitalId) {
    final String _sql = "select * from qr_code where qrCode = ? and hospital_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (qrCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qrCode);
    }
    _argIndex = 2;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfIsUse = _cursor.getColumnIndexOrThrow("is_use");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfPrefix = _cursor.getColumnIndexOrThrow("prefix");
      final int _cursorIndexOfSerialNum = _cursor.getColumnIndexOrThrow("serialNum");
      final LocalQrCode _result;
      if(_cursor.moveToFirst()) {
        final String _tmpQrCode;
        _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
        final boolean _tmpIsUse;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUse);
        _tmpIsUse = _tmp != 0;
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        final String _tmpPrefix;
        _tmpPrefix = _cursor.getString(_cursorIndexOfPrefix);
        final String _tmpSerialNum;
        _tmpSerialNum = _cursor.getString(_cursorIndexOfSerialNum);
        _result = new LocalQrCode(_tmpQrCode,_tmpIsUse,_tmpHospitalId,_tmpPrefix,_tmpSerialNum);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same two filters as the two-argument loadQrCodeAndIsUseSync overload, code and
   * hospital with no use flag, and returns the first match or null.
   */
  @Override
  public LocalQrCode loadQrCodeAndHospitalId(String qrCode, String hospitalId) {
    final String _sql = "select * from qr_code where qrCode=? and hospital_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (qrCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qrCode);
    }
    _argIndex = 2;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfIsUse = _cursor.getColumnIndexOrThrow("is_use");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfPrefix = _cursor.getColumnIndexOrThrow("prefix");
      final int _cursorIndexOfSerialNum = _cursor.getColumnIndexOrThrow("serialNum");
      final LocalQrCode _result;
      if(_cursor.moveToFirst()) {
        final String _tmpQrCode;
        _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
        final boolean _tmpIsUse;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUse);
        _tmpIsUse = _tmp != 0;
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        final String _tmpPrefix;
        _tmpPrefix = _cursor.getString(_cursorIndexOfPrefix);
        final String _tmpSerialNum;
        _tmpSerialNum = _cursor.getString(_cursorIndexOfSerialNum);
        _result = new LocalQrCode(_tmpQrCode,_tmpIsUse,_tmpHospitalId,_tmpPrefix,_tmpSerialNum);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every code stored for the hospital in cursor order. With no matches the list is empty
   * rather than null; a null hospitalId also gives an empty list, since hospital_id = NULL matches
   * no row.
   */
  @Override
  public List<LocalQrCode> loadQrCodeByHospitalId(String hospitalId) {
    final String _sql = "select * from qr_code where hospital_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfIsUse = _cursor.getColumnIndexOrThrow("is_use");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfPrefix = _cursor.getColumnIndexOrThrow("prefix");
      final int _cursorIndexOfSerialNum = _cursor.getColumnIndexOrThrow("serialNum");
      // Sized to the cursor's row count so that the list does not need to grow while rows are
      // added.
      final List<LocalQrCode> _result = new ArrayList<LocalQrCode>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once,
      // beginning with the first.
      while(_cursor.moveToNext()) {
        final LocalQrCode _item;
        final String _tmpQrCode;
        _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
        final boolean _tmpIsUse;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUse);
        _tmpIsUse = _tmp != 0;
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        final String _tmpPrefix;
        _tmpPrefix = _cursor.getString(_cursorIndexOfPrefix);
        final String _tmpSerialNum;
        _tmpSerialNum = _cursor.getString(_cursorIndexOfSerialNum);
        _item = new LocalQrCode(_tmpQrCode,_tmpIsUse,_tmpHospitalId,_tmpPrefix,_tmpSerialNum);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
