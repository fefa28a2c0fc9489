/*
 * Stores and queries ledger rows in a Room-managed SQLite database, and computes per-department,
 * per-hospital and per-equipment counts over the ledger, department and remote_equipment tables.
 * Writes go through two entity adapters and two shared statements that the constructor sets up
 * once and every later call reuses, and each write runs inside a transaction on the same database
 * handle. Reads bind their arguments into a pooled query, walk the cursor into LocalLedger or
 * DTOStatisticsDepartLedger objects, and then close the cursor and release the query in a finally
 * block. The paged statistics and ledger methods return a factory whose data sources all re-run
 * one query bound at call time, and Room invalidates them when a table they name changes. Every
 * read and the bulk delete filter on a hospital id, so a null id binds SQL NULL and matches no
 * rows.
 */
package com.velbevik.hais.mobile.data.source.local.dao;

import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.velbevik.hais.mobile.data.model.DTOStatisticsDepartLedger;
import com.velbevik.hais.mobile.data.model.LocalLedger;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the unchecked warnings raised by the raw EntityInsertionAdapter and
 * EntityDeletionOrUpdateAdapter field types, which are only ever called with LocalLedger values.
 */
@SuppressWarnings("unchecked")
public class LedgerDao_Impl implements LedgerDao {
  /**
   * Every statement, query and transaction in this class runs against this database. It is also
   * the invalidation tracker that the paged data sources below register with.
   */
  private final RoomDatabase __db;

  /**
   * Reused by insertAll for every row of every call. Its SQL uses INSERT OR REPLACE, so a row that
   * conflicts on a uniqueness constraint is replaced by the new values and the insert does not
   * fail.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLocalLedger;

  /**
   * Rewrites every column of the ledger row whose ledgerId matches the entity's own ledgerId. Only
   * update uses it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLocalLedger;

  /**
   * Reusable delete for deleteAll. Each acquire must be paired with a release, so the one compiled
   * statement is handed back for the next caller.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable one-column update for updateLedgerIsChangeRemark. It touches only isChangedRemark, so
   * every other column of the row keeps its stored value.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLedgerIsChangeRemark;

  /**
   * Builds both entity adapters and both shared statements up front. Each one only supplies SQL
   * text through createQuery and its bind code, and is used later by the write methods.
   */
  public LedgerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalLedger = new EntityInsertionAdapter<LocalLedger>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers used in bind below: ledgerId is 1,
        // is_use is 9 and isChangedRemark is 14. Adding or moving a column means changing both
        // places together. OR REPLACE deletes any row that conflicts on a uniqueness constraint
        // and then inserts the new one.
        return "INSERT OR REPLACE INTO `ledger`(`ledgerId`,`equ_name`,`equ_model`,`brand_name`,`assetCode`,`factory_name`,`hospital_id`,`registration_number`,`is_use`,`depart_id`,`depart_name`,`ledgerType`,`remark`,`isChangedRemark`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalLedger value) {
        // Each String field binds SQL NULL when it is absent, because a null Java string cannot be
        // passed to bindString. The same null-or-string pattern repeats for positions 1 to 13,
        // except position 9, which is a boolean.
        if (value.getLedgerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLedgerId());
        }
        if (value.getEquName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEquName());
        }
        if (value.getEquModel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEquModel());
        }
        if (value.getBrandName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBrandName());
        }
        if (value.getAssetCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAssetCode());
        }
        if (value.getFactoryName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFactoryName());
        }
        if (value.getHospitalId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHospitalId());
        }
        if (value.getRegistrationNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRegistrationNumber());
        }
        // Booleans are stored as the integer 1 or 0. Readers map them back with != 0, so a true
        // isUse is written as 1 and reads back as true.
        stmt.bindLong(9, value.isUse() ? 1L : 0L);
        if (value.getDepartId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDepartId());
        }
        if (value.getDepartName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDepartName());
        }
        if (value.getLedgerType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLedgerType());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemark());
        }
        // isChangedRemark uses the same 1/0 encoding. loadLedgerNeedUpload and
        // updateLedgerIsChangeRemark filter on and set this column with the same convention, so
        // all three must agree.
        stmt.bindLong(14, value.isChangedRemark() ? 1L : 0L);
      }
    };
    this.__updateAdapterOfLocalLedger = new EntityDeletionOrUpdateAdapter<LocalLedger>(__db) {
      @Override
      public String createQuery() {
        // Fourteen SET placeholders follow the insert column order, and a fifteenth in the WHERE
        // clause picks the row by ledgerId. If the update would break a uniqueness constraint, OR
        // REPLACE removes the conflicting row and the update goes ahead.
        return "UPDATE OR REPLACE `ledger` SET `ledgerId` = ?,`equ_name` = ?,`equ_model` = ?,`brand_name` = ?,`assetCode` = ?,`factory_name` = ?,`hospital_id` = ?,`registration_number` = ?,`is_use` = ?,`depart_id` = ?,`depart_name` = ?,`ledgerType` = ?,`remark` = ?,`isChangedRemark` = ? WHERE `ledgerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalLedger value) {
        // Positions 1 to 14 are bound exactly as in the insertion adapter, so both statements
        // write the same columns from the same getters.
        if (value.getLedgerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLedgerId());
        }
        if (value.getEquName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEquName());
        }
        if (value.getEquModel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEquModel());
        }
        if (value.getBrandName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBrandName());
        }
        if (value.getAssetCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAssetCode());
        }
        if (value.getFactoryName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFactoryName());
        }
        if (value.getHospitalId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHospitalId());
        }
        if (value.getRegistrationNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRegistrationNumber());
        }
        stmt.bindLong(9, value.isUse() ? 1L : 0L);
        if (value.getDepartId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDepartId());
        }
        if (value.getDepartName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDepartName());
        }
        if (value.getLedgerType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLedgerType());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemark());
        }
        stmt.bindLong(14, value.isChangedRemark() ? 1L : 0L);
        // Position 15 binds ledgerId again for the WHERE clause. Because SET writes that same
        // value, this adapter never changes a row's ledgerId. A null ledgerId compares against
        // NULL, which matches no row, so nothing is updated.
        if (value.getLedgerId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLedgerId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every ledger row belonging to one hospital and leaves rows of other hospitals
        // alone.
        final String _query = "delete from ledger where hospital_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLedgerIsChangeRemark = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag on one ledger row. Placeholder 1 is the flag and placeholder 2 is the
        // ledgerId, in the same order updateLedgerIsChangeRemark binds them.
        final String _query = "update ledger set isChangedRemark=? where ledgerId=?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces the whole list inside one transaction. If any row throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back every row of this call. When
   * two list entries conflict on the same key, the later insert replaces the earlier one, so the
   * last entry's values are kept.
   */
  @Override
  public void insertAll(List<LocalLedger> ledgers) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalLedger.insert(ledgers);
      // Success is marked only after every insert has returned. An exception therefore skips the
      // commit, and the finally block ends the transaction in either case.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes all fields of the given ledger over the stored row that has the same ledgerId, inside a
   * transaction. The affected-row count from handle is discarded, so a ledgerId that matches
   * nothing changes no rows and reports nothing.
   */
  @Override
  public void update(LocalLedger ledger) {
    __db.beginTransaction();
    try {
      __updateAdapterOfLocalLedger.handle(ledger);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquires the shared statement before starting the transaction, so the finally block always has
   * a statement to release. A null hospitalId binds NULL, and since hospital_id=NULL is never true
   * in SQL, the call then deletes nothing.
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
      // executeUpdateDelete returns the number of rows removed, but the method ignores it, so
      // deleting from a hospital with no rows completes the same way.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction, and the shared statement is returned for reuse
      // even if executing it threw.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Changes only isChangedRemark on one row. For example, ("L1", true) binds 1 and then "L1", and
   * the other columns of that row stay as stored. An unknown or null ledgerId changes no rows and
   * raises no error.
   */
  @Override
  public void updateLedgerIsChangeRemark(String ledgerId, boolean isChangedRemark) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLedgerIsChangeRemark.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, isChangedRemark ? 1L : 0L);
      _argIndex = 2;
      if (ledgerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, ledgerId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLedgerIsChangeRemark.release(_stmt);
    }
  }

  /**
   * Looks up one ledger by id within one hospital. Both conditions must hold, so an id that exists
   * only under another hospital gives null, as does a missing id.
   */
  @Override
  public LocalLedger loadLedger(String ledgerId, String hospitalId) {
    final String _sql = "select * from ledger where ledgerId = ? and hospital_id=?";
    // The pooled query is acquired with room for exactly two arguments, one per placeholder. It is
    // released in the finally block below so the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (ledgerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ledgerId);
    }
    _argIndex = 2;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    // The query runs here, before the try, so the finally block only ever closes a cursor that was
    // actually opened.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before any row is read. getColumnIndexOrThrow
      // throws if the result lacks one of these columns, which happens only if the table no longer
      // has it.
      final int _cursorIndexOfLedgerId = _cursor.getColumnIndexOrThrow("ledgerId");
      final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equ_name");
      final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equ_model");
      final int _cursorIndexOfBrandName = _cursor.getColumnIndexOrThrow("brand_name");
      final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("assetCode");
      final int _cursorIndexOfFactoryName = _cursor.getColumnIndexOrThrow("factory_name");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfRegistrationNumber = _cursor.getColumnIndexOrThrow("registration_number");
      final int _cursorIndexOfIsUse = _cursor.getColumnIndexOrThrow("is_use");
      final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("depart_id");
      final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("depart_name");
      final int _cursorIndexOfLedgerType = _cursor.getColumnIndexOrThrow("ledgerType");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfIsChangedRemark = _cursor.getColumnIndexOrThrow("isChangedRemark");
      final LocalLedger _result;
      // Only the first row is mapped. Any further rows with the same id and hospital pair are
      // ignored, and an empty cursor returns null.
      if(_cursor.moveToFirst()) {
        _result = new LocalLedger();
        final String _tmpLedgerId;
        // getString returns null for a SQL NULL value, so absent text columns come back as null
        // fields on the LocalLedger.
        _tmpLedgerId = _cursor.getString(_cursorIndexOfLedgerId);
        _result.setLedgerId(_tmpLedgerId);
        final String _tmpEquName;
        _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
        _result.setEquName(_tmpEquName);
        final String _tmpEquModel;
        _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
        _result.setEquModel(_tmpEquModel);
        final String _tmpBrandName;
        _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        _result.setBrandName(_tmpBrandName);
        final String _tmpAssetCode;
        _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
        _result.setAssetCode(_tmpAssetCode);
        final String _tmpFactoryName;
        _tmpFactoryName = _cursor.getString(_cursorIndexOfFactoryName);
        _result.setFactoryName(_tmpFactoryName);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        _result.setHospitalId(_tmpHospitalId);
        final String _tmpRegistrationNumber;
        _tmpRegistrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
        _result.setRegistrationNumber(_tmpRegistrationNumber);
        final boolean _tmpIsUse;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUse);
        // Any non-zero stored value maps to true, so 1 reads as true and 0 reads as false.
        _tmpIsUse = _tmp != 0;
        _result.setUse(_tmpIsUse);
        final String _tmpDepartId;
        _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
        _result.setDepartId(_tmpDepartId);
        final String _tmpDepartName;
        _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
        _result.setDepartName(_tmpDepartName);
        final String _tmpLedgerType;
        _tmpLedgerType = _cursor.getString(_cursorIndexOfLedgerType);
        _result.setLedgerType(_tmpLedgerType);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _result.setRemark(_tmpRemark);
        final boolean _tmpIsChangedRemark;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChangedRemark);
        _tmpIsChangedRemark = _tmp_1 != 0;
        _result.setChangedRemark(_tmpIsChangedRemark);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if mapping throws. A released query
      // can be handed to a later acquire, so it must not be used after this point.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every ledger of the hospital whose assetCode contains the given text, using LIKE with
   * % on both sides. "23" matches "A-1234" and "23" but not "A-1324". An empty string matches
   * every non-null assetCode of the hospital, while null turns the whole pattern into NULL and
   * matches nothing.
   */
  @Override
  public List<LocalLedger> loadLedgersByAssetNumber(String assetNumber, String hospitalId) {
    final String _sql = "select * from ledger where hospital_id=? and assetCode like '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The placeholders run hospital first and asset text second, which is the reverse of the
    // parameter order, so the bindings below follow the SQL and not the signature.
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (assetNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, assetNumber);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLedgerId = _cursor.getColumnIndexOrThrow("ledgerId");
      final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equ_name");
      final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equ_model");
      final int _cursorIndexOfBrandName = _cursor.getColumnIndexOrThrow("brand_name");
      final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("assetCode");
      final int _cursorIndexOfFactoryName = _cursor.getColumnIndexOrThrow("factory_name");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfRegistrationNumber = _cursor.getColumnIndexOrThrow("registration_number");
      final int _cursorIndexOfIsUse = _cursor.getColumnIndexOrThrow("is_use");
      final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("depart_id");
      final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("depart_name");
      final int _cursorIndexOfLedgerType = _cursor.getColumnIndexOrThrow("ledgerType");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfIsChangedRemark = _cursor.getColumnIndexOrThrow("isChangedRemark");
      // The list is sized to the cursor's row count up front. An empty result yields an empty
      // list, never null.
      final List<LocalLedger> _result = new ArrayList<LocalLedger>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalLedger _item;
        _item = new LocalLedger();
        final String _tmpLedgerId;
        _tmpLedgerId = _cursor.getString(_cursorIndexOfLedgerId);
        _item.setLedgerId(_tmpLedgerId);
        final String _tmpEquName;
        _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
        _item.setEquName(_tmpEquName);
        final String _tmpEquModel;
        _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
        _item.setEquModel(_tmpEquModel);
        final String _tmpBrandName;
        _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        _item.setBrandName(_tmpBrandName);
        final String _tmpAssetCode;
        _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
        _item.setAssetCode(_tmpAssetCode);
        final String _tmpFactoryName;
        _tmpFactoryName = _cursor.getString(_cursorIndexOfFactoryName);
        _item.setFactoryName(_tmpFactoryName);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        _item.setHospitalId(_tmpHospitalId);
        final String _tmpRegistrationNumber;
        _tmpRegistrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
        _item.setRegistrationNumber(_tmpRegistrationNumber);
        final boolean _tmpIsUse;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUse);
        _tmpIsUse = _tmp != 0;
        _item.setUse(_tmpIsUse);
        final String _tmpDepartId;
        _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
        _item.setDepartId(_tmpDepartId);
        final String _tmpDepartName;
        _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
        _item.setDepartName(_tmpDepartName);
        final String _tmpLedgerType;
        _tmpLedgerType = _cursor.getString(_cursorIndexOfLedgerType);
        _item.setLedgerType(_tmpLedgerType);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final boolean _tmpIsChangedRemark;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChangedRemark);
        _tmpIsChangedRemark = _tmp_1 != 0;
        _item.setChangedRemark(_tmpIsChangedRemark);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every ledger row of one hospital, in the order SQLite returns them, with each row
   * mapped field by field the same way as in loadLedger. A null hospitalId gives an empty list.
   */
  @Override
  public List<LocalLedger> loadLedgersByHospitalId(String hospitalId) {
    final String _sql = "select * from ledger where hospital_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLedgerId = _cursor.getColumnIndexOrThrow("ledgerId");
      final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equ_name");
      final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equ_model");
      final int _cursorIndexOfBrandName = _cursor.getColumnIndexOrThrow("brand_name");
      final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("assetCode");
      final int _cursorIndexOfFactoryName = _cursor.getColumnIndexOrThrow("factory_name");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfRegistrationNumber = _cursor.getColumnIndexOrThrow("registration_number");
      final int _cursorIndexOfIsUse = _cursor.getColumnIndexOrThrow("is_use");
      final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("depart_id");
      final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("depart_name");
      final int _cursorIndexOfLedgerType = _cursor.getColumnIndexOrThrow("ledgerType");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfIsChangedRemark = _cursor.getColumnIndexOrThrow("isChangedRemark");
      // Sized to the row count so adding every mapped row needs no regrowth.
      final List<LocalLedger> _result = new ArrayList<LocalLedger>(_cursor.getCount());
      // moveToNext starts from the position before the first row, so each row is visited exactly
      // once and the loop stops after the last.
      while(_cursor.moveToNext()) {
        final LocalLedger _item;
        _item = new LocalLedger();
        final String _tmpLedgerId;
        _tmpLedgerId = _cursor.getString(_cursorIndexOfLedgerId);
        _item.setLedgerId(_tmpLedgerId);
        final String _tmpEquName;
        _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
        _item.setEquName(_tmpEquName);
        final String _tmpEquModel;
        _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
        _item.setEquModel(_tmpEquModel);
        final String _tmpBrandName;
        _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        _item.setBrandName(_tmpBrandName);
        final String _tmpAssetCode;
        _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
        _item.setAssetCode(_tmpAssetCode);
        final String _tmpFactoryName;
        _tmpFactoryName = _cursor.getString(_cursorIndexOfFactoryName);
        _item.setFactoryName(_tmpFactoryName);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        _item.setHospitalId(_tmpHospitalId);
        final String _tmpRegistrationNumber;
        _tmpRegistrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
        _item.setRegistrationNumber(_tmpRegistrationNumber);
        final boolean _tmpIsUse;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUse);
        _tmpIsUse = _tmp != 0;
        _item.setUse(_tmpIsUse);
        final String _tmpDepartId;
        _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
        _item.setDepartId(_tmpDepartId);
        final String _tmpDepartName;
        _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
        _item.setDepartName(_tmpDepartName);
        final String _tmpLedgerType;
        _tmpLedgerType = _cursor.getString(_cursorIndexOfLedgerType);
        _item.setLedgerType(_tmpLedgerType);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final boolean _tmpIsChangedRemark;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChangedRemark);
        _tmpIsChangedRemark = _tmp_1 != 0;
        _item.setChangedRemark(_tmpIsChangedRemark);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts all ledger rows of a hospital. An aggregate with no GROUP BY always returns exactly one
   * row, so the zero fallback below applies only if the cursor comes back empty.
   */
  @Override
  public int countLedgers(String hospitalId) {
    final String _sql = "select count(1) from ledger where hospital_id=?";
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
      if(_cursor.moveToFirst()) {
        // Column 0 holds the single count(1) value. For example, three rows for the hospital give
        // 3.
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

  /**
   * Counts the hospital's rows whose ledgerType has any non-null value. With rows typed null,
   * 'LEDGER_EXIST' and 'ALL_EXIST', the result is 2, and countLedgers minus this gives the untyped
   * count of 1.
   */
  @Override
  public int countAlreadyLedgers(String hospitalId) {
    final String _sql = "select count(1) from ledger where hospital_id=? and ledgerType is not null";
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

  /**
   * Counts the hospital's rows whose is_use equals the given boolean, encoded as 1 or 0 the same
   * way the adapters store it. If every stored is_use is 0 or 1, the true and false counts add up
   * to countLedgers.
   */
  @Override
  public int countAllExistLedgers(String hospitalId, boolean isUse) {
    final String _sql = "select count(1) from ledger where hospital_id=? and is_use=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    final int _tmp;
    // The flag is bound as an integer so it can be compared with the stored 1/0 encoding.
    _tmp = isUse ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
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

  /**
   * Counts the hospital's rows whose ledgerType equals the given string exactly. Passing null does
   * not count untyped rows: ledgerType=NULL is never true, so the result is 0. The untyped count
   * is countLedgers minus countAlreadyLedgers.
   */
  @Override
  public int countLedgerExist(String hospitalId, String ledgerType) {
    final String _sql = "select count(1) from ledger where hospital_id=? and ledgerType=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (ledgerType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ledgerType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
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

  /**
   * Builds one statistics row per department of the hospital, ordered by department name, for the
   * paging library. The query is bound once here and shared by every data source the returned
   * factory creates, so the hospital stays fixed for the life of the factory.
   */
  @Override
  public DataSource.Factory<Integer, DTOStatisticsDepartLedger> statisticsGroupByDepart(
      String hospitalId) {
    // Department c drives the result and is joined by name to two aggregates. Subquery a counts
    // ledger rows per department: total by ledgerId, untyped, typed, and typed 'LEDGER_EXIST'.
    // Subquery b counts remote_equipment rows per department, split by whether legderId is null.
    // For ledger types null, 'LEDGER_EXIST' and 'ALL_EXIST', a gives total 3, not 1, already 2 and
    // ledgerExist 1.
    final String _sql = "SELECT c.departName AS departName,a.ledgerTotalNum AS ledgerTotalNum,a.notLedgerNum AS notTotalNum,a.alreadyLedgerNum AS alreadyTotalNum,b.realityExistNum AS realityExistNum,b.allExistLedgerNum AS allExistNum, a.ledgerExistNum AS ledgerExistNum"+
            " FROM  department c\n" +
            "left join (SELECT hd.departName,count(ld.ledgerId) AS ledgerTotalNum,sum(CASE WHEN ld.ledgerType IS NULL THEN 1 ELSE 0 END) AS notLedgerNum,sum(CASE WHEN ld.ledgerType IS NOT NULL THEN 1 ELSE 0 END) AS alreadyLedgerNum,sum(case when ld.ledgerType = 'LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum "+
            " FROM department hd LEFT JOIN ledger ld ON ld.depart_name = hd.departName WHERE hd.hospitalId = ? AND ld.hospital_id = ? GROUP BY hd.departName) a on c.departName = a.departName\n"+
            "left join (SELECT hd.departName,sum(CASE WHEN he.legderId IS NULL THEN 1 ELSE 0 END) AS realityExistNum,sum(CASE WHEN he.legderId IS NOT NULL THEN 1 ELSE 0 END) AS allExistLedgerNum FROM department hd LEFT JOIN remote_equipment he ON hd.departName = he.departName WHERE hd.hospitalId = ? AND he.hospitalId = ? GROUP BY hd.departName) b on c.departName = b.departName"+
            " where c.hospitalId=? order by c.departName";
    // Five placeholders, all the hospital id: two in a, two in b and one in the outer WHERE. The
    // count passed to acquire must match that number.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 3;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 4;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 5;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    // The pager asks this factory for a new data source each time the previous one is invalidated.
    // Every data source reuses the same bound statement.
    return new DataSource.Factory<Integer, DTOStatisticsDepartLedger>() {
      @Override
      public LimitOffsetDataSource<DTOStatisticsDepartLedger> create() {
        // Each data source pages by wrapping the statement in LIMIT and OFFSET. The three table
        // names tell Room which writes invalidate it, so a change to ledger, department or
        // remote_equipment makes the pager reload. The ORDER BY keeps row offsets stable from one
        // page load to the next.
        return new LimitOffsetDataSource<DTOStatisticsDepartLedger>(__db, _statement, false, "department","ledger","remote_equipment") {
          @Override
          protected List<DTOStatisticsDepartLedger> convertRows(Cursor cursor) {
            final int _cursorIndexOfDepartName = cursor.getColumnIndexOrThrow("departName");
            final int _cursorIndexOfLedgerTotalNum = cursor.getColumnIndexOrThrow("ledgerTotalNum");
            final int _cursorIndexOfNotTotalNum = cursor.getColumnIndexOrThrow("notTotalNum");
            final int _cursorIndexOfAlreadyTotalNum = cursor.getColumnIndexOrThrow("alreadyTotalNum");
            final int _cursorIndexOfRealityExistNum = cursor.getColumnIndexOrThrow("realityExistNum");
            final int _cursorIndexOfAllExistNum = cursor.getColumnIndexOrThrow("allExistNum");
            final int _cursorIndexOfLedgerExistNum = cursor.getColumnIndexOrThrow("ledgerExistNum");
            // Sized to the rows in this page, not to the whole result.
            final List<DTOStatisticsDepartLedger> _res = new ArrayList<DTOStatisticsDepartLedger>(cursor.getCount());
            while(cursor.moveToNext()) {
              final DTOStatisticsDepartLedger _item;
              _item = new DTOStatisticsDepartLedger();
              final String _tmpDepartName;
              _tmpDepartName = cursor.getString(_cursorIndexOfDepartName);
              _item.setDepartName(_tmpDepartName);
              final int _tmpLedgerTotalNum;
              _tmpLedgerTotalNum = cursor.getInt(_cursorIndexOfLedgerTotalNum);
              _item.setLedgerTotalNum(_tmpLedgerTotalNum);
              final int _tmpNotTotalNum;
              _tmpNotTotalNum = cursor.getInt(_cursorIndexOfNotTotalNum);
              _item.setNotTotalNum(_tmpNotTotalNum);
              final int _tmpAlreadyTotalNum;
              _tmpAlreadyTotalNum = cursor.getInt(_cursorIndexOfAlreadyTotalNum);
              _item.setAlreadyTotalNum(_tmpAlreadyTotalNum);
              final int _tmpRealityExistNum;
              _tmpRealityExistNum = cursor.getInt(_cursorIndexOfRealityExistNum);
              _item.setRealityExistNum(_tmpRealityExistNum);
              final int _tmpAllExistNum;
              _tmpAllExistNum = cursor.getInt(_cursorIndexOfAllExistNum);
              _item.setAllExistNum(_tmpAllExistNum);
              final int _tmpLedgerExistNum;
              _tmpLedgerExistNum = cursor.getInt(_cursorIndexOfLedgerExistNum);
              _item.setLedgerExistNum(_tmpLedgerExistNum);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  /**
   * Gives the same per-department statistics as statisticsGroupByDepart, limited to departments
   * whose name contains departName, so "Lab" keeps "Lab" and "Central Lab". The substring filter
   * applies only to the outer department table, so each kept department's counts match the
   * unfiltered query.
   */
  @Override
  public DataSource.Factory<Integer, DTOStatisticsDepartLedger> statisticsGroupByDepartFilter(
      String hospitalId, String departName) {
    // Identical to the unfiltered query apart from the extra LIKE condition on c.departName in the
    // outer WHERE clause.
    final String _sql = "SELECT c.departName AS departName,a.ledgerTotalNum AS ledgerTotalNum,a.notLedgerNum AS notTotalNum,a.alreadyLedgerNum AS alreadyTotalNum,b.realityExistNum AS realityExistNum,b.allExistLedgerNum AS allExistNum, a.ledgerExistNum AS ledgerExistNum"+
            " FROM  department c\n" +
            "left join (SELECT hd.departName,count(ld.ledgerId) AS ledgerTotalNum,sum(CASE WHEN ld.ledgerType IS NULL THEN 1 ELSE 0 END) AS notLedgerNum,sum(CASE WHEN ld.ledgerType IS NOT NULL THEN 1 ELSE 0 END) AS alreadyLedgerNum,sum(case when ld.ledgerType = 'LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum "+
            " FROM department hd LEFT JOIN ledger ld ON ld.depart_name = hd.departName WHERE hd.hospitalId = ? AND ld.hospital_id = ? GROUP BY hd.departName) a on c.departName = a.departName\n"+
            "left join (SELECT hd.departName,sum(CASE WHEN he.legderId IS NULL THEN 1 ELSE 0 END) AS realityExistNum,sum(CASE WHEN he.legderId IS NOT NULL THEN 1 ELSE 0 END) AS allExistLedgerNum FROM department hd LEFT JOIN remote_equipment he ON hd.departName = he.departName WHERE hd.hospitalId = ? AND he.hospitalId = ? GROUP BY hd.departName) b on c.departName = b.departName"+
            " where c.hospitalId=? and c.departName like '%' || ? || '%' order by c.departName";
    // Six arguments: the hospital id at positions 1 to 5 in the same order as the unfiltered
    // query, then the name fragment at position 6 for the outer LIKE.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 3;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 4;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 5;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 6;
    if (departName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departName);
    }
    return new DataSource.Factory<Integer, DTOStatisticsDepartLedger>() {
      @Override
      public LimitOffsetDataSource<DTOStatisticsDepartLedger> create() {
        // Invalidated by writes to the same three tables as the unfiltered factory, so both views
        // refresh together.
        return new LimitOffsetDataSource<DTOStatisticsDepartLedger>(__db, _statement, false, "department","ledger","remote_equipment") {
          @Override
          protected List<DTOStatisticsDepartLedger> convertRows(Cursor cursor) {
            final int _cursorIndexOfDepartName = cursor.getColumnIndexOrThrow("departName");
            final int _cursorIndexOfLedgerTotalNum = cursor.getColumnIndexOrThrow("ledgerTotalNum");
            final int _cursorIndexOfNotTotalNum = cursor.getColumnIndexOrThrow("notTotalNum");
            final int _cursorIndexOfAlreadyTotalNum = cursor.getColumnIndexOrThrow("alreadyTotalNum");
            final int _cursorIndexOfRealityExistNum = cursor.getColumnIndexOrThrow("realityExistNum");
            final int _cursorIndexOfAllExistNum = cursor.getColumnIndexOrThrow("allExistNum");
            final int _cursorIndexOfLedgerExistNum = cursor.getColumnIndexOrThrow("ledgerExistNum");
            final List<DTOStatisticsDepartLedger> _res = new ArrayList<DTOStatisticsDepartLedger>(cursor.getCount());
            while(cursor.moveToNext()) {
              final DTOStatisticsDepartLedger _item;
              _item = new DTOStatisticsDepartLedger();
              final String _tmpDepartName;
              _tmpDepartName = cursor.getString(_cursorIndexOfDepartName);
              _item.setDepartName(_tmpDepartName);
              final int _tmpLedgerTotalNum;
              _tmpLedgerTotalNum = cursor.getInt(_cursorIndexOfLedgerTotalNum);
              _item.setLedgerTotalNum(_tmpLedgerTotalNum);
              final int _tmpNotTotalNum;
              _tmpNotTotalNum = cursor.getInt(_cursorIndexOfNotTotalNum);
              _item.setNotTotalNum(_tmpNotTotalNum);
              final int _tmpAlreadyTotalNum;
              _tmpAlreadyTotalNum = cursor.getInt(_cursorIndexOfAlreadyTotalNum);
              _item.setAlreadyTotalNum(_tmpAlreadyTotalNum);
              final int _tmpRealityExistNum;
              _tmpRealityExistNum = cursor.getInt(_cursorIndexOfRealityExistNum);
              _item.setRealityExistNum(_tmpRealityExistNum);
              final int _tmpAllExistNum;
              _tmpAllExistNum = cursor.getInt(_cursorIndexOfAllExistNum);
              _item.setAllExistNum(_tmpAllExistNum);
              final int _tmpLedgerExistNum;
              _tmpLedgerExistNum = cursor.getInt(_cursorIndexOfLedgerExistNum);
              _item.setLedgerExistNum(_tmpLedgerExistNum);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  /**
   * Computes the statistics for one department, matched by exact name rather than by substring,
   * and returns them as a single row. Subqueries a and b aggregate with no GROUP BY, so each gives
   * exactly one row, and joining those two rows with a comma gives one row.
   */
  @Override
  public DTOStatisticsDepartLedger statisticsLedgerByDepartName(String hospitalId,
      String departName) {
    // Both subqueries filter on the hospital and the exact department name. When nothing matches,
    // count returns 0, while the sums and the bare departName column come back as NULL.
    final String _sql = "select a.departName AS departName,a.ledgerTotalNum AS ledgerTotalNum,a.notLedgerNum AS notTotalNum,a.alreadyLedgerNum AS alreadyTotalNum,b.realityExistNum AS realityExistNum,b.allExistLedgerNum AS allExistNum, a.ledgerExistNum AS ledgerExistNum"+
            " from (SELECT hd.departName,count(ld.ledgerId) AS ledgerTotalNum,sum(CASE WHEN ld.ledgerType IS NULL THEN 1 ELSE 0 END) AS notLedgerNum,sum(CASE WHEN ld.ledgerType IS NOT NULL THEN 1 ELSE 0 END) AS alreadyLedgerNum,sum(case when ld.ledgerType = 'LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum "+
            " FROM department hd LEFT JOIN ledger ld ON ld.depart_name = hd.departName WHERE hd.hospitalId = ? AND ld.hospital_id = ? and hd.departName=?) a,\n"+
            "(SELECT hd.departName,sum(CASE WHEN he.legderId IS NULL THEN 1 ELSE 0 END) AS realityExistNum,sum(CASE WHEN he.legderId IS NOT NULL THEN 1 ELSE 0 END) AS allExistLedgerNum FROM department hd LEFT JOIN remote_equipment he ON hd.departName = he.departName WHERE hd.hospitalId = ? AND he.hospitalId = ? and hd.departName=?) b";
    // Arguments follow placeholder order: hospital, hospital and name for a, then hospital,
    // hospital and name for b. Reordering the SQL means reordering these bindings.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 3;
    if (departName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departName);
    }
    _argIndex = 4;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 5;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 6;
    if (departName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("departName");
      final int _cursorIndexOfLedgerTotalNum = _cursor.getColumnIndexOrThrow("ledgerTotalNum");
      final int _cursorIndexOfNotTotalNum = _cursor.getColumnIndexOrThrow("notTotalNum");
      final int _cursorIndexOfAlreadyTotalNum = _cursor.getColumnIndexOrThrow("alreadyTotalNum");
      final int _cursorIndexOfRealityExistNum = _cursor.getColumnIndexOrThrow("realityExistNum");
      final int _cursorIndexOfAllExistNum = _cursor.getColumnIndexOrThrow("allExistNum");
      final int _cursorIndexOfLedgerExistNum = _cursor.getColumnIndexOrThrow("ledgerExistNum");
      final DTOStatisticsDepartLedger _result;
      // Reads the single aggregate row, using getInt for every count column.
      if(_cursor.moveToFirst()) {
        _result = new DTOStatisticsDepartLedger();
        final String _tmpDepartName;
        _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
        _result.setDepartName(_tmpDepartName);
        final int _tmpLedgerTotalNum;
        _tmpLedgerTotalNum = _cursor.getInt(_cursorIndexOfLedgerTotalNum);
        _result.setLedgerTotalNum(_tmpLedgerTotalNum);
        final int _tmpNotTotalNum;
        _tmpNotTotalNum = _cursor.getInt(_cursorIndexOfNotTotalNum);
        _result.setNotTotalNum(_tmpNotTotalNum);
        final int _tmpAlreadyTotalNum;
        _tmpAlreadyTotalNum = _cursor.getInt(_cursorIndexOfAlreadyTotalNum);
        _result.setAlreadyTotalNum(_tmpAlreadyTotalNum);
        final int _tmpRealityExistNum;
        _tmpRealityExistNum = _cursor.getInt(_cursorIndexOfRealityExistNum);
        _result.setRealityExistNum(_tmpRealityExistNum);
        final int _tmpAllExistNum;
        _tmpAllExistNum = _cursor.getInt(_cursorIndexOfAllExistNum);
        _result.setAllExistNum(_tmpAllExistNum);
        final int _tmpLedgerExistNum;
        _tmpLedgerExistNum = _cursor.getInt(_cursorIndexOfLedgerExistNum);
        _result.setLedgerExistNum(_tmpLedgerExistNum);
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
   * Computes hospital-wide totals as one row whose departName is a fixed literal label. Inner
   * subqueries a and b aggregate over every department of the hospital with no GROUP BY, so each
   * gives one row, and the outer sums return that one joined row under the DTO's column names.
   */
  @Override
  public DTOStatisticsDepartLedger statisticsLedgerByHospital(String hospitalId) {
    // The quoted token in the outer select supplies departName and is the same on every call.
    // Because the outer sums run over a single inner row, they pass its values through unchanged:
    // an inner ledgerTotalNum of 40 comes out as 40.
    final String _sql = "select \"全院\" as departName, sum(c.ledgerTotalNum) as ledgerTotalNum,sum(c.notTotalNum) as notTotalNum,sum(c.alreadyTotalNum) as alreadyTotalNum,sum(c.realityExistNum) as realityExistNum,sum(c.allExistNum) as allExistNum,sum(c.ledgerExistNum) as ledgerExistNum "+
            " from (select a.departName AS departName,a.ledgerTotalNum AS ledgerTotalNum,a.notLedgerNum AS notTotalNum,a.alreadyLedgerNum AS alreadyTotalNum,b.realityExistNum AS realityExistNum,b.allExistLedgerNum AS allExistNum, a.ledgerExistNum AS ledgerExistNum"+
            " from (SELECT hd.departName,count(ld.ledgerId) AS ledgerTotalNum,sum(CASE WHEN ld.ledgerType IS NULL THEN 1 ELSE 0 END) AS notLedgerNum,sum(CASE WHEN ld.ledgerType IS NOT NULL THEN 1 ELSE 0 END) AS alreadyLedgerNum,sum(case when ld.ledgerType = 'LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum "+
            " FROM department hd LEFT JOIN ledger ld ON ld.depart_name = hd.departName WHERE hd.hospitalId = ? AND ld.hospital_id = ?) a,\n" +
            "            (SELECT hd.departName,sum(CASE WHEN he.legderId IS NULL THEN 1 ELSE 0 END) AS realityExistNum,sum(CASE WHEN he.legderId IS NOT NULL THEN 1 ELSE 0 END) AS allExistLedgerNum FROM department hd LEFT JOIN remote_equipment he ON hd.departName = he.departName WHERE hd.hospitalId = ? AND he.hospitalId = ?) b) c";
    // Four hospital-id placeholders, two in a and two in b, bound in that order below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 3;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 4;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("departName");
      final int _cursorIndexOfLedgerTotalNum = _cursor.getColumnIndexOrThrow("ledgerTotalNum");
      final int _cursorIndexOfNotTotalNum = _cursor.getColumnIndexOrThrow("notTotalNum");
      final int _cursorIndexOfAlreadyTotalNum = _cursor.getColumnIndexOrThrow("alreadyTotalNum");
      final int _cursorIndexOfRealityExistNum = _cursor.getColumnIndexOrThrow("realityExistNum");
      final int _cursorIndexOfAllExistNum = _cursor.getColumnIndexOrThrow("allExistNum");
      final int _cursorIndexOfLedgerExistNum = _cursor.getColumnIndexOrThrow("ledgerExistNum");
      final DTOStatisticsDepartLedger _result;
      if(_cursor.moveToFirst()) {
        _result = new DTOStatisticsDepartLedger();
        final String _tmpDepartName;
        _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
        _result.setDepartName(_tmpDepartName);
        final int _tmpLedgerTotalNum;
        _tmpLedgerTotalNum = _cursor.getInt(_cursorIndexOfLedgerTotalNum);
        _result.setLedgerTotalNum(_tmpLedgerTotalNum);
        final int _tmpNotTotalNum;
        _tmpNotTotalNum = _cursor.getInt(_cursorIndexOfNotTotalNum);
        _result.setNotTotalNum(_tmpNotTotalNum);
        final int _tmpAlreadyTotalNum;
        _tmpAlreadyTotalNum = _cursor.getInt(_cursorIndexOfAlreadyTotalNum);
        _result.setAlreadyTotalNum(_tmpAlreadyTotalNum);
        final int _tmpRealityExistNum;
        _tmpRealityExistNum = _cursor.getInt(_cursorIndexOfRealityExistNum);
        _result.setRealityExistNum(_tmpRealityExistNum);
        final int _tmpAllExistNum;
        _tmpAllExistNum = _cursor.getInt(_cursorIndexOfAllExistNum);
        _result.setAllExistNum(_tmpAllExistNum);
        final int _tmpLedgerExistNum;
        _tmpLedgerExistNum = _cursor.getInt(_cursorIndexOfLedgerExistNum);
        _result.setLedgerExistNum(_tmpLedgerExistNum);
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
   * Breaks one department's ledger rows down by equipment name, giving one paged row per distinct
   * non-empty equ_name. Here the DTO's departName field carries the equipment name, and
   * realityExistNum is the constant 0 because this query reads only the ledger table.
   */
  @Override
  public DataSource.Factory<Integer, DTOStatisticsDepartLedger> statisticsAllLedgerForDepartDetail(
      String hospitalId, String departName) {
    // For each group, ledgerTotalNum counts non-null ledgerId values, and alreadyTotalNum and
    // notTotalNum split rows by whether ledgerType is set. Two "Pump" rows typed null and
    // 'ALL_EXIST' give total 2, already 1, not 1, allExist 1 and ledgerExist 0. Rows with a null
    // or empty equ_name are left out.
    final String _sql = "select equ_name as departName,count(ledgerId) as ledgerTotalNum,sum(case when ledgerType is not null then 1 else 0 end) as alreadyTotalNum,sum(case when ledgerType is null then 1 else 0 end) as notTotalNum,sum(case when ledgerType='ALL_EXIST' then 1 else 0 end) as allExistNum,sum(case when ledgerType='LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum,0 as realityExistNum from ledger where hospital_id=? and depart_name=? and equ_name is not null and equ_name != '' group by equ_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (departName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departName);
    }
    return new DataSource.Factory<Integer, DTOStatisticsDepartLedger>() {
      @Override
      public LimitOffsetDataSource<DTOStatisticsDepartLedger> create() {
        // Only the ledger table is observed, because this query reads neither department nor
        // remote_equipment.
        return new LimitOffsetDataSource<DTOStatisticsDepartLedger>(__db, _statement, false, "ledger") {
          @Override
          protected List<DTOStatisticsDepartLedger> convertRows(Cursor cursor) {
            // Columns are found by alias, so it does not matter that this select lists
            // alreadyTotalNum before notTotalNum.
            final int _cursorIndexOfDepartName = cursor.getColumnIndexOrThrow("departName");
            final int _cursorIndexOfLedgerTotalNum = cursor.getColumnIndexOrThrow("ledgerTotalNum");
            final int _cursorIndexOfAlreadyTotalNum = cursor.getColumnIndexOrThrow("alreadyTotalNum");
            final int _cursorIndexOfNotTotalNum = cursor.getColumnIndexOrThrow("notTotalNum");
            final int _cursorIndexOfAllExistNum = cursor.getColumnIndexOrThrow("allExistNum");
            final int _cursorIndexOfLedgerExistNum = cursor.getColumnIndexOrThrow("ledgerExistNum");
            final int _cursorIndexOfRealityExistNum = cursor.getColumnIndexOrThrow("realityExistNum");
            final List<DTOStatisticsDepartLedger> _res = new ArrayList<DTOStatisticsDepartLedger>(cursor.getCount());
            while(cursor.moveToNext()) {
              final DTOStatisticsDepartLedger _item;
              _item = new DTOStatisticsDepartLedger();
              final String _tmpDepartName;
              _tmpDepartName = cursor.getString(_cursorIndexOfDepartName);
              _item.setDepartName(_tmpDepartName);
              final int _tmpLedgerTotalNum;
              _tmpLedgerTotalNum = cursor.getInt(_cursorIndexOfLedgerTotalNum);
              _item.setLedgerTotalNum(_tmpLedgerTotalNum);
              final int _tmpAlreadyTotalNum;
              _tmpAlreadyTotalNum = cursor.getInt(_cursorIndexOfAlreadyTotalNum);
              _item.setAlreadyTotalNum(_tmpAlreadyTotalNum);
              final int _tmpNotTotalNum;
              _tmpNotTotalNum = cursor.getInt(_cursorIndexOfNotTotalNum);
              _item.setNotTotalNum(_tmpNotTotalNum);
              final int _tmpAllExistNum;
              _tmpAllExistNum = cursor.getInt(_cursorIndexOfAllExistNum);
              _item.setAllExistNum(_tmpAllExistNum);
              final int _tmpLedgerExistNum;
              _tmpLedgerExistNum = cursor.getInt(_cursorIndexOfLedgerExistNum);
              _item.setLedgerExistNum(_tmpLedgerExistNum);
              final int _tmpRealityExistNum;
              _tmpRealityExistNum = cursor.getInt(_cursorIndexOfRealityExistNum);
              _item.setRealityExistNum(_tmpRealityExistNum);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  /**
   * Gives the same per-equipment breakdown, restricted to rows whose ledgerType is null. In every
   * returned row, alreadyTotalNum, allExistNum and ledgerExistNum are therefore 0 and notTotalNum
   * equals the group's row count. An equipment name appears only if it has at least one untyped
   * row.
   */
  @Override
  public DataSource.Factory<Integer, DTOStatisticsDepartLedger> statisticsAllLedgerForDepartDetailByNoExist(
      String hospitalId, String departName) {
    final String _sql = "select equ_name as departName,count(ledgerId) as ledgerTotalNum,sum(case when ledgerType is not null then 1 else 0 end) as alreadyTotalNum,sum(case when ledgerType is null then 1 else 0 end) as notTotalNum,sum(case when ledgerType='ALL_EXIST' then 1 else 0 end) as allExistNum,sum(case when ledgerType='LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum,0 as realityExistNum from ledger where hospital_id=? and depart_name=? and equ_name is not null and equ_name != '' and ledgerType is null group by equ_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (departName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departName);
    }
    return new DataSource.Factory<Integer, DTOStatisticsDepartLedger>() {
      @Override
      public LimitOffsetDataSource<DTOStatisticsDepartLedger> create() {
        // Reloads when the ledger table changes, for example after a row gains a ledgerType and so
        // drops out of this filtered set.
        return new LimitOffsetDataSource<DTOStatisticsDepartLedger>(__db, _statement, false, "ledger") {
          @Override
          protected List<DTOStatisticsDepartLedger> convertRows(Cursor cursor) {
            final int _cursorIndexOfDepartName = cursor.getColumnIndexOrThrow("departName");
            final int _cursorIndexOfLedgerTotalNum = cursor.getColumnIndexOrThrow("ledgerTotalNum");
            final int _cursorIndexOfAlreadyTotalNum = cursor.getColumnIndexOrThrow("alreadyTotalNum");
            final int _cursorIndexOfNotTotalNum = cursor.getColumnIndexOrThrow("notTotalNum");
            final int _cursorIndexOfAllExistNum = cursor.getColumnIndexOrThrow("allExistNum");
            final int _cursorIndexOfLedgerExistNum = cursor.getColumnIndexOrThrow("ledgerExistNum");
            final int _cursorIndexOfRealityExistNum = cursor.getColumnIndexOrThrow("realityExistNum");
            final List<DTOStatisticsDepartLedger> _res = new ArrayList<DTOStatisticsDepartLedger>(cursor.getCount());
            while(cursor.moveToNext()) {
              final DTOStatisticsDepartLedger _item;
              _item = new DTOStatisticsDepartLedger();
              final String _tmpDepartName;
              _tmpDepartName = cursor.getString(_cursorIndexOfDepartName);
              _item.setDepartName(_tmpDepartName);
              final int _tmpLedgerTotalNum;
              _tmpLedgerTotalNum = cursor.getInt(_cursorIndexOfLedgerTotalNum);
              _item.setLedgerTotalNum(_tmpLedgerTotalNum);
              final int _tmpAlreadyTotalNum;
              _tmpAlreadyTotalNum = cursor.getInt(_cursorIndexOfAlreadyTotalNum);
              _item.setAlreadyTotalNum(_tmpAlreadyTotalNum);
              final int _tmpNotTotalNum;
              _tmpNotTotalNum = cursor.getInt(_cursorIndexOfNotTotalNum);
              _item.setNotTotalNum(_tmpNotTotalNum);
              final int _tmpAllExistNum;
              _tmpAllExistNum = cursor.getInt(_cursorIndexOfAllExistNum);
              _item.setAllExistNum(_tmpAllExistNum);
              final int _tmpLedgerExistNum;
              _tmpLedgerExistNum = cursor.getInt(_cursorIndexOfLedgerExistNum);
              _item.setLedgerExistNum(_tmpLedgerExistNum);
              final int _tmpRealityExistNum;
              _tmpRealityExistNum = cursor.getInt(_cursorIndexOfRealityExistNum);
              _item.setRealityExistNum(_tmpRealityExistNum);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  /**
   * Gives the per-equipment breakdown restricted to rows whose ledgerType is one of the given
   * values. The IN list has as many placeholders as the list has entries at call time, so the SQL
   * text changes from call to call and is built with a StringBuilder.
   */
  @Override
  public DataSource.Factory<Integer, DTOStatisticsDepartLedger> statisticsAllLedgerForDepartDetailByLedgerType(
      String hospitalId, String departName, List<String> ledgerTypes) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select equ_name as departName,count(ledgerId) as ledgerTotalNum,sum(case when ledgerType is not null then 1 else 0 end) as alreadyTotalNum,sum(case when ledgerType is null then 1 else 0 end) as notTotalNum,sum(case when ledgerType='ALL_EXIST' then 1 else 0 end) as allExistNum,sum(case when ledgerType='LEDGER_EXIST' then 1 else 0 end) as ledgerExistNum,0 as realityExistNum from ledger where hospital_id=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and depart_name=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and equ_name is not null and equ_name != '' and ledgerType in (");
    final int _inputSize = ledgerTypes.size();
    // Writes one ? per element, separated by commas, so two types give "in (?,?)". A null list
    // throws at size() above. An empty list produces "in ()", which SQLite accepts and which
    // matches no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") group by equ_name");
    final String _sql = _stringBuilder.toString();
    // Two fixed arguments plus one per type, so a call with two types takes 4 arguments.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (departName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departName);
    }
    // List elements bind from position 3 in iteration order, so position 3 gets the first type and
    // position 4 the second. A null element binds NULL, which no ledgerType value can equal.
    _argIndex = 3;
    for (String _item : ledgerTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return new DataSource.Factory<Integer, DTOStatisticsDepartLedger>() {
      @Override
      public LimitOffsetDataSource<DTOStatisticsDepartLedger> create() {
        // Observes only the ledger table. The types were bound when the method ran, so editing the
        // caller's list afterwards does not change what this factory pages over.
        return new LimitOffsetDataSource<DTOStatisticsDepartLedger>(__db, _statement, false, "ledger") {
          @Override
          protected List<DTOStatisticsDepartLedger> convertRows(Cursor cursor) {
            final int _cursorIndexOfDepartName = cursor.getColumnIndexOrThrow("departName");
            final int _cursorIndexOfLedgerTotalNum = cursor.getColumnIndexOrThrow("ledgerTotalNum");
            final int _cursorIndexOfAlreadyTotalNum = cursor.getColumnIndexOrThrow("alreadyTotalNum");
            final int _cursorIndexOfNotTotalNum = cursor.getColumnIndexOrThrow("notTotalNum");
            final int _cursorIndexOfAllExistNum = cursor.getColumnIndexOrThrow("allExistNum");
            final int _cursorIndexOfLedgerExistNum = cursor.getColumnIndexOrThrow("ledgerExistNum");
            final int _cursorIndexOfRealityExistNum = cursor.getColumnIndexOrThrow("realityExistNum");
            final List<DTOStatisticsDepartLedger> _res = new ArrayList<DTOStatisticsDepartLedger>(cursor.getCount());
            while(cursor.moveToNext()) {
              final DTOStatisticsDepartLedger _item_1;
              _item_1 = new DTOStatisticsDepartLedger();
              final String _tmpDepartName;
              _tmpDepartName = cursor.getString(_cursorIndexOfDepartName);
              _item_1.setDepartName(_tmpDepartName);
              final int _tmpLedgerTotalNum;
              _tmpLedgerTotalNum = cursor.getInt(_cursorIndexOfLedgerTotalNum);
              _item_1.setLedgerTotalNum(_tmpLedgerTotalNum);
              final int _tmpAlreadyTotalNum;
              _tmpAlreadyTotalNum = cursor.getInt(_cursorIndexOfAlreadyTotalNum);
              _item_1.setAlreadyTotalNum(_tmpAlreadyTotalNum);
              final int _tmpNotTotalNum;
              _tmpNotTotalNum = cursor.getInt(_cursorIndexOfNotTotalNum);
              _item_1.setNotTotalNum(_tmpNotTotalNum);
              final int _tmpAllExistNum;
              _tmpAllExistNum = cursor.getInt(_cursorIndexOfAllExistNum);
              _item_1.setAllExistNum(_tmpAllExistNum);
              final int _tmpLedgerExistNum;
              _tmpLedgerExistNum = cursor.getInt(_cursorIndexOfLedgerExistNum);
              _item_1.setLedgerExistNum(_tmpLedgerExistNum);
              final int _tmpRealityExistNum;
              _tmpRealityExistNum = cursor.getInt(_cursorIndexOfRealityExistNum);
              _item_1.setRealityExistNum(_tmpRealityExistNum);
              _res.add(_item_1);
            }
            return _res;
          }
        };
      }
    };
  }

  /**
   * Returns every ledger row of one hospital, department and equipment name, each compared by
   * exact equality. For a non-empty equName, the number of rows returned equals that name's ledger
   * row count in statisticsAllLedgerForDepartDetail. A null in any argument matches no rows.
   */
  @Override
  public List<LocalLedger> loadLedgerByHospitalAndDepartNameAndEquName(String hospitalId,
      String departName, String equName) {
    final String _sql = "select * from ledger where hospital_id=? and depart_name=? and equ_name=?";
    // Three placeholders bound in the same order as the parameters: hospital, department,
    // equipment name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (departName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departName);
    }
    _argIndex = 3;
    if (equName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, equName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLedgerId = _cursor.getColumnIndexOrThrow("ledgerId");
      final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equ_name");
      final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equ_model");
      final int _cursorIndexOfBrandName = _cursor.getColumnIndexOrThrow("brand_name");
      final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("assetCode");
      final int _cursorIndexOfFactoryName = _cursor.getColumnIndexOrThrow("factory_name");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfRegistrationNumber = _cursor.getColumnIndexOrThrow("registration_number");
      final int _cursorIndexOfIsUse = _cursor.getColumnIndexOrThrow("is_use");
      final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("depart_id");
      final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("depart_name");
      final int _cursorIndexOfLedgerType = _cursor.getColumnIndexOrThrow("ledgerType");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfIsChangedRemark = _cursor.getColumnIndexOrThrow("isChangedRemark");
      // Rows come back in cursor order, and the query has no ORDER BY, so no particular order is
      // guaranteed.
      final List<LocalLedger> _result = new ArrayList<LocalLedger>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalLedger _item;
        _item = new LocalLedger();
        final String _tmpLedgerId;
        _tmpLedgerId = _cursor.getString(_cursorIndexOfLedgerId);
        _item.setLedgerId(_tmpLedgerId);
        final String _tmpEquName;
        _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
        _item.setEquName(_tmpEquName);
        final String _tmpEquModel;
        _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
        _item.setEquModel(_tmpEquModel);
        final String _tmpBrandName;
        _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        _item.setBrandName(_tmpBrandName);
        final String _tmpAssetCode;
        _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
        _item.setAssetCode(_tmpAssetCode);
        final String _tmpFactoryName;
        _tmpFactoryName = _cursor.getString(_cursorIndexOfFactoryName);
        _item.setFactoryName(_tmpFactoryName);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        _item.setHospitalId(_tmpHospitalId);
        final String _tmpRegistrationNumber;
        _tmpRegistrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
        _item.setRegistrationNumber(_tmpRegistrationNumber);
        final boolean _tmpIsUse;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUse);
        _tmpIsUse = _tmp != 0;
        _item.setUse(_tmpIsUse);
        final String _tmpDepartId;
        _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
        _item.setDepartId(_tmpDepartId);
        final String _tmpDepartName;
        _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
        _item.setDepartName(_tmpDepartName);
        final String _tmpLedgerType;
        _tmpLedgerType = _cursor.getString(_cursorIndexOfLedgerType);
        _item.setLedgerType(_tmpLedgerType);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final boolean _tmpIsChangedRemark;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChangedRemark);
        _tmpIsChangedRemark = _tmp_1 != 0;
        _item.setChangedRemark(_tmpIsChangedRemark);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Row-level counterpart of statisticsAllLedgerForDepartDetailByNoExist. It uses the same exact
   * matches plus ledgerType is null, so every LocalLedger it returns has a null ledgerType.
   */
  @Override
  public List<LocalLedger> loadLedgerByHospitalAndDepartNameAndEquNameByNoExist(
      String hospitalId, String departName, String equName) {
    final String _sql = "select * from ledger where hospital_id=? and depart_name=? and equ_name=? and ledgerType is null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (departName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departName);
    }
    _argIndex = 3;
    if (equName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, equName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLedgerId = _cursor.getColumnIndexOrThrow("ledgerId");
      final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equ_name");
      final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equ_model");
      final int _cursorIndexOfBrandName = _cursor.getColumnIndexOrThrow("brand_name");
      final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("assetCode");
      final int _cursorIndexOfFactoryName = _cursor.getColumnIndexOrThrow("factory_name");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfRegistrationNumber = _cursor.getColumnIndexOrThrow("registration_number");
      final int _cursorIndexOfIsUse = _cursor.getColumnIndexOrThrow("is_use");
      final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("depart_id");
      final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("depart_name");
      final int _cursorIndexOfLedgerType = _cursor.getColumnIndexOrThrow("ledgerType");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfIsChangedRemark = _cursor.getColumnIndexOrThrow("isChangedRemark");
      // An equipment name whose rows are all typed gives an empty list here, never null.
      final List<LocalLedger> _result = new ArrayList<LocalLedger>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalLedger _item;
        _item = new LocalLedger();
        final String _tmpLedgerId;
        _tmpLedgerId = _cursor.getString(_cursorIndexOfLedgerId);
        _item.setLedgerId(_tmpLedgerId);
        final String _tmpEquName;
        _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
        _item.setEquName(_tmpEquName);
        final String _tmpEquModel;
        _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
        _item.setEquModel(_tmpEquModel);
        final String _tmpBrandName;
        _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        _item.setBrandName(_tmpBrandName);
        final String _tmpAssetCode;
        _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
        _item.setAssetCode(_tmpAssetCode);
        final String _tmpFactoryName;
        _tmpFactoryName = _cursor.getString(_cursorIndexOfFactoryName);
        _item.setFactoryName(_tmpFactoryName);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        _item.setHospitalId(_tmpHospitalId);
        final String _tmpRegistrationNumber;
        _tmpRegistrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
        _item.setRegistrationNumber(_tmpRegistrationNumber);
        final boolean _tmpIsUse;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUse);
        _tmpIsUse = _tmp != 0;
        _item.setUse(_tmpIsUse);
        final String _tmpDepartId;
        _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
        _item.setDepartId(_tmpDepartId);
        final String _tmpDepartName;
        _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
        _item.setDepartName(_tmpDepartName);
        final String _tmpLedgerType;
        _tmpLedgerType = _cursor.getString(_cursorIndexOfLedgerType);
        _item.setLedgerType(_tmpLedgerType);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final boolean _tmpIsChangedRemark;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChangedRemark);
        _tmpIsChangedRemark = _tmp_1 != 0;
        _item.setChangedRemark(_tmpIsChangedRemark);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Row-level counterpart of the ledger-type breakdown: exact hospital, department and equipment
   * name, with ledgerType in the given list. The SQL is built per call because the length of the
   * IN list depends on the list size.
   */
  @Override
  public List<LocalLedger> loadLedgerByHospitalAndDepartNameAndEquNameByLedgerType(
      String hospitalId, String departName, String equName, List<String> ledgerTypes) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from ledger where hospital_id=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and depart_name=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and equ_name=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and ledgerType in (");
    final int _inputSize = ledgerTypes.size();
    // Same placeholder rules as the paged variant: an empty list gives "in ()" and no rows, and a
    // null list throws at size() above.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Three fixed arguments plus one per type. With ["ALL_EXIST"] the SQL ends in "ledgerType in
    // (?)" and takes 4 arguments.
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (departName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departName);
    }
    _argIndex = 3;
    if (equName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, equName);
    }
    // Type values bind from position 4 onward, after the three fixed arguments, in list order.
    _argIndex = 4;
    for (String _item : ledgerTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLedgerId = _cursor.getColumnIndexOrThrow("ledgerId");
      final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equ_name");
      final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equ_model");
      final int _cursorIndexOfBrandName = _cursor.getColumnIndexOrThrow("brand_name");
      final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("assetCode");
      final int _cursorIndexOfFactoryName = _cursor.getColumnIndexOrThrow("factory_name");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfRegistrationNumber = _cursor.getColumnIndexOrThrow("registration_number");
      final int _cursorIndexOfIsUse = _cursor.getColumnIndexOrThrow("is_use");
      final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("depart_id");
      final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("depart_name");
      final int _cursorIndexOfLedgerType = _cursor.getColumnIndexOrThrow("ledgerType");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfIsChangedRemark = _cursor.getColumnIndexOrThrow("isChangedRemark");
      // Each returned row carries one of the requested ledgerType values.
      final List<LocalLedger> _result = new ArrayList<LocalLedger>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalLedger _item_1;
        _item_1 = new LocalLedger();
        final String _tmpLedgerId;
        _tmpLedgerId = _cursor.getString(_cursorIndexOfLedgerId);
        _item_1.setLedgerId(_tmpLedgerId);
        final String _tmpEquName;
        _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
        _item_1.setEquName(_tmpEquName);
        final String _tmpEquModel;
        _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
        _item_1.setEquModel(_tmpEquModel);
        final String _tmpBrandName;
        _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        _item_1.setBrandName(_tmpBrandName);
        final String _tmpAssetCode;
        _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
        _item_1.setAssetCode(_tmpAssetCode);
        final String _tmpFactoryName;
        _tmpFactoryName = _cursor.getString(_cursorIndexOfFactoryName);
        _item_1.setFactoryName(_tmpFactoryName);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        _item_1.setHospitalId(_tmpHospitalId);
        final String _tmpRegistrationNumber;
        _tmpRegistrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
        _item_1.setRegistrationNumber(_tmpRegistrationNumber);
        final boolean _tmpIsUse;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUse);
        _tmpIsUse = _tmp != 0;
        _item_1.setUse(_tmpIsUse);
        final String _tmpDepartId;
        _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
        _item_1.setDepartId(_tmpDepartId);
        final String _tmpDepartName;
        _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
        _item_1.setDepartName(_tmpDepartName);
        final String _tmpLedgerType;
        _tmpLedgerType = _cursor.getString(_cursorIndexOfLedgerType);
        _item_1.setLedgerType(_tmpLedgerType);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item_1.setRemark(_tmpRemark);
        final boolean _tmpIsChangedRemark;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChangedRemark);
        _tmpIsChangedRemark = _tmp_1 != 0;
        _item_1.setChangedRemark(_tmpIsChangedRemark);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Pages over the hospital's ledger rows whose depart_name equals departName joined with
   * condition. In SQLite, || binds tighter than =, so ("ICU", "-2") matches "ICU-2" and ("ICU",
   * "") matches "ICU". A null condition makes the joined value NULL, and the query then returns no
   * rows.
   */
  @Override
  public DataSource.Factory<Integer, LocalLedger> loadLedgerByHospitalAndDepartName(
      String hospitalId, String departName, String condition) {
    final String _sql = "select * from ledger where hospital_id=? and depart_name=? || ?";
    // Three arguments bound in order: hospital, department text, then the suffix appended to the
    // department text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (departName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departName);
    }
    _argIndex = 3;
    if (condition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, condition);
    }
    return new DataSource.Factory<Integer, LocalLedger>() {
      @Override
      public LimitOffsetDataSource<LocalLedger> create() {
        // Observes only the ledger table, so inserts, updates and deletes made through this DAO
        // invalidate the pages. With no ORDER BY, page boundaries follow the order in which SQLite
        // scans the rows.
        return new LimitOffsetDataSource<LocalLedger>(__db, _statement, false, "ledger") {
          @Override
          protected List<LocalLedger> convertRows(Cursor cursor) {
            final int _cursorIndexOfLedgerId = cursor.getColumnIndexOrThrow("ledgerId");
            final int _cursorIndexOfEquName = cursor.getColumnIndexOrThrow("equ_name");
            final int _cursorIndexOfEquModel = cursor.getColumnIndexOrThrow("equ_model");
            final int _cursorIndexOfBrandName = cursor.getColumnIndexOrThrow("brand_name");
            final int _cursorIndexOfAssetCode = cursor.getColumnIndexOrThrow("assetCode");
            final int _cursorIndexOfFactoryName = cursor.getColumnIndexOrThrow("factory_name");
            final int _cursorIndexOfHospitalId = cursor.getColumnIndexOrThrow("hospital_id");
            final int _cursorIndexOfRegistrationNumber = cursor.getColumnIndexOrThrow("registration_number");
            final int _cursorIndexOfIsUse = cursor.getColumnIndexOrThrow("is_use");
            final int _cursorIndexOfDepartId = cursor.getColumnIndexOrThrow("depart_id");
            final int _cursorIndexOfDepartName = cursor.getColumnIndexOrThrow("depart_name");
            final int _cursorIndexOfLedgerType = cursor.getColumnIndexOrThrow("ledgerType");
            final int _cursorIndexOfRemark = cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfIsChangedRemark = cursor.getColumnIndexOrThrow("isChangedRemark");
            // Sized to the rows of this page, which is at most the page size the pager asked for.
            final List<LocalLedger> _res = new ArrayList<LocalLedger>(cursor.getCount());
            while(cursor.moveToNext()) {
              final LocalLedger _item;
              _item = new LocalLedger();
              final String _tmpLedgerId;
              _tmpLedgerId = cursor.getString(_cursorIndexOfLedgerId);
              _item.setLedgerId(_tmpLedgerId);
              final String _tmpEquName;
              _tmpEquName = cursor.getString(_cursorIndexOfEquName);
              _item.setEquName(_tmpEquName);
              final String _tmpEquModel;
              _tmpEquModel = cursor.getString(_cursorIndexOfEquModel);
              _item.setEquModel(_tmpEquModel);
              final String _tmpBrandName;
              _tmpBrandName = cursor.getString(_cursorIndexOfBrandName);
              _item.setBrandName(_tmpBrandName);
              final String _tmpAssetCode;
              _tmpAssetCode = cursor.getString(_cursorIndexOfAssetCode);
              _item.setAssetCode(_tmpAssetCode);
              final String _tmpFactoryName;
              _tmpFactoryName = cursor.getString(_cursorIndexOfFactoryName);
              _item.setFactoryName(_tmpFactoryName);
              final String _tmpHospitalId;
              _tmpHospitalId = cursor.getString(_cursorIndexOfHospitalId);
              _item.setHospitalId(_tmpHospitalId);
              final String _tmpRegistrationNumber;
              _tmpRegistrationNumber = cursor.getString(_cursorIndexOfRegistrationNumber);
              _item.setRegistrationNumber(_tmpRegistrationNumber);
              final boolean _tmpIsUse;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsUse);
              _tmpIsUse = _tmp != 0;
              _item.setUse(_tmpIsUse);
              final String _tmpDepartId;
              _tmpDepartId = cursor.getString(_cursorIndexOfDepartId);
              _item.setDepartId(_tmpDepartId);
              final String _tmpDepartName;
              _tmpDepartName = cursor.getString(_cursorIndexOfDepartName);
              _item.setDepartName(_tmpDepartName);
              final String _tmpLedgerType;
              _tmpLedgerType = cursor.getString(_cursorIndexOfLedgerType);
              _item.setLedgerType(_tmpLedgerType);
              final String _tmpRemark;
              _tmpRemark = cursor.getString(_cursorIndexOfRemark);
              _item.setRemark(_tmpRemark);
              final boolean _tmpIsChangedRemark;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsChangedRemark);
              _tmpIsChangedRemark = _tmp_1 != 0;
              _item.setChangedRemark(_tmpIsChangedRemark);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  /**
   * Returns every row of the hospital whose isChangedRemark equals the given flag, with all fields
   * mapped. With true it lists rows flagged by updateLedgerIsChangeRemark or saved with the flag
   * set; with false it lists the rest.
   */
  @Override
  public List<LocalLedger> loadLedgerNeedUpload(String hospitalId, boolean isChangedRemark) {
    final String _sql = "select * from ledger where hospital_id=? and isChangedRemark=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    final int _tmp;
    // Bound as 1 or 0 to match how the adapters and updateLedgerIsChangeRemark store the flag.
    _tmp = isChangedRemark ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLedgerId = _cursor.getColumnIndexOrThrow("ledgerId");
      final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equ_name");
      final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equ_model");
      final int _cursorIndexOfBrandName = _cursor.getColumnIndexOrThrow("brand_name");
      final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("assetCode");
      final int _cursorIndexOfFactoryName = _cursor.getColumnIndexOrThrow("factory_name");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfRegistrationNumber = _cursor.getColumnIndexOrThrow("registration_number");
      final int _cursorIndexOfIsUse = _cursor.getColumnIndexOrThrow("is_use");
      final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("depart_id");
      final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("depart_name");
      final int _cursorIndexOfLedgerType = _cursor.getColumnIndexOrThrow("ledgerType");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfIsChangedRemark = _cursor.getColumnIndexOrThrow("isChangedRemark");
      // An empty list means no row of the hospital carries the requested flag value.
      final List<LocalLedger> _result = new ArrayList<LocalLedger>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalLedger _item;
        _item = new LocalLedger();
        final String _tmpLedgerId;
        _tmpLedgerId = _cursor.getString(_cursorIndexOfLedgerId);
        _item.setLedgerId(_tmpLedgerId);
        final String _tmpEquName;
        _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
        _item.setEquName(_tmpEquName);
        final String _tmpEquModel;
        _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
        _item.setEquModel(_tmpEquModel);
        final String _tmpBrandName;
        _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        _item.setBrandName(_tmpBrandName);
        final String _tmpAssetCode;
        _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
        _item.setAssetCode(_tmpAssetCode);
        final String _tmpFactoryName;
        _tmpFactoryName = _cursor.getString(_cursorIndexOfFactoryName);
        _item.setFactoryName(_tmpFactoryName);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        _item.setHospitalId(_tmpHospitalId);
        final String _tmpRegistrationNumber;
        _tmpRegistrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
        _item.setRegistrationNumber(_tmpRegistrationNumber);
        final boolean _tmpIsUse;
        // The is_use temporary is named _tmp_1 here because _tmp already holds the bound flag in
        // this method's scope. The mapping is the same as in the other readers.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUse);
        _tmpIsUse = _tmp_1 != 0;
        _item.setUse(_tmpIsUse);
        final String _tmpDepartId;
        _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
        _item.setDepartId(_tmpDepartId);
        final String _tmpDepartName;
        _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
        _item.setDepartName(_tmpDepartName);
        final String _tmpLedgerType;
        _tmpLedgerType = _cursor.getString(_cursorIndexOfLedgerType);
        _item.setLedgerType(_tmpLedgerType);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final boolean _tmpIsChangedRemark;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsChangedRemark);
        _tmpIsChangedRemark = _tmp_2 != 0;
        _item.setChangedRemark(_tmpIsChangedRemark);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, so the pooled query goes back to the
      // pool only after its results are no longer read.
      _cursor.close();
      _statement.release();
    }
  }
}
