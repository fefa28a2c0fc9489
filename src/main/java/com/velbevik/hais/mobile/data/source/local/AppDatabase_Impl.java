/*
 * Backs AppDatabase with Room over seven tables: it supplies the open helper that creates, drops
 * and checks the schema at version 6, an invalidation tracker over those tables, a bulk clear, and
 * one lazily built DAO per accessor. createOpenHelper wraps a RoomOpenHelper delegate in the
 * configured SQLite helper factory. When the file is opened, the delegate stores the handle in
 * mDatabase and starts the invalidation tracker before any user callback runs. Every DAO is built
 * with this object, so all of them share its open helper, transactions and tracker. Table names
 * must agree across createAllTables, dropAllTables, validateMigration, createInvalidationTracker
 * and clearAllTables.
 */
package com.velbevik.hais.mobile.data.source.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.velbevik.hais.mobile.data.source.local.dao.DepartmentDao;
import com.velbevik.hais.mobile.data.source.local.dao.DepartmentDao_Impl;
import com.velbevik.hais.mobile.data.source.local.dao.EquipmentDao;
import com.velbevik.hais.mobile.data.source.local.dao.EquipmentDao_Impl;
import com.velbevik.hais.mobile.data.source.local.dao.ImageDao;
import com.velbevik.hais.mobile.data.source.local.dao.ImageDao_Impl;
import com.velbevik.hais.mobile.data.source.local.dao.LedgerDao;
import com.velbevik.hais.mobile.data.source.local.dao.LedgerDao_Impl;
import com.velbevik.hais.mobile.data.source.local.dao.QrCodeDao;
import com.velbevik.hais.mobile.data.source.local.dao.QrCodeDao_Impl;
import com.velbevik.hais.mobile.data.source.local.dao.SyncDataLogDao;
import com.velbevik.hais.mobile.data.source.local.dao.SyncDataLogDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Unlike the others, remote_equipment is created, checked, tracked and cleared here but has no DAO
 * accessor in this class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is set at most once, inside a synchronized block in its
  // accessor. The field is volatile so that the unsynchronized null check in the accessor sees a
  // fully constructed instance.
  private volatile LedgerDao _ledgerDao;

  private volatile QrCodeDao _qrCodeDao;

  private volatile EquipmentDao _equipmentDao;

  private volatile ImageDao _imageDao;

  private volatile SyncDataLogDao _syncDataLogDao;

  private volatile DepartmentDao _departmentDao;

  // Builds the helper that Room opens the file through. It does not open the database itself; the
  // delegate methods below run later, when the helper first hands out a database.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is tied to schema version 6. The first string after it must equal the hash that
    // createAllTables writes into room_master_table, because RoomOpenHelper compares the stored
    // hash with it on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Rows are keyed by qrCode, which is the only NOT NULL column. The remaining columns may
        // be null, so inserting a row that only has a code succeeds.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `equipment` (`qrCode` TEXT NOT NULL, `qrCodeAfterHandle` TEXT, `userId` TEXT, `hospital_id` TEXT, `ledger_id` TEXT, `equ_name` TEXT, `equ_model` TEXT, `brand` TEXT, `equ_factory` TEXT, `registration_number` TEXT, `asset_code` TEXT, `image_url` TEXT, `create_date` INTEGER, `update_date` INTEGER, `depart_id` TEXT, `depart_name` TEXT, `remark` TEXT, `excep` TEXT, PRIMARY KEY(`qrCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `image` (`url` TEXT NOT NULL, `image_type` TEXT NOT NULL, `qr_code` TEXT NOT NULL, `hospital_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `is_blur` INTEGER, PRIMARY KEY(`url`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ledger` (`ledgerId` TEXT NOT NULL, `equ_name` TEXT, `equ_model` TEXT, `brand_name` TEXT, `assetCode` TEXT, `factory_name` TEXT, `hospital_id` TEXT, `registration_number` TEXT, `is_use` INTEGER NOT NULL, `depart_id` TEXT, `depart_name` TEXT, `ledgerType` TEXT, `remark` TEXT, `isChangedRemark` INTEGER NOT NULL, PRIMARY KEY(`ledgerId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `qr_code` (`qrCode` TEXT NOT NULL, `is_use` INTEGER NOT NULL, `hospital_id` TEXT, `prefix` TEXT, `serialNum` TEXT, PRIMARY KEY(`qrCode`))");
        // Holds one row per userId, because userId is the primary key. A second insert for the
        // same user collides on the key instead of adding another row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sync_data_log` (`userId` TEXT NOT NULL, `hospital_id` TEXT NOT NULL, `last_update_time` TEXT NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `department` (`id` TEXT NOT NULL, `departId` TEXT, `hospitalId` TEXT NOT NULL, `departName` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `remote_equipment` (`equId` TEXT NOT NULL, `hospitalId` TEXT NOT NULL, `userId` TEXT, `qrCode` TEXT NOT NULL, `equName` TEXT, `equModel` TEXT, `legderId` TEXT, `brand` TEXT, `equFactory` TEXT, `assetCode` TEXT, `departId` TEXT, `departName` TEXT, `createDate` INTEGER, `updateDate` INTEGER, PRIMARY KEY(`equId`))");
        // The master table records the identity hash checked on later opens. INSERT OR REPLACE
        // means running this again overwrites the single row rather than failing on its key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2d28ee0285832caf3f148fda6b7710dd\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `equipment`");
        _db.execSQL("DROP TABLE IF EXISTS `image`");
        _db.execSQL("DROP TABLE IF EXISTS `ledger`");
        _db.execSQL("DROP TABLE IF EXISTS `qr_code`");
        _db.execSQL("DROP TABLE IF EXISTS `sync_data_log`");
        _db.execSQL("DROP TABLE IF EXISTS `department`");
        _db.execSQL("DROP TABLE IF EXISTS `remote_equipment`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker is set up, and the tracker is set up before user
        // callbacks run. A callback that queries through this database therefore finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsEquipment = new HashMap<String, TableInfo.Column>(18);
        // Column arguments are name, type affinity, not-null flag and primary key position. Here
        // qrCode is NOT NULL and first in the key (1); 0 means the column is not part of the key.
        _columnsEquipment.put("qrCode", new TableInfo.Column("qrCode", "TEXT", true, 1));
        _columnsEquipment.put("qrCodeAfterHandle", new TableInfo.Column("qrCodeAfterHandle", "TEXT", false, 0));
        _columnsEquipment.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsEquipment.put("hospital_id", new TableInfo.Column("hospital_id", "TEXT", false, 0));
        _columnsEquipment.put("ledger_id", new TableInfo.Column("ledger_id", "TEXT", false, 0));
        _columnsEquipment.put("equ_name", new TableInfo.Column("equ_name", "TEXT", false, 0));
        _columnsEquipment.put("equ_model", new TableInfo.Column("equ_model", "TEXT", false, 0));
        _columnsEquipment.put("brand", new TableInfo.Column("brand", "TEXT", false, 0));
        _columnsEquipment.put("equ_factory", new TableInfo.Column("equ_factory", "TEXT", false, 0));
        _columnsEquipment.put("registration_number", new TableInfo.Column("registration_number", "TEXT", false, 0));
        _columnsEquipment.put("asset_code", new TableInfo.Column("asset_code", "TEXT", false, 0));
        _columnsEquipment.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsEquipment.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsEquipment.put("update_date", new TableInfo.Column("update_date", "INTEGER", false, 0));
        _columnsEquipment.put("depart_id", new TableInfo.Column("depart_id", "TEXT", false, 0));
        _columnsEquipment.put("depart_name", new TableInfo.Column("depart_name", "TEXT", false, 0));
        _columnsEquipment.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsEquipment.put("excep", new TableInfo.Column("excep", "TEXT", false, 0));
        // Both sets are empty because the CREATE statements declare no foreign keys or indices.
        // Adding one to a table requires adding it to the matching set here, or validation will
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEquipment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEquipment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEquipment = new TableInfo("equipment", _columnsEquipment, _foreignKeysEquipment, _indicesEquipment);
        final TableInfo _existingEquipment = TableInfo.read(_db, "equipment");
        if (! _infoEquipment.equals(_existingEquipment)) {
          throw new IllegalStateException("Migration didn't properly handle equipment(com.velbevik.hais.mobile.data.model.LocalEquipment).\n"
                  + " Expected:\n" + _infoEquipment + "\n"
                  + " Found:\n" + _existingEquipment);
        }
        // The map's initial capacity matches the column count, 6 for image. Five of those columns
        // are NOT NULL, mirroring the CREATE statement exactly.
        final HashMap<String, TableInfo.Column> _columnsImage = new HashMap<String, TableInfo.Column>(6);
        _columnsImage.put("url", new TableInfo.Column("url", "TEXT", true, 1));
        _columnsImage.put("image_type", new TableInfo.Column("image_type", "TEXT", true, 0));
        _columnsImage.put("qr_code", new TableInfo.Column("qr_code", "TEXT", true, 0));
        _columnsImage.put("hospital_id", new TableInfo.Column("hospital_id", "TEXT", true, 0));
        _columnsImage.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0));
        _columnsImage.put("is_blur", new TableInfo.Column("is_blur", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImage = new TableInfo("image", _columnsImage, _foreignKeysImage, _indicesImage);
        final TableInfo _existingImage = TableInfo.read(_db, "image");
        if (! _infoImage.equals(_existingImage)) {
          throw new IllegalStateException("Migration didn't properly handle image(com.velbevik.hais.mobile.data.model.LocalImage).\n"
                  + " Expected:\n" + _infoImage + "\n"
                  + " Found:\n" + _existingImage);
        }
        // is_use and isChangedRemark are marked not-null INTEGER columns, matching their NOT NULL
        // declarations in createAllTables. Changing either side alone breaks the comparison.
        final HashMap<String, TableInfo.Column> _columnsLedger = new HashMap<String, TableInfo.Column>(14);
        _columnsLedger.put("ledgerId", new TableInfo.Column("ledgerId", "TEXT", true, 1));
        _columnsLedger.put("equ_name", new TableInfo.Column("equ_name", "TEXT", false, 0));
        _columnsLedger.put("equ_model", new TableInfo.Column("equ_model", "TEXT", false, 0));
        _columnsLedger.put("brand_name", new TableInfo.Column("brand_name", "TEXT", false, 0));
        _columnsLedger.put("assetCode", new TableInfo.Column("assetCode", "TEXT", false, 0));
        _columnsLedger.put("factory_name", new TableInfo.Column("factory_name", "TEXT", false, 0));
        _columnsLedger.put("hospital_id", new TableInfo.Column("hospital_id", "TEXT", false, 0));
        _columnsLedger.put("registration_number", new TableInfo.Column("registration_number", "TEXT", false, 0));
        _columnsLedger.put("is_use", new TableInfo.Column("is_use", "INTEGER", true, 0));
        _columnsLedger.put("depart_id", new TableInfo.Column("depart_id", "TEXT", false, 0));
        _columnsLedger.put("depart_name", new TableInfo.Column("depart_name", "TEXT", false, 0));
        _columnsLedger.put("ledgerType", new TableInfo.Column("ledgerType", "TEXT", false, 0));
        _columnsLedger.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsLedger.put("isChangedRemark", new TableInfo.Column("isChangedRemark", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLedger = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLedger = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLedger = new TableInfo("ledger", _columnsLedger, _foreignKeysLedger, _indicesLedger);
        final TableInfo _existingLedger = TableInfo.read(_db, "ledger");
        if (! _infoLedger.equals(_existingLedger)) {
          throw new IllegalStateException("Migration didn't properly handle ledger(com.velbevik.hais.mobile.data.model.LocalLedger).\n"
                  + " Expected:\n" + _infoLedger + "\n"
                  + " Found:\n" + _existingLedger);
        }
        // The not-null flags here (qrCode, is_use) must match the NOT NULL markers in the qr_code
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsQrCode = new HashMap<String, TableInfo.Column>(5);
        _columnsQrCode.put("qrCode", new TableInfo.Column("qrCode", "TEXT", true, 1));
        _columnsQrCode.put("is_use", new TableInfo.Column("is_use", "INTEGER", true, 0));
        _columnsQrCode.put("hospital_id", new TableInfo.Column("hospital_id", "TEXT", false, 0));
        _columnsQrCode.put("prefix", new TableInfo.Column("prefix", "TEXT", false, 0));
        _columnsQrCode.put("serialNum", new TableInfo.Column("serialNum", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQrCode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQrCode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQrCode = new TableInfo("qr_code", _columnsQrCode, _foreignKeysQrCode, _indicesQrCode);
        final TableInfo _existingQrCode = TableInfo.read(_db, "qr_code");
        if (! _infoQrCode.equals(_existingQrCode)) {
          throw new IllegalStateException("Migration didn't properly handle qr_code(com.velbevik.hais.mobile.data.model.LocalQrCode).\n"
                  + " Expected:\n" + _infoQrCode + "\n"
                  + " Found:\n" + _existingQrCode);
        }
        // All three sync_data_log columns are not-null, and userId alone forms the key.
        final HashMap<String, TableInfo.Column> _columnsSyncDataLog = new HashMap<String, TableInfo.Column>(3);
        _columnsSyncDataLog.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsSyncDataLog.put("hospital_id", new TableInfo.Column("hospital_id", "TEXT", true, 0));
        _columnsSyncDataLog.put("last_update_time", new TableInfo.Column("last_update_time", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncDataLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncDataLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncDataLog = new TableInfo("sync_data_log", _columnsSyncDataLog, _foreignKeysSyncDataLog, _indicesSyncDataLog);
        final TableInfo _existingSyncDataLog = TableInfo.read(_db, "sync_data_log");
        if (! _infoSyncDataLog.equals(_existingSyncDataLog)) {
          throw new IllegalStateException("Migration didn't properly handle sync_data_log(com.velbevik.hais.mobile.data.model.LocalSyncDataLog).\n"
                  + " Expected:\n" + _infoSyncDataLog + "\n"
                  + " Found:\n" + _existingSyncDataLog);
        }
        // In department, id is the key, while departId is nullable and is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsDepartment = new HashMap<String, TableInfo.Column>(4);
        _columnsDepartment.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDepartment.put("departId", new TableInfo.Column("departId", "TEXT", false, 0));
        _columnsDepartment.put("hospitalId", new TableInfo.Column("hospitalId", "TEXT", true, 0));
        _columnsDepartment.put("departName", new TableInfo.Column("departName", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDepartment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDepartment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDepartment = new TableInfo("department", _columnsDepartment, _foreignKeysDepartment, _indicesDepartment);
        final TableInfo _existingDepartment = TableInfo.read(_db, "department");
        if (! _infoDepartment.equals(_existingDepartment)) {
          throw new IllegalStateException("Migration didn't properly handle department(com.velbevik.hais.mobile.data.model.LocalDepartment).\n"
                  + " Expected:\n" + _infoDepartment + "\n"
                  + " Found:\n" + _existingDepartment);
        }
        // remote_equipment is keyed by equId. Its qrCode is required but is not part of the key,
        // so several rows may share one code. Column names such as legderId must be spelled
        // exactly as in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsRemoteEquipment = new HashMap<String, TableInfo.Column>(14);
        _columnsRemoteEquipment.put("equId", new TableInfo.Column("equId", "TEXT", true, 1));
        _columnsRemoteEquipment.put("hospitalId", new TableInfo.Column("hospitalId", "TEXT", true, 0));
        _columnsRemoteEquipment.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsRemoteEquipment.put("qrCode", new TableInfo.Column("qrCode", "TEXT", true, 0));
        _columnsRemoteEquipment.put("equName", new TableInfo.Column("equName", "TEXT", false, 0));
        _columnsRemoteEquipment.put("equModel", new TableInfo.Column("equModel", "TEXT", false, 0));
        _columnsRemoteEquipment.put("legderId", new TableInfo.Column("legderId", "TEXT", false, 0));
        _columnsRemoteEquipment.put("brand", new TableInfo.Column("brand", "TEXT", false, 0));
        _columnsRemoteEquipment.put("equFactory", new TableInfo.Column("equFactory", "TEXT", false, 0));
        _columnsRemoteEquipment.put("assetCode", new TableInfo.Column("assetCode", "TEXT", false, 0));
        _columnsRemoteEquipment.put("departId", new TableInfo.Column("departId", "TEXT", false, 0));
        _columnsRemoteEquipment.put("departName", new TableInfo.Column("departName", "TEXT", false, 0));
        _columnsRemoteEquipment.put("createDate", new TableInfo.Column("createDate", "INTEGER", false, 0));
        _columnsRemoteEquipment.put("updateDate", new TableInfo.Column("updateDate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteEquipment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemoteEquipment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemoteEquipment = new TableInfo("remote_equipment", _columnsRemoteEquipment, _foreignKeysRemoteEquipment, _indicesRemoteEquipment);
        final TableInfo _existingRemoteEquipment = TableInfo.read(_db, "remote_equipment");
        if (! _infoRemoteEquipment.equals(_existingRemoteEquipment)) {
          throw new IllegalStateException("Migration didn't properly handle remote_equipment(com.velbevik.hais.mobile.data.model.RemoteEquipment).\n"
                  + " Expected:\n" + _infoRemoteEquipment + "\n"
                  + " Found:\n" + _existingRemoteEquipment);
        }
      }
    }, "2d28ee0285832caf3f148fda6b7710dd", "aa4248bb1d2d83ca373a428aecc6b81a");
    // Passes the configured file name and the callback above to whatever helper factory the
    // configuration supplies. That factory decides how the file is actually opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists every table whose changes observers are told about. A table missing from this list
    // would not trigger invalidation for queries that read it.
    return new InvalidationTracker(this, "equipment","image","ledger","qr_code","sync_data_log","department","remote_equipment");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction, so they either all commit or, if any fails before
      // setTransactionSuccessful, all roll back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `equipment`");
      _db.execSQL("DELETE FROM `image`");
      _db.execSQL("DELETE FROM `ledger`");
      _db.execSQL("DELETE FROM `qr_code`");
      _db.execSQL("DELETE FROM `sync_data_log`");
      _db.execSQL("DELETE FROM `department`");
      _db.execSQL("DELETE FROM `remote_equipment`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so that a failed delete still closes the transaction. The
      // cleanup that follows runs on both success and failure.
      super.endTransaction();
      // A full WAL checkpoint moves pending log pages into the main file. The returned cursor is
      // closed straight away because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If the caller had already opened an outer
      // transaction, the file is left uncompacted instead of throwing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LedgerDao LedgerDao() {
    if (_ledgerDao != null) {
      return _ledgerDao;
    } else {
      synchronized(this) {
        if(_ledgerDao == null) {
          _ledgerDao = new LedgerDao_Impl(this);
        }
        return _ledgerDao;
      }
    }
  }

  @Override
  public QrCodeDao QrCodeDao() {
    if (_qrCodeDao != null) {
      return _qrCodeDao;
    } else {
      synchronized(this) {
        if(_qrCodeDao == null) {
          _qrCodeDao = new QrCodeDao_Impl(this);
        }
        return _qrCodeDao;
      }
    }
  }

  @Override
  public EquipmentDao EquipmentDao() {
    if (_equipmentDao != null) {
      return _equipmentDao;
    } else {
      synchronized(this) {
        if(_equipmentDao == null) {
          _equipmentDao = new EquipmentDao_Impl(this);
        }
        return _equipmentDao;
      }
    }
  }

  @Override
  public ImageDao ImageDao() {
    if (_imageDao != null) {
      return _imageDao;
    } else {
      synchronized(this) {
        if(_imageDao == null) {
          _imageDao = new ImageDao_Impl(this);
        }
        return _imageDao;
      }
    }
  }

  @Override
  public SyncDataLogDao SyncDataLogDao() {
    if (_syncDataLogDao != null) {
      return _syncDataLogDao;
    } else {
      synchronized(this) {
        if(_syncDataLogDao == null) {
          _syncDataLogDao = new SyncDataLogDao_Impl(this);
        }
        return _syncDataLogDao;
      }
    }
  }

  @Override
  public DepartmentDao DepartmentDao() {
    if (_departmentDao != null) {
      return _departmentDao;
    } else {
      synchronized(this) {
        if(_departmentDao == null) {
          _departmentDao = new DepartmentDao_Impl(this);
        }
        return _departmentDao;
      }
    }
  }
}
