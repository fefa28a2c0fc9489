/*
 * Stores and looks up image records in a local SQLite table, mapping rows to LocalImage objects
 * with five string fields and a nullable Boolean blur flag. Writes use an insertion adapter, a
 * deletion adapter that matches on url, or one of two shared delete statements filtering by
 * qr_code or by user_id and hospital_id, each inside a transaction that rolls back on
 * endTransaction unless setTransactionSuccessful was reached. Reads bind arguments into a pooled
 * RoomSQLiteQuery, copy each cursor row into a new object, and close the cursor and release the
 * query in finally. The blur flag is written as 1, 0 or NULL and read back with any non-zero value
 * as true, so a Boolean round-trips unchanged. Null filter arguments are bound as SQL NULL, which
 * no "=" comparison matches.
 */
package com.velbevik.hais.mobile.data.source.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.velbevik.hais.mobile.data.model.LocalImage;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ImageDao_Impl implements ImageDao {
  private final RoomDatabase __db;

  /**
   * Shared by insertAll; INSERT OR REPLACE overwrites a row whose key collides instead of failing,
   * so re-inserting the same image replaces the stored one.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLocalImage;

  /**
   * Deletes by url alone, so the other fields of the LocalImage passed in play no part in choosing
   * the row.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocalImage;

  /**
   * Reusable statement for deleteImages; every acquire must be matched by a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteImages;

  /**
   * Reusable statement for deleteAll(userId, hospitalId); placeholder 1 is user_id and placeholder
   * 2 is hospital_id, matching the bind order in that method.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalImage = new EntityInsertionAdapter<LocalImage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `image`(`url`,`image_type`,`qr_code`,`hospital_id`,`user_id`,`is_blur`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalImage value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getImageType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImageType());
        }
        if (value.getQrCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQrCode());
        }
        if (value.getHospitalId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHospitalId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        // Converts the nullable Boolean to a nullable Integer before binding: true becomes 1,
        // false becomes 0, and null stays NULL rather than being forced to false.
        final Integer _tmp;
        _tmp = value.isBlur() == null ? null : (value.isBlur() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
      }
    };
    this.__deletionAdapterOfLocalImage = new EntityDeletionOrUpdateAdapter<LocalImage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `image` WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalImage value) {
        // Only the url is bound, since the delete statement has a single placeholder.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteImages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from image where qr_code=?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from image where user_id=? and hospital_id=?";
      }
    };
  }

  @Override
  public void insertAll(List<LocalImage> images) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so either every image is stored or, on an
      // exception, none are.
      __insertionAdapterOfLocalImage.insert(images);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<LocalImage> images) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the url delete once per element; its affected-row count is discarded,
      // and an image whose url is not in the table simply affects no rows.
      __deletionAdapterOfLocalImage.handleMultiple(images);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteImages(String qrCode) {
    // Acquired before the transaction and released after endTransaction in finally, so the
    // statement goes back to its shared slot even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImages.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null qrCode binds NULL, and "qr_code=NULL" matches nothing, so no image is deleted.
      if (qrCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, qrCode);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteImages.release(_stmt);
    }
  }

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
      // Placeholders are set by position: user_id is 1 and hospital_id is 2, so swapping the
      // arguments at a call site would delete a different set of rows or none.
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

  @Override
  public List<LocalImage> loadImagesByQrCodeAndImageType(String qrCode, String imageType) {
    final String _sql = "select * from image where qr_code=? and image_type=?";
    // The 2 is the number of placeholders in the query and must stay equal to it whenever the SQL
    // changes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (qrCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qrCode);
    }
    _argIndex = 2;
    if (imageType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imageType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfImageType = _cursor.getColumnIndexOrThrow("image_type");
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qr_code");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfIsBlur = _cursor.getColumnIndexOrThrow("is_blur");
      // Presized to the row count; an empty list, never null, is returned when nothing matches
      // both filters.
      final List<LocalImage> _result = new ArrayList<LocalImage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalImage _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpImageType;
        _tmpImageType = _cursor.getString(_cursorIndexOfImageType);
        final String _tmpQrCode;
        _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final Boolean _tmpIsBlur;
        final Integer _tmp;
        // is_blur is checked for NULL before getInt, because reading it with getInt alone cannot
        // tell a NULL flag from a stored 0.
        if (_cursor.isNull(_cursorIndexOfIsBlur)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsBlur);
        }
        // Any non-zero integer reads as true: a stored 1 gives true, 0 gives false, and a value
        // such as 2 written by other code would also give true.
        _tmpIsBlur = _tmp == null ? null : _tmp != 0;
        _item = new LocalImage(_tmpUrl,_tmpImageType,_tmpQrCode,_tmpHospitalId,_tmpUserId,_tmpIsBlur);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalImage> loadImages(String qrCode) {
    // Filters on qr_code only, unlike loadImagesByQrCodeAndImageType, so images of every type for
    // that code are returned.
    final String _sql = "select * from image where qr_code=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (qrCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qrCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfImageType = _cursor.getColumnIndexOrThrow("image_type");
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qr_code");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfIsBlur = _cursor.getColumnIndexOrThrow("is_blur");
      final List<LocalImage> _result = new ArrayList<LocalImage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalImage _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpImageType;
        _tmpImageType = _cursor.getString(_cursorIndexOfImageType);
        final String _tmpQrCode;
        _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final Boolean _tmpIsBlur;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsBlur)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsBlur);
        }
        _tmpIsBlur = _tmp == null ? null : _tmp != 0;
        _item = new LocalImage(_tmpUrl,_tmpImageType,_tmpQrCode,_tmpHospitalId,_tmpUserId,_tmpIsBlur);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalImage> loadImagesByHospitalIdAndUserId(String hospitalId, String userId) {
    // hospital_id is placeholder 1 and user_id placeholder 2, matching the parameter order of this
    // method.
    final String _sql = "select * from image where hospital_id=? and user_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfImageType = _cursor.getColumnIndexOrThrow("image_type");
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qr_code");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfIsBlur = _cursor.getColumnIndexOrThrow("is_blur");
      final List<LocalImage> _result = new ArrayList<LocalImage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalImage _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpImageType;
        _tmpImageType = _cursor.getString(_cursorIndexOfImageType);
        final String _tmpQrCode;
        _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final Boolean _tmpIsBlur;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsBlur)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsBlur);
        }
        _tmpIsBlur = _tmp == null ? null : _tmp != 0;
        _item = new LocalImage(_tmpUrl,_tmpImageType,_tmpQrCode,_tmpHospitalId,_tmpUserId,_tmpIsBlur);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The parameters arrive as userId then hospitalId, but the query lists hospital_id first, so
   * hospitalId is bound to placeholder 1 and userId to 2; keep this pairing if either the SQL or
   * the signature changes.
   */
  @Override
  public List<String> loadImageUrlByHospitalIdAndUserId(String userId, String hospitalId) {
    final String _sql = "select url from image where hospital_id=? and user_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The query projects only url, so column 0 is that url and no column lookup is needed; a
        // row with a NULL url adds null to the list.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalImage> loadImagesByHospitalIdAndUserIdAndQrCode(String hospitalId, String userId,
      String qrCode) {
    // All three filters must match, so a null in any argument makes the query return an empty
    // list.
    final String _sql = "select * from image where hospital_id=? and user_id=? and qr_code=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (hospitalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hospitalId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (qrCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qrCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfImageType = _cursor.getColumnIndexOrThrow("image_type");
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qr_code");
      final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfIsBlur = _cursor.getColumnIndexOrThrow("is_blur");
      final List<LocalImage> _result = new ArrayList<LocalImage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalImage _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpImageType;
        _tmpImageType = _cursor.getString(_cursorIndexOfImageType);
        final String _tmpQrCode;
        _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
        final String _tmpHospitalId;
        _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final Boolean _tmpIsBlur;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsBlur)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsBlur);
        }
        _tmpIsBlur = _tmp == null ? null : _tmp != 0;
        _item = new LocalImage(_tmpUrl,_tmpImageType,_tmpQrCode,_tmpHospitalId,_tmpUserId,_tmpIsBlur);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
