/*
 * Stores and reads equipment records in two SQLite tables through Room. The equipment table is
 * filtered by userId and hospital_id; remote_equipment is looked up by hospitalId, userId and
 * qrCode. The constructor builds two insert adapters and ten reusable write statements, all
 * sharing one RoomDatabase and one DateConverter. Each write method acquires its statement, binds
 * values, runs it inside a transaction and releases it. Each read builds a pooled query, copies
 * the cursor's columns into LocalEquipment or RemoteEquipment objects, and closes the cursor
 * before returning. Dates go in as longs through the converter and come back out as Date.
 */
package com.velbevik.hais.mobile.data.source.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.velbevik.hais.mobile.data.model.LocalEquipment;
import com.velbevik.hais.mobile.data.model.RemoteEquipment;
import com.velbevik.hais.mobile.data.source.local.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each instance serves one RoomDatabase and creates all of its statement objects once, in the
 * constructor, so making a new instance per call would rebuild every one of them. Column spelling
 * differs between the two tables. equipment uses snake_case names such as hospital_id and
 * update_date, while remote_equipment uses camelCase names such as hospitalId and updateDate. Any
 * SQL added here must use the spelling of the table it targets.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class EquipmentDao_Impl implements EquipmentDao {
    // Owns the connection and the transactions. Every write method below calls beginTransaction,
    // setTransactionSuccessful and endTransaction on it. Every read method only calls query, so
    // reads run outside any explicit transaction.
    private final RoomDatabase __db;

    // Used by both insert adapters, by the twelve-argument remote update and by every read method.
    // converterDate turns a Date into the long that is bound to a statement, and revertDate turns
    // a long read from a cursor back into a Date. The date columns therefore hold integers, and
    // the order by update_date desc clauses sort numerically.
    private final DateConverter __dateConverter = new DateConverter();

    // Writes a whole LocalEquipment into equipment with INSERT OR REPLACE; insert is its only
    // caller.
    private final EntityInsertionAdapter __insertionAdapterOfLocalEquipment;

    // Writes RemoteEquipment rows into remote_equipment with INSERT OR REPLACE, both for the
    // single insert and for the list insert.
    private final EntityInsertionAdapter __insertionAdapterOfRemoteEquipment;

    // Each of the ten statements from here on holds one fixed UPDATE or DELETE. acquire hands out
    // the shared compiled statement and release takes it back, which is why every method that uses
    // one releases it in a finally block. If a statement were never released, its slot would stay
    // taken and each later acquire would compile a fresh statement instead of reusing it.
    private final SharedSQLiteStatement __preparedStmtOfDeleteEquipment;

    // Backs deleteAll, which removes one user's rows for one hospital, not the whole table.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Local-table department update. Its five placeholders take the two department values first,
    // then userId, hospital_id and qrCode.
    private final SharedSQLiteStatement __preparedStmtOfUpdateEquipmentDepartByQrCode;

    // Backs updateEquipmentRemarkByQrCode and touches only the remark column.
    private final SharedSQLiteStatement __preparedStmtOfUpdateEquipmentRemarkByQrCode;

    // Backs updateEquipmentExcepByQrCode and touches only the excep column.
    private final SharedSQLiteStatement __preparedStmtOfUpdateEquipmentExcepByQrCode;

    // The three remote updates share one Java method name and differ only in argument count. This
    // one backs the four-argument overload and sets equId. _1 backs the twelve-argument overload,
    // and _2 backs the five-argument department overload.
    private final SharedSQLiteStatement __preparedStmtOfUpdateRemoteEquipment;

    // Backs the twelve-argument updateRemoteEquipment, whose nine SET values include updateDate.
    private final SharedSQLiteStatement __preparedStmtOfUpdateRemoteEquipment_1;

    // Backs the five-argument updateRemoteEquipment, which changes only departId and departName.
    private final SharedSQLiteStatement __preparedStmtOfUpdateRemoteEquipment_2;

    // The two remote deletes differ in scope. This one needs hospitalId, userId and qrCode to
    // match, while the next one removes every row of a hospital, whatever the user.
    private final SharedSQLiteStatement __preparedStmtOfDeleteRemoteEquipment;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllRemoteEquipment;

    // Only stores the database and creates the adapter and statement objects. Each object supplies
    // its SQL through createQuery when a statement is first needed, so building the DAO runs no
    // SQL. Each anonymous class captures this instance, which is how the adapters reach
    // __dateConverter.
    public EquipmentDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Under INSERT OR REPLACE, a row that collides with an existing one on a uniqueness
        // constraint makes SQLite delete the old row and write the new one, so insert doubles as a
        // full overwrite. Every column is rewritten, so a field left null on the object becomes
        // NULL in the table. That includes remark and excep, which the targeted updates below set.
        this.__insertionAdapterOfLocalEquipment = new EntityInsertionAdapter<LocalEquipment>(__db) {
            @Override
            public String createQuery() {
                // The 18 columns listed here and the indexes used in bind must stay in step:
                // qrCode goes to 1, the dates to 13 and 14, and excep to 18. Adding a column means
                // extending this list, the placeholder list and bind together.
                return "INSERT OR REPLACE INTO `equipment`(`qrCode`,`qrCodeAfterHandle`,`userId`,`hospital_id`,`ledger_id`,`equ_name`,`equ_model`,`brand`,`equ_factory`,`registration_number`,`asset_code`,`image_url`,`create_date`,`update_date`,`depart_id`,`depart_name`,`remark`,`excep`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalEquipment value) {
                // Each String field gets a null check because Android's bindString rejects a null
                // value with IllegalArgumentException, while bindNull stores SQL NULL. The same
                // guard surrounds every String binding in this file.
                if (value.getQrCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getQrCode());
                }
                if (value.getQrCodeAfterHandle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getQrCodeAfterHandle());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUserId());
                }
                if (value.getHospitalId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getHospitalId());
                }
                if (value.getLedgerId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLedgerId());
                }
                if (value.getEquName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getEquName());
                }
                if (value.getEquModel() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEquModel());
                }
                if (value.getBrand() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getBrand());
                }
                if (value.getEquFactory() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getEquFactory());
                }
                if (value.getRegistrationNumber() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getRegistrationNumber());
                }
                if (value.getAssetCode() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getAssetCode());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getImageUrl());
                }

                // The two dates have no null branch. Whatever long converterDate returns for
                // getCreateDate and getUpdateDate is bound directly at 13 and 14, in the positions
                // of create_date and update_date in the insert text.
                final long _tmp;
                _tmp = __dateConverter.converterDate(value.getCreateDate());
                stmt.bindLong(13, _tmp);

                final long _tmp_1;
                _tmp_1 = __dateConverter.converterDate(value.getUpdateDate());
                stmt.bindLong(14, _tmp_1);

                // After the dates, the indexes resume at 15 for depart_id and run to 18 for excep,
                // matching the tail of the column list.
                if (value.getDepartId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getDepartId());
                }
                if (value.getDepartName() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getDepartName());
                }
                if (value.getRemark() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getRemark());
                }
                if (value.getExcep() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getExcep());
                }
            }
        };
        // Same pattern for the 14 columns of remote_equipment. Unlike the local table, the
        // identifiers come first (equId at 1, hospitalId at 2, userId at 3, qrCode at 4) and both
        // dates sit at the end.
        this.__insertionAdapterOfRemoteEquipment = new EntityInsertionAdapter<RemoteEquipment>(__db) {
            @Override
            public String createQuery() {
                // The column is spelled legderId here and in every remote query below; getLegderId
                // supplies its value at index 7.
                return "INSERT OR REPLACE INTO `remote_equipment`(`equId`,`hospitalId`,`userId`,`qrCode`,`equName`,`equModel`,`legderId`,`brand`,`equFactory`,`assetCode`,`departId`,`departName`,`createDate`,`updateDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RemoteEquipment value) {
                if (value.getEquId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEquId());
                }
                if (value.getHospitalId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getHospitalId());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUserId());
                }
                // qrCode sits at index 4 in this table but at index 1 in the local adapter, so the
                // two bind bodies cannot be copied from one to the other.
                if (value.getQrCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getQrCode());
                }
                if (value.getEquName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEquName());
                }
                if (value.getEquModel() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getEquModel());
                }
                if (value.getLegderId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLegderId());
                }
                if (value.getBrand() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getBrand());
                }
                if (value.getEquFactory() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getEquFactory());
                }
                if (value.getAssetCode() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAssetCode());
                }
                if (value.getDepartId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getDepartId());
                }
                if (value.getDepartName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDepartName());
                }

                // Both dates pass through converterDate with no null branch, as in the local
                // adapter, so remote rows also store them as longs.
                final long _tmp;
                _tmp = __dateConverter.converterDate(value.getCreateDate());
                stmt.bindLong(13, _tmp);

                final long _tmp_1;
                _tmp_1 = __dateConverter.converterDate(value.getUpdateDate());
                stmt.bindLong(14, _tmp_1);
            }
        };
        // Matches on qrCode alone, so one call removes that code's rows for every user and
        // hospital in the equipment table.
        this.__preparedStmtOfDeleteEquipment = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from equipment where qrCode =?";
            }
        };
        // The scope is one user within one hospital. Placeholder 1 is userId and placeholder 2 is
        // hospital_id, the same order as deleteAll's parameters.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from equipment where userId=? and hospital_id=?";
            }
        };
        // Changes only depart_id and depart_name, on rows matching all three of userId,
        // hospital_id and qrCode. Every other column, including update_date, keeps its value.
        this.__preparedStmtOfUpdateEquipmentDepartByQrCode = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update equipment set depart_id=?,depart_name=? where userId=? and hospital_id=? and qrCode=?";
            }
        };
        // Same three-key filter as the department update, but writes only remark.
        this.__preparedStmtOfUpdateEquipmentRemarkByQrCode = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update equipment set remark=? where userId=? and hospital_id=? and qrCode=?";
            }
        };
        // Same three-key filter again, writing only excep.
        this.__preparedStmtOfUpdateEquipmentExcepByQrCode = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update equipment set excep=? where userId=? and hospital_id=? and qrCode=?";
            }
        };
        // Fills in equId on an existing remote row found by hospitalId, userId and qrCode;
        // findRemoteEquipmentByEquId then counts rows by that id.
        this.__preparedStmtOfUpdateRemoteEquipment = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update remote_equipment set equId=? where hospitalId=? and userId=? and qrCode=?";
            }
        };
        this.__preparedStmtOfUpdateRemoteEquipment_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // updateDate is written with the other fields; createDate is left as it was.
                return "update remote_equipment set equName=?,equModel=?,legderId=?,brand=?,equFactory=?,assetCode=?,departId=?,departName=?,updateDate=? where hospitalId=? and userId=? and qrCode=?";
            }
        };
        // Remote counterpart of the local department update. Its filter order is hospitalId,
        // userId, qrCode, whereas the local one puts userId first.
        this.__preparedStmtOfUpdateRemoteEquipment_2 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update remote_equipment set departId=?,departName=? where hospitalId=? and userId=? and qrCode=?";
            }
        };
        // Removes the rows matching all three keys. A null in any key matches nothing, because an
        // equality comparison with NULL is never true in SQL.
        this.__preparedStmtOfDeleteRemoteEquipment = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from remote_equipment where hospitalId=? and userId=? and qrCode=?";
            }
        };
        // Filters on hospitalId only, so the rows of all users in that hospital are removed.
        this.__preparedStmtOfDeleteAllRemoteEquipment = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from remote_equipment where hospitalId=?";
            }
        };
    }

    // The single insert runs in its own transaction. If the adapter throws,
    // setTransactionSuccessful is skipped, endTransaction rolls the write back, and the exception
    // still reaches the caller.
    @Override
    public void insert(LocalEquipment equipment) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfLocalEquipment.insert(equipment);
            // This call must come after the insert and before endTransaction. An endTransaction
            // without it discards the write.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Same transaction pattern as insert, applied to one RemoteEquipment.
    @Override
    public void insertRemoteEquipment(RemoteEquipment equipment) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfRemoteEquipment.insert(equipment);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // The whole list goes in under one transaction, so it lands as a unit: if any row's insert
    // throws, endTransaction rolls back the rows already written in this call. An empty list
    // commits a transaction that changed nothing. Because the adapter uses INSERT OR REPLACE, when
    // two entries collide on a uniqueness constraint only the later one remains.
    @Override
    public void insertRemoteEquipmentAll(List<RemoteEquipment> equipments) {
        __db.beginTransaction();
        try {
            // insert with an Iterable reuses one compiled statement for the whole list and rebinds
            // it for each entry.
            __insertionAdapterOfRemoteEquipment.insert(equipments);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // The statement is acquired before the transaction opens and released in the finally block
    // after the transaction ends. That way it returns to its shared slot even when binding or
    // execution fails.
    @Override
    public void deleteEquipment(String qrCode) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEquipment.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null qrCode is bound as NULL, and qrCode = NULL is never true in SQL. The call
            // then deletes nothing; it does not delete rows whose qrCode is null.
            if (qrCode == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrCode);
            }
            // executeUpdateDelete returns the number of rows changed, but the value is dropped, so
            // the caller cannot tell whether any row matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteEquipment.release(_stmt);
        }
    }

    // Binding follows the parameter order directly: userId at 1, hospitalId at 2. A null in either
    // matches nothing and leaves the table unchanged.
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

    // The Java parameters list the keys first, but the SQL needs the new values first. departId
    // binds at 1 and departName at 2, then userId, hospitalId and qrCode at 3, 4 and 5. Swapping
    // any two String arguments at a call site still compiles.
    @Override
    public void updateEquipmentDepartByQrCode(String userId, String hospitalId, String qrCode,
            String departId, String departName) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEquipmentDepartByQrCode.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (departId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, departId);
            }
            _argIndex = 2;
            if (departName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, departName);
            }
            _argIndex = 3;
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userId);
            }
            _argIndex = 4;
            if (hospitalId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, hospitalId);
            }
            _argIndex = 5;
            if (qrCode == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrCode);
            }
            // When no row has this userId, hospital_id and qrCode, the update changes nothing and
            // raises no error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateEquipmentDepartByQrCode.release(_stmt);
        }
    }

    // remark binds at 1, and the three keys bind at 2 to 4 in the order userId, hospitalId,
    // qrCode. A null remark sets the column to NULL for the matched row.
    @Override
    public void updateEquipmentRemarkByQrCode(String userId, String hospitalId, String qrCode,
            String remark) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEquipmentRemarkByQrCode.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (remark == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, remark);
            }
            _argIndex = 2;
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userId);
            }
            _argIndex = 3;
            if (hospitalId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, hospitalId);
            }
            _argIndex = 4;
            if (qrCode == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrCode);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateEquipmentRemarkByQrCode.release(_stmt);
        }
    }

    // Mirrors the remark update with excep at 1. A null excep writes NULL into the column of the
    // matched row.
    @Override
    public void updateEquipmentExcepByQrCode(String userId, String hospitalId, String qrCode,
            String excep) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEquipmentExcepByQrCode.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (excep == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, excep);
            }
            _argIndex = 2;
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userId);
            }
            _argIndex = 3;
            if (hospitalId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, hospitalId);
            }
            _argIndex = 4;
            if (qrCode == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrCode);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateEquipmentExcepByQrCode.release(_stmt);
        }
    }

    // Of the three overloads, four String arguments select this one. equId binds at 1 as the new
    // value, and hospitalId, userId, qrCode bind at 2 to 4. A call meant for the five-argument
    // department overload but written with one argument dropped resolves here and overwrites equId
    // instead.
    @Override
    public void updateRemoteEquipment(String hospitalId, String userId, String qrCode,
            String equId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRemoteEquipment.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (equId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, equId);
            }
            _argIndex = 2;
            if (hospitalId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, hospitalId);
            }
            _argIndex = 3;
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userId);
            }
            _argIndex = 4;
            if (qrCode == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrCode);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateRemoteEquipment.release(_stmt);
        }
    }

    // The parameters arrive with the keys first, but the SQL wants the nine SET values first.
    // Bindings 1 to 8 take equName through departName and binding 9 updateDate. Bindings 10 to
    // 12 take hospitalId, userId and qrCode. Every value but the date is a String, so two
    // swapped bindings still compile and silently write the wrong column or match the wrong row.
    @Override
    public void updateRemoteEquipment(String hospitalId, String userId, String qrCode,
            String equName, String equModel, String ledgerId, String brand, String equFactory,
            String assetCode, String departId, String departName, Date updateDate) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRemoteEquipment_1.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (equName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, equName);
            }
            _argIndex = 2;
            if (equModel == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, equModel);
            }
            _argIndex = 3;
            // The parameter named ledgerId is written into the column spelled legderId.
            if (ledgerId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, ledgerId);
            }
            _argIndex = 4;
            if (brand == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, brand);
            }
            _argIndex = 5;
            if (equFactory == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, equFactory);
            }
            _argIndex = 6;
            if (assetCode == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, assetCode);
            }
            _argIndex = 7;
            if (departId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, departId);
            }
            _argIndex = 8;
            if (departName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, departName);
            }
            // The index jumps from 8 to 10 because 9 is held for the date, which is bound after
            // the keys. Placeholders can be bound in any order as long as each one is set before
            // executeUpdateDelete runs.
            _argIndex = 10;
            if (hospitalId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, hospitalId);
            }
            _argIndex = 11;
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userId);
            }
            _argIndex = 12;
            if (qrCode == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrCode);
            }
            // The date binds at 9, the last SET placeholder.
            _argIndex = 9;
            final long _tmp;
            // The converted long is stored as an integer, the same form the remote insert adapter
            // uses, so rows written by either path hold comparable values in updateDate.
            _tmp = __dateConverter.converterDate(updateDate);
            _stmt.bindLong(_argIndex, _tmp);
            // Matched rows keep their equId, hospitalId, userId and qrCode, because none of those
            // is in the SET list.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateRemoteEquipment_1.release(_stmt);
        }
    }

    // Five String arguments select this overload. departId binds at 1 and departName at 2, then
    // hospitalId, userId and qrCode at 3 to 5.
    @Override
    public void updateRemoteEquipment(String hospitalId, String userId, String qrCode,
            String departId, String departName) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRemoteEquipment_2.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (departId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, departId);
            }
            _argIndex = 2;
            if (departName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, departName);
            }
            _argIndex = 3;
            if (hospitalId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, hospitalId);
            }
            _argIndex = 4;
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userId);
            }
            _argIndex = 5;
            if (qrCode == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrCode);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateRemoteEquipment_2.release(_stmt);
        }
    }

    // Here the binding order equals the parameter order (hospitalId, userId, qrCode at 1 to 3),
    // unlike the local methods, which put userId before hospitalId.
    @Override
    public void deleteRemoteEquipment(String hospitalId, String userId, String qrCode) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRemoteEquipment.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (hospitalId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, hospitalId);
            }
            _argIndex = 2;
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userId);
            }
            _argIndex = 3;
            if (qrCode == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrCode);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteRemoteEquipment.release(_stmt);
        }
    }

    // A null hospitalId binds NULL and deletes nothing. Otherwise the rows of that hospital are
    // removed for all users at once.
    @Override
    public void deleteAllRemoteEquipment(String hospitalId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRemoteEquipment.acquire();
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
            __preparedStmtOfDeleteAllRemoteEquipment.release(_stmt);
        }
    }

    // Reads by qrCode alone, without user or hospital, and the query has no ORDER BY. When several
    // rows share the code, the returned row is whichever SQLite yields first; loadEquipmentSync
    // narrows the lookup by hospital and user.
    @Override
    public LocalEquipment loadEquipment(String qrCode) {
        final String _sql = "select * from equipment where qrCode = ?";
        // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument. The count
        // must match the number of placeholders in the SQL, and release in the finally block
        // returns the object to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (qrCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, qrCode);
        }
        // The cursor is read only inside the try, so closing it in finally also covers a column
        // lookup or constructor call that throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws IllegalArgumentException when the table lacks a column,
            // so a schema mismatch surfaces here rather than as a quiet null.
            final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
            final int _cursorIndexOfQrCodeAfterHandle = _cursor.getColumnIndexOrThrow("qrCodeAfterHandle");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
            final int _cursorIndexOfLedgerId = _cursor.getColumnIndexOrThrow("ledger_id");
            final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equ_name");
            final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equ_model");
            final int _cursorIndexOfBrand = _cursor.getColumnIndexOrThrow("brand");
            final int _cursorIndexOfEquFactory = _cursor.getColumnIndexOrThrow("equ_factory");
            final int _cursorIndexOfRegistrationNumber = _cursor.getColumnIndexOrThrow("registration_number");
            final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("asset_code");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
            final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
            final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("update_date");
            final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("depart_id");
            final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("depart_name");
            final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfExcep = _cursor.getColumnIndexOrThrow("excep");
            final LocalEquipment _result;
            // moveToFirst returns false on an empty result, and that is the only path to a null
            // return. A found row is fully copied into a new object before the cursor closes.
            if(_cursor.moveToFirst()) {
                final String _tmpQrCode;
                _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
                final String _tmpQrCodeAfterHandle;
                _tmpQrCodeAfterHandle = _cursor.getString(_cursorIndexOfQrCodeAfterHandle);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpHospitalId;
                _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
                final String _tmpLedgerId;
                _tmpLedgerId = _cursor.getString(_cursorIndexOfLedgerId);
                final String _tmpEquName;
                _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
                final String _tmpEquModel;
                _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
                final String _tmpBrand;
                _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
                final String _tmpEquFactory;
                _tmpEquFactory = _cursor.getString(_cursorIndexOfEquFactory);
                final String _tmpRegistrationNumber;
                _tmpRegistrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
                final String _tmpAssetCode;
                _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                final Date _tmpCreateDate;
                final long _tmp;
                // Dates are read with getLong and turned back into Date by revertDate, the inverse
                // of the adapter's converterDate.
                _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
                _tmpCreateDate = __dateConverter.revertDate(_tmp);
                final Date _tmpUpdateDate;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
                _tmpUpdateDate = __dateConverter.revertDate(_tmp_1);
                final String _tmpDepartId;
                _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
                final String _tmpDepartName;
                _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
                final String _tmpRemark;
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                final String _tmpExcep;
                _tmpExcep = _cursor.getString(_cursorIndexOfExcep);
                // The constructor arguments follow the same 18-column order as the insert list.
                // Because nearly all of them are Strings, a reordering here would compile and put
                // fields in the wrong places.
                _result = new LocalEquipment(_tmpQrCode,_tmpQrCodeAfterHandle,_tmpUserId,_tmpHospitalId,_tmpLedgerId,_tmpEquName,_tmpEquModel,_tmpBrand,_tmpEquFactory,_tmpRegistrationNumber,_tmpAssetCode,_tmpImageUrl,_tmpCreateDate,_tmpUpdateDate,_tmpDepartId,_tmpDepartName,_tmpRemark,_tmpExcep);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool, and both steps
            // run even when the mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Parameter order is qrCode, hospitalId, userId, and the SQL takes them in that same order at
    // 1 to 3. The row mapping below is identical to loadEquipment's.
    @Override
    public LocalEquipment loadEquipmentSync(String qrCode, String hospitalId, String userId) {
        final String _sql = "select * from equipment where qrCode = ? and hospital_id=? and userId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
        _argIndex = 3;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Returns the first matching row or null. A null argument makes its comparison never true,
        // so the method then returns null.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
            final int _cursorIndexOfQrCodeAfterHandle = _cursor.getColumnIndexOrThrow("qrCodeAfterHandle");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
            final int _cursorIndexOfLedgerId = _cursor.getColumnIndexOrThrow("ledger_id");
            final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equ_name");
            final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equ_model");
            final int _cursorIndexOfBrand = _cursor.getColumnIndexOrThrow("brand");
            final int _cursorIndexOfEquFactory = _cursor.getColumnIndexOrThrow("equ_factory");
            final int _cursorIndexOfRegistrationNumber = _cursor.getColumnIndexOrThrow("registration_number");
            final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("asset_code");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
            final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
            final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("update_date");
            final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("depart_id");
            final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("depart_name");
            final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfExcep = _cursor.getColumnIndexOrThrow("excep");
            final LocalEquipment _result;
            if(_cursor.moveToFirst()) {
                final String _tmpQrCode;
                _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
                final String _tmpQrCodeAfterHandle;
                _tmpQrCodeAfterHandle = _cursor.getString(_cursorIndexOfQrCodeAfterHandle);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpHospitalId;
                _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
                final String _tmpLedgerId;
                _tmpLedgerId = _cursor.getString(_cursorIndexOfLedgerId);
                final String _tmpEquName;
                _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
                final String _tmpEquModel;
                _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
                final String _tmpBrand;
                _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
                final String _tmpEquFactory;
                _tmpEquFactory = _cursor.getString(_cursorIndexOfEquFactory);
                final String _tmpRegistrationNumber;
                _tmpRegistrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
                final String _tmpAssetCode;
                _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                final Date _tmpCreateDate;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
                _tmpCreateDate = __dateConverter.revertDate(_tmp);
                final Date _tmpUpdateDate;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
                _tmpUpdateDate = __dateConverter.revertDate(_tmp_1);
                final String _tmpDepartId;
                _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
                final String _tmpDepartName;
                _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
                final String _tmpRemark;
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                final String _tmpExcep;
                _tmpExcep = _cursor.getString(_cursorIndexOfExcep);
                _result = new LocalEquipment(_tmpQrCode,_tmpQrCodeAfterHandle,_tmpUserId,_tmpHospitalId,_tmpLedgerId,_tmpEquName,_tmpEquModel,_tmpBrand,_tmpEquFactory,_tmpRegistrationNumber,_tmpAssetCode,_tmpImageUrl,_tmpCreateDate,_tmpUpdateDate,_tmpDepartId,_tmpDepartName,_tmpRemark,_tmpExcep);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Searches one user's equipment within one hospital for a free-text value and returns a list,
    // possibly empty, with the newest update_date first.
    @Override
    public List<LocalEquipment> loadEquipmentByQrCodeOrAssetNumberOrEquNameOrEquModel(String value,
            String hospitalId, String userId) {
        // In SQL, AND binds tighter than OR, so the parentheses are what keep the hospital and
        // user filter on every alternative. A row matches if its qrCode is SCAN followed by at
        // least one character and contains the value, or if asset_code, equ_name or equ_model
        // contains the value. In LIKE, the _ of 'SCAN_%' is a one-character wildcard, and SQLite
        // compares ASCII letters case-insensitively by default.
        final String _sql = "select * from equipment where hospital_id=? and userId=?  and ((qrCode like 'SCAN_%' and qrCode like '%' || ? || '%') or asset_code like '%' || ? || '%' or equ_name like '%' || ? || '%' or equ_model like '%' || ? || '%') order by update_date desc";
        // Six placeholders: hospital_id, userId, then the search value four times, once per LIKE
        // pattern, because each ? is a separate positional parameter.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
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
        // The same value is bound at 3 through 6. With value "X200", a row whose equ_model is
        // "pump x200-b" matches through the fourth pattern. A null value makes every concatenation
        // NULL, so no LIKE is true and the list comes back empty. Any % or _ inside the value also
        // acts as a wildcard, because nothing escapes it.
        _argIndex = 3;
        if (value == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, value);
        }
        _argIndex = 4;
        if (value == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, value);
        }
        _argIndex = 5;
        if (value == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, value);
        }
        _argIndex = 6;
        if (value == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, value);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
            final int _cursorIndexOfQrCodeAfterHandle = _cursor.getColumnIndexOrThrow("qrCodeAfterHandle");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
            final int _cursorIndexOfLedgerId = _cursor.getColumnIndexOrThrow("ledger_id");
            final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equ_name");
            final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equ_model");
            final int _cursorIndexOfBrand = _cursor.getColumnIndexOrThrow("brand");
            final int _cursorIndexOfEquFactory = _cursor.getColumnIndexOrThrow("equ_factory");
            final int _cursorIndexOfRegistrationNumber = _cursor.getColumnIndexOrThrow("registration_number");
            final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("asset_code");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
            final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
            final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("update_date");
            final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("depart_id");
            final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("depart_name");
            final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfExcep = _cursor.getColumnIndexOrThrow("excep");
            // The list is sized from getCount, so it never grows while filling. An empty result
            // gives an empty list, not null.
            final List<LocalEquipment> _result = new ArrayList<LocalEquipment>(_cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext visits every row from the
            // first, in the order the ORDER BY gives.
            while(_cursor.moveToNext()) {
                final LocalEquipment _item;
                final String _tmpQrCode;
                _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
                final String _tmpQrCodeAfterHandle;
                _tmpQrCodeAfterHandle = _cursor.getString(_cursorIndexOfQrCodeAfterHandle);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpHospitalId;
                _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
                final String _tmpLedgerId;
                _tmpLedgerId = _cursor.getString(_cursorIndexOfLedgerId);
                final String _tmpEquName;
                _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
                final String _tmpEquModel;
                _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
                final String _tmpBrand;
                _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
                final String _tmpEquFactory;
                _tmpEquFactory = _cursor.getString(_cursorIndexOfEquFactory);
                final String _tmpRegistrationNumber;
                _tmpRegistrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
                final String _tmpAssetCode;
                _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                final Date _tmpCreateDate;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
                _tmpCreateDate = __dateConverter.revertDate(_tmp);
                final Date _tmpUpdateDate;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
                _tmpUpdateDate = __dateConverter.revertDate(_tmp_1);
                final String _tmpDepartId;
                _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
                final String _tmpDepartName;
                _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
                final String _tmpRemark;
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                final String _tmpExcep;
                _tmpExcep = _cursor.getString(_cursorIndexOfExcep);
                _item = new LocalEquipment(_tmpQrCode,_tmpQrCodeAfterHandle,_tmpUserId,_tmpHospitalId,_tmpLedgerId,_tmpEquName,_tmpEquModel,_tmpBrand,_tmpEquFactory,_tmpRegistrationNumber,_tmpAssetCode,_tmpImageUrl,_tmpCreateDate,_tmpUpdateDate,_tmpDepartId,_tmpDepartName,_tmpRemark,_tmpExcep);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Lists one user's equipment in one hospital, newest update_date first. hospitalId binds at 1
    // and userId at 2, matching both the parameter order and the placeholder order.
    @Override
    public List<LocalEquipment> loadEquipmentByHospitalIdAndUserId(String hospitalId,
            String userId) {
        final String _sql = "select * from equipment where hospital_id=? and userId=? order by update_date desc";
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
            final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
            final int _cursorIndexOfQrCodeAfterHandle = _cursor.getColumnIndexOrThrow("qrCodeAfterHandle");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
            final int _cursorIndexOfLedgerId = _cursor.getColumnIndexOrThrow("ledger_id");
            final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equ_name");
            final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equ_model");
            final int _cursorIndexOfBrand = _cursor.getColumnIndexOrThrow("brand");
            final int _cursorIndexOfEquFactory = _cursor.getColumnIndexOrThrow("equ_factory");
            final int _cursorIndexOfRegistrationNumber = _cursor.getColumnIndexOrThrow("registration_number");
            final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("asset_code");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
            final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
            final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("update_date");
            final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("depart_id");
            final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("depart_name");
            final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfExcep = _cursor.getColumnIndexOrThrow("excep");
            final List<LocalEquipment> _result = new ArrayList<LocalEquipment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LocalEquipment _item;
                final String _tmpQrCode;
                _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
                final String _tmpQrCodeAfterHandle;
                _tmpQrCodeAfterHandle = _cursor.getString(_cursorIndexOfQrCodeAfterHandle);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpHospitalId;
                _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
                final String _tmpLedgerId;
                _tmpLedgerId = _cursor.getString(_cursorIndexOfLedgerId);
                final String _tmpEquName;
                _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
                final String _tmpEquModel;
                _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
                final String _tmpBrand;
                _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
                final String _tmpEquFactory;
                _tmpEquFactory = _cursor.getString(_cursorIndexOfEquFactory);
                final String _tmpRegistrationNumber;
                _tmpRegistrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
                final String _tmpAssetCode;
                _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                final Date _tmpCreateDate;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
                _tmpCreateDate = __dateConverter.revertDate(_tmp);
                final Date _tmpUpdateDate;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
                _tmpUpdateDate = __dateConverter.revertDate(_tmp_1);
                final String _tmpDepartId;
                _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
                final String _tmpDepartName;
                _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
                final String _tmpRemark;
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                final String _tmpExcep;
                _tmpExcep = _cursor.getString(_cursorIndexOfExcep);
                _item = new LocalEquipment(_tmpQrCode,_tmpQrCodeAfterHandle,_tmpUserId,_tmpHospitalId,_tmpLedgerId,_tmpEquName,_tmpEquModel,_tmpBrand,_tmpEquFactory,_tmpRegistrationNumber,_tmpAssetCode,_tmpImageUrl,_tmpCreateDate,_tmpUpdateDate,_tmpDepartId,_tmpDepartName,_tmpRemark,_tmpExcep);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Same filter as loadEquipmentByHospitalIdAndUserId, but with the parameters reversed (userId
    // first) and no ORDER BY, so rows come in whatever order SQLite returns. Passing the ids in
    // the other method's order here would compile and look up swapped ids.
    @Override
    public List<LocalEquipment> loadEquipmentByUserIdAndHospitalId(String userId,
            String hospitalId) {
        final String _sql = "select * from equipment where userId=? and hospital_id=?";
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
            final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
            final int _cursorIndexOfQrCodeAfterHandle = _cursor.getColumnIndexOrThrow("qrCodeAfterHandle");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospital_id");
            final int _cursorIndexOfLedgerId = _cursor.getColumnIndexOrThrow("ledger_id");
            final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equ_name");
            final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equ_model");
            final int _cursorIndexOfBrand = _cursor.getColumnIndexOrThrow("brand");
            final int _cursorIndexOfEquFactory = _cursor.getColumnIndexOrThrow("equ_factory");
            final int _cursorIndexOfRegistrationNumber = _cursor.getColumnIndexOrThrow("registration_number");
            final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("asset_code");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
            final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
            final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("update_date");
            final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("depart_id");
            final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("depart_name");
            final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfExcep = _cursor.getColumnIndexOrThrow("excep");
            final List<LocalEquipment> _result = new ArrayList<LocalEquipment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LocalEquipment _item;
                final String _tmpQrCode;
                _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
                final String _tmpQrCodeAfterHandle;
                _tmpQrCodeAfterHandle = _cursor.getString(_cursorIndexOfQrCodeAfterHandle);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpHospitalId;
                _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
                final String _tmpLedgerId;
                _tmpLedgerId = _cursor.getString(_cursorIndexOfLedgerId);
                final String _tmpEquName;
                _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
                final String _tmpEquModel;
                _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
                final String _tmpBrand;
                _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
                final String _tmpEquFactory;
                _tmpEquFactory = _cursor.getString(_cursorIndexOfEquFactory);
                final String _tmpRegistrationNumber;
                _tmpRegistrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
                final String _tmpAssetCode;
                _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                final Date _tmpCreateDate;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
                _tmpCreateDate = __dateConverter.revertDate(_tmp);
                final Date _tmpUpdateDate;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
                _tmpUpdateDate = __dateConverter.revertDate(_tmp_1);
                final String _tmpDepartId;
                _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
                final String _tmpDepartName;
                _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
                final String _tmpRemark;
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                final String _tmpExcep;
                _tmpExcep = _cursor.getString(_cursorIndexOfExcep);
                _item = new LocalEquipment(_tmpQrCode,_tmpQrCodeAfterHandle,_tmpUserId,_tmpHospitalId,_tmpLedgerId,_tmpEquName,_tmpEquModel,_tmpBrand,_tmpEquFactory,_tmpRegistrationNumber,_tmpAssetCode,_tmpImageUrl,_tmpCreateDate,_tmpUpdateDate,_tmpDepartId,_tmpDepartName,_tmpRemark,_tmpExcep);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Lists every remote row of a hospital across all users, with no ORDER BY. A null hospitalId
    // returns an empty list.
    @Override
    public List<RemoteEquipment> loadRemoteEquipments(String hospitalId) {
        final String _sql = "select * from remote_equipment where hospitalId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (hospitalId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, hospitalId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // These are the camelCase columns of remote_equipment, including legderId. Looking up
            // a local-table name such as hospital_id here would throw.
            final int _cursorIndexOfEquId = _cursor.getColumnIndexOrThrow("equId");
            final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospitalId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
            final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equName");
            final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equModel");
            final int _cursorIndexOfLegderId = _cursor.getColumnIndexOrThrow("legderId");
            final int _cursorIndexOfBrand = _cursor.getColumnIndexOrThrow("brand");
            final int _cursorIndexOfEquFactory = _cursor.getColumnIndexOrThrow("equFactory");
            final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("assetCode");
            final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("departId");
            final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("departName");
            final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
            final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
            // A hospital with no rows yields an empty list rather than null.
            final List<RemoteEquipment> _result = new ArrayList<RemoteEquipment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RemoteEquipment _item;
                final String _tmpEquId;
                _tmpEquId = _cursor.getString(_cursorIndexOfEquId);
                final String _tmpHospitalId;
                _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpQrCode;
                _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
                final String _tmpEquName;
                _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
                final String _tmpEquModel;
                _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
                final String _tmpLegderId;
                _tmpLegderId = _cursor.getString(_cursorIndexOfLegderId);
                final String _tmpBrand;
                _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
                final String _tmpEquFactory;
                _tmpEquFactory = _cursor.getString(_cursorIndexOfEquFactory);
                final String _tmpAssetCode;
                _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
                final String _tmpDepartId;
                _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
                final String _tmpDepartName;
                _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
                final Date _tmpCreateDate;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
                _tmpCreateDate = __dateConverter.revertDate(_tmp);
                final Date _tmpUpdateDate;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
                _tmpUpdateDate = __dateConverter.revertDate(_tmp_1);
                // The 14 constructor arguments follow the remote adapter's column order, with the
                // two dates last.
                _item = new RemoteEquipment(_tmpEquId,_tmpHospitalId,_tmpUserId,_tmpQrCode,_tmpEquName,_tmpEquModel,_tmpLegderId,_tmpBrand,_tmpEquFactory,_tmpAssetCode,_tmpDepartId,_tmpDepartName,_tmpCreateDate,_tmpUpdateDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up one remote row by hospitalId, userId and qrCode, bound in that order. If more than
    // one row matches, only the first the cursor yields is returned; if none matches, the result
    // is null.
    @Override
    public RemoteEquipment loadRemoteEquipment(String hospitalId, String userId, String qrCode) {
        final String _sql = "select * from remote_equipment where hospitalId=? and userId=? and qrCode=?";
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
            final int _cursorIndexOfEquId = _cursor.getColumnIndexOrThrow("equId");
            final int _cursorIndexOfHospitalId = _cursor.getColumnIndexOrThrow("hospitalId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
            final int _cursorIndexOfEquName = _cursor.getColumnIndexOrThrow("equName");
            final int _cursorIndexOfEquModel = _cursor.getColumnIndexOrThrow("equModel");
            final int _cursorIndexOfLegderId = _cursor.getColumnIndexOrThrow("legderId");
            final int _cursorIndexOfBrand = _cursor.getColumnIndexOrThrow("brand");
            final int _cursorIndexOfEquFactory = _cursor.getColumnIndexOrThrow("equFactory");
            final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("assetCode");
            final int _cursorIndexOfDepartId = _cursor.getColumnIndexOrThrow("departId");
            final int _cursorIndexOfDepartName = _cursor.getColumnIndexOrThrow("departName");
            final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
            final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
            final RemoteEquipment _result;
            // moveToFirst is false when no row matches, which makes the result null.
            if(_cursor.moveToFirst()) {
                final String _tmpEquId;
                _tmpEquId = _cursor.getString(_cursorIndexOfEquId);
                final String _tmpHospitalId;
                _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpQrCode;
                _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
                final String _tmpEquName;
                _tmpEquName = _cursor.getString(_cursorIndexOfEquName);
                final String _tmpEquModel;
                _tmpEquModel = _cursor.getString(_cursorIndexOfEquModel);
                final String _tmpLegderId;
                _tmpLegderId = _cursor.getString(_cursorIndexOfLegderId);
                final String _tmpBrand;
                _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
                final String _tmpEquFactory;
                _tmpEquFactory = _cursor.getString(_cursorIndexOfEquFactory);
                final String _tmpAssetCode;
                _tmpAssetCode = _cursor.getString(_cursorIndexOfAssetCode);
                final String _tmpDepartId;
                _tmpDepartId = _cursor.getString(_cursorIndexOfDepartId);
                final String _tmpDepartName;
                _tmpDepartName = _cursor.getString(_cursorIndexOfDepartName);
                final Date _tmpCreateDate;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
                _tmpCreateDate = __dateConverter.revertDate(_tmp);
                final Date _tmpUpdateDate;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
                _tmpUpdateDate = __dateConverter.revertDate(_tmp_1);
                _result = new RemoteEquipment(_tmpEquId,_tmpHospitalId,_tmpUserId,_tmpQrCode,_tmpEquName,_tmpEquModel,_tmpLegderId,_tmpBrand,_tmpEquFactory,_tmpAssetCode,_tmpDepartId,_tmpDepartName,_tmpCreateDate,_tmpUpdateDate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns how many rows carry this equId rather than the row itself, so a caller can treat any
    // result above zero as found.
    @Override
    public int findRemoteEquipmentByEquId(String equId) {
        // count(1) counts rows just as count(*) does. An aggregate without GROUP BY gives a single
        // row, so getInt(0) reads its one column.
        final String _sql = "select count(1) from remote_equipment where equId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (equId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, equId);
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

    // Counts the remote rows of a hospital for all users. A null hospitalId counts nothing and
    // returns 0.
    @Override
    public int countRemoteEquipment(String hospitalId) {
        final String _sql = "select count(1) from remote_equipment where hospitalId=?";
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

    // Used next to countRemoteEquipment, it gives the subset of a hospital's rows that have no
    // ledger id. For example, results of 40 and 6 would mean 34 rows carry a legderId value.
    @Override
    public int countRemoteEquipmentNoLedger(String hospitalId) {
        // The test is written as "is null" because legderId = NULL would never be true. Only rows
        // whose legderId column holds SQL NULL are counted.
        final String _sql = "select count(1) from remote_equipment where hospitalId=? and legderId is null";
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
}
