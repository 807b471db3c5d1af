/*
 * Implements the abstract VirtualKeyDao for the `virtual_key` table on top of one RoomDatabase.
 * The constructor compiles three entity adapters and one shared DELETE statement. insert, delete,
 * update and removeAll each wrap one of these in a transaction, and updateVirtualKeys wraps the
 * inherited method the same way. Three readers share the same column-by-column mapping: observeAll
 * re-queries the whole table into a Flowable, getById returns a list, and getByIdAndKeyOnline
 * returns one row or null. delete, update and the single-row lookup all identify a row by `id`
 * together with the online flag, and the 19-column order must agree across every adapter and
 * reader.
 */
package com.solraria.kaas.core.repository.cache.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solraria.kaas.core.repository.cache.database.DateTypeConverter;
import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the `virtual_key` table. Every write runs inside a database transaction, so
 * a batch either fully commits or fully rolls back. Reads map each column back onto a new
 * VirtualKeyEntity.
 */
public final class VirtualKeyDaoImpl extends VirtualKeyDao {

    // Date columns are stored as epoch milliseconds; the conversions are written out inline below.
    private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

    /**
     * Held for the transaction calls and queries in each method. The adapters keep their own
     * reference to the same database from construction.
     */
    private final RoomDatabase __db;

    /**
     * Writes all 19 columns of a VirtualKeyEntity. If the new row's key collides with an existing row,
     * it replaces that row instead of failing.
     */
    private final EntityInsertionAdapter<VirtualKeyEntity> __insertionAdapterOfVirtualKey;

    /**
     * Deletes a row matched on both `id` and the online flag, not on `id` alone.
     */
    private final EntityDeletionOrUpdateAdapter<VirtualKeyEntity> __deletionAdapterOfVirtualKey;

    /**
     * Rewrites every column of the row matched on `id` and the online flag.
     */
    private final EntityDeletionOrUpdateAdapter<VirtualKeyEntity> __updateAdapterOfVirtualKey;

    /**
     * One DELETE statement that is compiled once and reused. Each call to removeAll acquires it
     * and releases it.
     */
    private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

    /**
     * All statements are built against this one database, so every transaction below covers all of
     * them.
     */
    public VirtualKeyDaoImpl(RoomDatabase __db) {
        // The parameter has the same name as the field and shadows it, so the adapters below
        // receive the parameter. Both refer to the same database object.
        this.__db = __db;

        // Room's insertion adapter binds and executes its statement once for each entity passed to
        // insert. It reuses the SQL compiled from createQuery across the whole array.
        this.__insertionAdapterOfVirtualKey = new EntityInsertionAdapter<VirtualKeyEntity>(__db) {
            public String createQuery() {
                // INSERT OR REPLACE makes insert act as an upsert: a clashing row is deleted and
                // replaced, so none of its old values survive. This column order fixes the
                // parameter numbers used in bind below.
                return "INSERT OR REPLACE INTO `virtual_key` " + "(`id`,`shared_device_id`,`bluetooth_name`,`ecu_message_version`,`vk_version`,`serial_number`,`validity_start_date`,`validity_end_date`,`interval_start_date`,`interval_end_date`,`flag_client_device_public_key_online`,`client_device_actions_allowed`,`client_device_number_of_actions_allowed`,`shared_device_public_key`,`shared_device_module_type`,`signature_middleware`,`service_uuid`,`device_filter_key`,`slotId`) " + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Parameter indexes 1 to 19 follow the column list in createQuery. Adding or
            // reordering a column means changing both places together, or values land in the wrong
            // columns.
            public void bind(SupportSQLiteStatement stmt, VirtualKeyEntity value) {
                // A null string is written as SQL NULL, not as an empty string, so readers get
                // null back.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    // Parameter 1 is the id. Together with the online flag in parameter 11, it is
                    // what delete, update and getByIdAndKeyOnline later match against, so the
                    // value stored here decides which of those calls can find the row.
                    stmt.bindString(1, value.getId());
                }
                if (value.getSharedDeviceId() == null) {
                    stmt.bindNull(2);
                } else {
                    // shared_device_id is only stored here and read back later. None of the
                    // queries in this class filter on it.
                    stmt.bindString(2, value.getSharedDeviceId());
                }
                if (value.getBluetoothName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBluetoothName());
                }
                // These three numeric values are bound directly, with no null branch.
                stmt.bindLong(4, value.getEcuMessageVersion());
                // For a brand new row, VirtualKeyCacheImpl.mergeOne finds no stored row to copy a
                // version from. Whatever version the entity holds, negative included, is therefore
                // written here unchanged. For example, a first save with version -1 stores -1.
                stmt.bindLong(5, value.getVirtualKeyVersion());
                // serial_number is bound with bindLong, so the full 64-bit range of the long is
                // stored without truncation.
                stmt.bindLong(6, value.getSerialNumber());
                // A Date is stored as epoch milliseconds; a Date one second after the epoch binds
                // 1000. A null Date is stored as NULL, so "no date" stays distinct from the epoch
                // itself, which stores 0.
                final Date _validityStartDate = value.getValidityStartDate();
                final Long _tmp;
                // getTime runs only for a non-null Date. The boxed Long carries the null case
                // through to bindNull instead of unboxing it.
                _tmp = _validityStartDate == null ? null : _validityStartDate.getTime();
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
                // Parameters 8, 9 and 10 repeat this Date-to-milliseconds step for the validity
                // end, interval start and interval end dates. Each has its own temporary, so a
                // null in one date does not affect the others.
                final Date _validityEndDate = value.getValidityEndDate();
                final Long _tmp_1;
                _tmp_1 = _validityEndDate == null ? null : _validityEndDate.getTime();
                if (_tmp_1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_1);
                }
                final Date _intervalStartDate = value.getIntervalStartDate();
                final Long _tmp_2;
                _tmp_2 = _intervalStartDate == null ? null : _intervalStartDate.getTime();
                if (_tmp_2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_2);
                }
                final Date _intervalEndDate = value.getIntervalEndDate();
                final Long _tmp_3;
                _tmp_3 = _intervalEndDate == null ? null : _intervalEndDate.getTime();
                if (_tmp_3 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, _tmp_3);
                }
                final int _tmp_4;
                // SQLite has no boolean type, so true is stored as 1 and false as 0.
                _tmp_4 = value.isFlagClientDevicePublicKeyOnline() ? 1 : 0;
                // The 1 or 0 stored in column 11 must equal the 1 or 0 bound in the WHERE clauses
                // of delete, update and getByIdAndKeyOnline, or those calls will not find the row.
                // For example, an online key is stored as 1 and is found only by a lookup that
                // binds true.
                stmt.bindLong(11, _tmp_4);
                if (value.getClientDeviceActionsAllowed() == null) {
                    stmt.bindNull(12);
                } else {
                    // client_device_actions_allowed is stored as a single text value with no
                    // conversion in this DAO. It reads back as the same string.
                    stmt.bindString(12, value.getClientDeviceActionsAllowed());
                }
                // The allowed-action count is bound directly as an integer.
                stmt.bindLong(13, value.getClientDeviceNumberOfActionsAllowed());
                if (value.getSharedDevicePublicKey() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getSharedDevicePublicKey());
                }
                if (value.getSharedDeviceModuleType() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSharedDeviceModuleType());
                }
                if (value.getSignatureMiddleware() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getSignatureMiddleware());
                }
                if (value.getServiceUuid() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getServiceUuid());
                }
                if (value.getDeviceFilterKey() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDeviceFilterKey());
                }
                // slotId is an optional Integer. When absent it is stored as NULL rather than 0,
                // so readers can tell "no slot" from slot 0.
                if (value.getSlotId() == null) {
                    stmt.bindNull(19);
                } else {
                    // The Integer is unboxed only after the null check and then widened to long
                    // for bindLong. For example, a slot of 7 binds 7.
                    stmt.bindLong(19, value.getSlotId().intValue());
                }
            }
        };

        // handleMultiple runs this DELETE once per entity in the array, binding each entity in
        // turn. delete wraps the whole loop in one transaction.
        this.__deletionAdapterOfVirtualKey = new EntityDeletionOrUpdateAdapter<VirtualKeyEntity>(__db) {
            public String createQuery() {
                // The match uses both `id` and the online flag. An object that has the same id but
                // the other flag value deletes nothing.
                return "DELETE FROM `virtual_key` WHERE `id` = ? AND `flag_client_device_public_key_online` = ?";
            }

            // Parameter 1 is the id and parameter 2 is the flag as 1 or 0, in the order of the
            // WHERE clause.
            public void bind(SupportSQLiteStatement stmt, VirtualKeyEntity value) {
                // Only two fields are read from the entity. Its other 17 fields play no part, so
                // an object holding stale data still deletes the row whose id and flag it carries.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                final int _tmp;
                _tmp = value.isFlagClientDevicePublicKeyOnline() ? 1 : 0;
                // True binds 1 and false binds 0, matching how insert and update write column 11.
                stmt.bindLong(2, _tmp);
            }
        };

        // As with the deletion adapter, handleMultiple runs this statement once for each entity
        // given to update.
        this.__updateAdapterOfVirtualKey = new EntityDeletionOrUpdateAdapter<VirtualKeyEntity>(__db) {
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint violation throw. Because update runs in a
                // transaction, that throw rolls back every item in the batch. The WHERE clause
                // matches on `id` and the online flag.
                return "UPDATE OR ABORT `virtual_key` SET `id` = ?,`shared_device_id` = ?,`bluetooth_name` = ?,`ecu_message_version` = ?,`vk_version` = ?,`serial_number` = ?,`validity_start_date` = ?,`validity_end_date` = ?,`interval_start_date` = ?,`interval_end_date` = ?,`flag_client_device_public_key_online` = ?,`client_device_actions_allowed` = ?,`client_device_number_of_actions_allowed` = ?,`shared_device_public_key` = ?,`shared_device_module_type` = ?,`signature_middleware` = ?,`service_uuid` = ?,`device_filter_key` = ?,`slotId` = ? WHERE `id` = ? AND `flag_client_device_public_key_online` = ?";
            }

            // Parameters 1 to 19 fill the SET list in column order, and 20 to 21 fill the WHERE
            // clause. Both groups come from the same object. So changing an object's id or online
            // flag and then calling update looks for a row with the new values and leaves the old
            // row unchanged.
            public void bind(SupportSQLiteStatement stmt, VirtualKeyEntity value) {
                // Positions 1 to 19 bind exactly as the insertion adapter does. A column change
                // has to be made in both createQuery strings, in both bind methods, and in the
                // index lookups of all three readers.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getSharedDeviceId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSharedDeviceId());
                }
                if (value.getBluetoothName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBluetoothName());
                }
                stmt.bindLong(4, value.getEcuMessageVersion());
                // On the update path, VirtualKeyCacheImpl.mergeOne may already have replaced a
                // negative incoming version with the stored one. For example, a stored row with
                // version 3 and an incoming entity with version -1 reaches this line with 3. If
                // both versions are negative, the incoming value is kept.
                stmt.bindLong(5, value.getVirtualKeyVersion());
                stmt.bindLong(6, value.getSerialNumber());
                final Date _validityStartDate = value.getValidityStartDate();
                final Long _tmp;
                _tmp = _validityStartDate == null ? null : _validityStartDate.getTime();
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
                final Date _validityEndDate = value.getValidityEndDate();
                final Long _tmp_1;
                _tmp_1 = _validityEndDate == null ? null : _validityEndDate.getTime();
                if (_tmp_1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_1);
                }
                final Date _intervalStartDate = value.getIntervalStartDate();
                final Long _tmp_2;
                _tmp_2 = _intervalStartDate == null ? null : _intervalStartDate.getTime();
                if (_tmp_2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_2);
                }
                final Date _intervalEndDate = value.getIntervalEndDate();
                final Long _tmp_3;
                _tmp_3 = _intervalEndDate == null ? null : _intervalEndDate.getTime();
                if (_tmp_3 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, _tmp_3);
                }
                final int _tmp_4;
                _tmp_4 = value.isFlagClientDevicePublicKeyOnline() ? 1 : 0;
                stmt.bindLong(11, _tmp_4);
                if (value.getClientDeviceActionsAllowed() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getClientDeviceActionsAllowed());
                }
                stmt.bindLong(13, value.getClientDeviceNumberOfActionsAllowed());
                if (value.getSharedDevicePublicKey() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getSharedDevicePublicKey());
                }
                if (value.getSharedDeviceModuleType() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSharedDeviceModuleType());
                }
                if (value.getSignatureMiddleware() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getSignatureMiddleware());
                }
                if (value.getServiceUuid() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getServiceUuid());
                }
                if (value.getDeviceFilterKey() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDeviceFilterKey());
                }
                if (value.getSlotId() == null) {
                    stmt.bindNull(19);
                } else {
                    // Every column is rewritten, so a null field in the entity clears the stored
                    // value. For example, an entity with a null slotId turns a stored slot 4 into
                    // NULL. The same holds for each text and date column above.
                    stmt.bindLong(19, value.getSlotId().intValue());
                }
                // The WHERE parameters repeat the object's own id and flag. The SET values for
                // those two columns therefore always equal the values used to find the row.
                if (value.getId() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getId());
                }
                final int _tmp_5;
                _tmp_5 = value.isFlagClientDevicePublicKeyOnline() ? 1 : 0;
                // Parameter 21 is the flag as 1 or 0 for the WHERE clause. The statement has 21
                // placeholders in all, so this is the last bind.
                stmt.bindLong(21, _tmp_5);
            }
        };

        this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // No WHERE clause: this removes every row, regardless of id or online flag.
                final String _query = "DELETE FROM virtual_key";
                return _query;
            }
        };
    }

    /**
     * All items are inserted in one transaction. If any item fails, none are kept. An empty array
     * opens and commits a transaction that writes nothing.
     */
    @Override
    public final void insert(VirtualKeyEntity... items) {
        // Throws if called while a suspending Room transaction is active. This blocking call would
        // not take part in that transaction.
        __db.assertNotSuspendingTransaction();
        // If the calling thread already holds a transaction on this database, this call nests
        // inside it. The items become durable only when the outer transaction commits.
        __db.beginTransaction();
        try {
            // Items are written in array order. If two items in the same array conflict on a
            // unique key, the later one replaces the earlier, because the statement uses OR
            // REPLACE.
            __insertionAdapterOfVirtualKey.insert(items);
            // endTransaction commits only when this line has run. Any exception skips it, and
            // endTransaction then rolls back.
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction in finally closes the transaction on every path, including a throw
            // from the adapter. This call therefore never leaves a transaction open.
            __db.endTransaction();
        }
    }

    @Override
    public final void delete(VirtualKeyEntity... items) {
        __db.assertNotSuspendingTransaction();
        // One transaction covers all items. If deleting a later item throws, the rows already
        // removed for earlier items in this call are restored.
        __db.beginTransaction();
        try {
            // An item with no matching row is skipped without error. The affected-row count is not
            // returned.
            __deletionAdapterOfVirtualKey.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void update(VirtualKeyEntity... items) {
        __db.assertNotSuspendingTransaction();
        // As with delete, the transaction spans every item, so update(a, b) either changes both
        // matching rows or neither.
        __db.beginTransaction();
        try {
            // A constraint failure on any item throws here, and the whole batch is rolled back in
            // the finally block.
            __updateAdapterOfVirtualKey.handleMultiple(items);
            // An item whose id and flag match no row changes nothing and does not throw, so the
            // batch still commits. mergeOne calls update only after its lookup has found a row.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Takes the insert list first and the delete list second. VirtualKeyCacheImpl.syncVirtualKeys
     * receives them as (delete, insert) and swaps them into this order when it calls here.
     */
    @Override
    public final void updateVirtualKeys(List<VirtualKeyEntity> toInsert, List<VirtualKeyEntity> toDelete) {
        // Writes that the inherited method makes through this database on the same thread fall
        // inside this transaction, so they commit or roll back together.
        __db.beginTransaction();
        try {
            // If the inherited logic throws, setTransactionSuccessful is skipped and both lists'
            // changes are rolled back.
            super.updateVirtualKeys(toInsert, toDelete);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void removeAll() {
        // The check runs before the statement is acquired, so a call from inside a suspending
        // transaction throws without touching the shared statement.
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts. It is released only
        // after endTransaction, inside finally, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
        __db.beginTransaction();
        try {
            // The number of deleted rows is discarded. An already empty table is not an error.
            _stmt.executeUpdateDelete();
            // Success is marked inside the try, so a delete that throws leaves the table as it
            // was, with no rows removed.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfRemoveAll.release(_stmt);
        }
    }

    @Override
    public final Flowable<List<VirtualKeyEntity>> observeAll() {
        // No parameters are bound, so the query is acquired with an argument count of 0.
        final String _sql = "SELECT * FROM virtual_key";
        // The statement is acquired once, when observeAll is called, not for each subscription.
        // Every subscriber to the returned Flowable and every re-query share this one statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table-name array tells Room which invalidations trigger a new query. The `false`
        // means each query runs outside a transaction. Each emission is a newly built list, so
        // lists from earlier emissions are not mutated.
        return RxRoom.createFlowable(__db, false, new String[]{"virtual_key"}, new Callable<List<VirtualKeyEntity>>() {
            // RxRoom runs this at subscription and again after each change to virtual_key. Every
            // run reads the whole table, not only the changed rows, so a single-row write still
            // rebuilds the full list.
            public List<VirtualKeyEntity> call() throws Exception {
                // A new cursor is opened for each emission and closed in finally. The statement
                // itself is kept for the next emission.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name and throw if a name is missing. These
                    // strings must match the column names used in the write statements above.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSharedDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_device_id");
                    final int _cursorIndexOfBluetoothName = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_name");
                    final int _cursorIndexOfEcuMessageVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ecu_message_version");
                    final int _cursorIndexOfVkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "vk_version");
                    final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
                    final int _cursorIndexOfValidityStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_start_date");
                    final int _cursorIndexOfValidityEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end_date");
                    final int _cursorIndexOfIntervalStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "interval_start_date");
                    final int _cursorIndexOfIntervalEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "interval_end_date");
                    final int _cursorIndexOfFlagClientDevicePublickeyOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "flag_client_device_public_key_online");
                    final int _cursorIndexOfClientDeviceActionsAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "client_device_actions_allowed");
                    final int _cursorIndexOfClientDeviceNumberOfActionsAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "client_device_number_of_actions_allowed");
                    final int _cursorIndexOfSharedDevicePublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_device_public_key");
                    final int _cursorIndexOfSharedDeviceModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_device_module_type");
                    final int _cursorIndexOfSignatureMiddleware = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_middleware");
                    final int _cursorIndexOfServiceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "service_uuid");
                    final int _cursorIndexOfDeviceFilterKey = CursorUtil.getColumnIndexOrThrow(_cursor, "device_filter_key");
                    // slotId is the one camel-case column name. The string must match it exactly
                    // as it appears in the write statements.
                    final int _cursorIndexOfSlotId = CursorUtil.getColumnIndexOrThrow(_cursor, "slotId");
                    // The list is sized from the row count. An empty table gives an empty list,
                    // never null.
                    final List<VirtualKeyEntity> _result = new ArrayList<VirtualKeyEntity>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext both advances and ends
                    // the loop. An empty result never enters the loop.
                    while (_cursor.moveToNext()) {
                        final VirtualKeyEntity _item;
                        // Each row becomes a new entity filled through setters. The entity
                        // therefore needs a no-argument constructor and a setter for each of the
                        // 19 columns.
                        _item = new VirtualKeyEntity();
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        // Text columns keep NULL as null, matching the null-to-NULL binding on the
                        // write side. An entity written with a null text field reads back with
                        // null, not an empty string.
                        _item.setId(_tmpId);
                        final String _tmpSharedDeviceId;
                        if (_cursor.isNull(_cursorIndexOfSharedDeviceId)) {
                            _tmpSharedDeviceId = null;
                        } else {
                            _tmpSharedDeviceId = _cursor.getString(_cursorIndexOfSharedDeviceId);
                        }
                        _item.setSharedDeviceId(_tmpSharedDeviceId);
                        final String _tmpBluetoothName;
                        if (_cursor.isNull(_cursorIndexOfBluetoothName)) {
                            _tmpBluetoothName = null;
                        } else {
                            _tmpBluetoothName = _cursor.getString(_cursorIndexOfBluetoothName);
                        }
                        _item.setBluetoothName(_tmpBluetoothName);
                        // Numeric columns are read as primitive values with no null branch.
                        final long _tmpEcuMessageVersion;
                        // Every write in this class binds these columns from primitives, so rows
                        // written here never hold NULL in them.
                        _tmpEcuMessageVersion = _cursor.getLong(_cursorIndexOfEcuMessageVersion);
                        _item.setEcuMessageVersion(_tmpEcuMessageVersion);
                        final long _tmpVirtualKeyVersion;
                        _tmpVirtualKeyVersion = _cursor.getLong(_cursorIndexOfVkVersion);
                        // A negative version stored by a first insert reads back negative, and
                        // mergeOne's >= 0 check on the stored row sees that value. For example, a
                        // stored -1 is not copied onto an incoming -1.
                        _item.setVirtualKeyVersion(_tmpVirtualKeyVersion);
                        final long _tmpSerialNumber;
                        _tmpSerialNumber = _cursor.getLong(_cursorIndexOfSerialNumber);
                        _item.setSerialNumber(_tmpSerialNumber);
                        final java.lang.Long _tmp;
                        // Stored milliseconds become a Date again: 1000 becomes one second after
                        // the epoch. A stored NULL becomes a null Date.
                        if (_cursor.isNull(_cursorIndexOfValidityStartDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfValidityStartDate);
                        }
                        final java.util.Date _tmpValidityStartDate;
                        // getTime on write and new Date on read round-trip exactly, so a date read
                        // back equals the one written, to the millisecond.
                        _tmpValidityStartDate = _tmp == null ? null : new Date(_tmp.longValue());
                        _item.setValidityStartDate(_tmpValidityStartDate);
                        final java.lang.Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfValidityEndDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfValidityEndDate);
                        }
                        final java.util.Date _tmpValidityEndDate;
                        _tmpValidityEndDate = _tmp_1 == null ? null : new Date(_tmp_1.longValue());
                        _item.setValidityEndDate(_tmpValidityEndDate);
                        final java.lang.Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfIntervalStartDate)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfIntervalStartDate);
                        }
                        final java.util.Date _tmpIntervalStartDate;
                        _tmpIntervalStartDate = _tmp_2 == null ? null : new Date(_tmp_2.longValue());
                        _item.setIntervalStartDate(_tmpIntervalStartDate);
                        final java.lang.Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfIntervalEndDate)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfIntervalEndDate);
                        }
                        final java.util.Date _tmpIntervalEndDate;
                        _tmpIntervalEndDate = _tmp_3 == null ? null : new Date(_tmp_3.longValue());
                        _item.setIntervalEndDate(_tmpIntervalEndDate);
                        final int _tmpFlagClientDevicePublickeyOnline;
                        _tmpFlagClientDevicePublickeyOnline = _cursor.getInt(_cursorIndexOfFlagClientDevicePublickeyOnline);
                        // Any nonzero stored value reads back as true, not only 1.
                        _item.setFlagClientDevicePublicKeyOnline(_tmpFlagClientDevicePublickeyOnline != 0);
                        final String _tmpClientDeviceActionsAllowed;
                        if (_cursor.isNull(_cursorIndexOfClientDeviceActionsAllowed)) {
                            _tmpClientDeviceActionsAllowed = null;
                        } else {
                            _tmpClientDeviceActionsAllowed = _cursor.getString(_cursorIndexOfClientDeviceActionsAllowed);
                        }
                        _item.setClientDeviceActionsAllowed(_tmpClientDeviceActionsAllowed);
                        final int _tmpClientDeviceNumberOfActionsAllowed;
                        // The allowed-action count is read with getInt, so it comes back as the
                        // int it was written from.
                        _tmpClientDeviceNumberOfActionsAllowed = _cursor.getInt(_cursorIndexOfClientDeviceNumberOfActionsAllowed);
                        _item.setClientDeviceNumberOfActionsAllowed(_tmpClientDeviceNumberOfActionsAllowed);
                        final String _tmpSharedDevicePublicKey;
                        if (_cursor.isNull(_cursorIndexOfSharedDevicePublicKey)) {
                            _tmpSharedDevicePublicKey = null;
                        } else {
                            _tmpSharedDevicePublicKey = _cursor.getString(_cursorIndexOfSharedDevicePublicKey);
                        }
                        _item.setSharedDevicePublicKey(_tmpSharedDevicePublicKey);
                        final String _tmpSharedDeviceModuleType;
                        if (_cursor.isNull(_cursorIndexOfSharedDeviceModuleType)) {
                            _tmpSharedDeviceModuleType = null;
                        } else {
                            _tmpSharedDeviceModuleType = _cursor.getString(_cursorIndexOfSharedDeviceModuleType);
                        }
                        _item.setSharedDeviceModuleType(_tmpSharedDeviceModuleType);
                        final String _tmpSignatureMiddleware;
                        if (_cursor.isNull(_cursorIndexOfSignatureMiddleware)) {
                            _tmpSignatureMiddleware = null;
                        } else {
                            _tmpSignatureMiddleware = _cursor.getString(_cursorIndexOfSignatureMiddleware);
                        }
                        _item.setSignatureMiddleware(_tmpSignatureMiddleware);
                        final String _tmpServiceUuid;
                        if (_cursor.isNull(_cursorIndexOfServiceUuid)) {
                            _tmpServiceUuid = null;
                        } else {
                            _tmpServiceUuid = _cursor.getString(_cursorIndexOfServiceUuid);
                        }
                        _item.setServiceUuid(_tmpServiceUuid);
                        final String _tmpDeviceFilterKey;
                        if (_cursor.isNull(_cursorIndexOfDeviceFilterKey)) {
                            _tmpDeviceFilterKey = null;
                        } else {
                            _tmpDeviceFilterKey = _cursor.getString(_cursorIndexOfDeviceFilterKey);
                        }
                        _item.setDeviceFilterKey(_tmpDeviceFilterKey);
                        // A NULL slotId stays null instead of becoming 0. This mirrors how it is
                        // written.
                        final Integer _tmpSlotId;
                        if (_cursor.isNull(_cursorIndexOfSlotId)) {
                            _tmpSlotId = null;
                        } else {
                            // A stored slot reads back with getInt and is boxed into an Integer. A
                            // slot written as 7 returns as 7, and a NULL returns as null.
                            _tmpSlotId = _cursor.getInt(_cursorIndexOfSlotId);
                        }
                        _item.setSlotId(_tmpSlotId);
                        // Rows are added in cursor order. The query has no ORDER BY, so the list
                        // takes whatever order SQLite returns.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Every emission reuses one statement. It is released only when this callable is
            // finalized, so it stays valid for as long as the Flowable can query again.
            protected void finalize() {
                // Release hands the statement back to Room's shared pool, where a later acquire
                // may reuse it.
                _statement.release();
            }
        });
    }

    @Override
    public final List<VirtualKeyEntity> getById(String id) {
        // Matches on id alone, so the rows for both values of the online flag come back together
        // in one list.
        final String _sql = "SELECT * FROM virtual_key WHERE id = ?";
        // The 1 is the number of ? placeholders in the statement. The id is bound at index 1
        // below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding NULL gives `id = NULL`. In SQL that comparison is never true, so a null id
        // returns an empty list.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // Throws if a suspending Room transaction is active, just as the blocking writes do.
        __db.assertNotSuspendingTransaction();
        // Runs synchronously on the calling thread. VirtualKeyCacheImpl.getVirtualKeys(String)
        // wraps it in Single.fromCallable, so there it runs at subscription instead.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up again for this cursor rather than shared with
            // observeAll. The mapping therefore holds for whatever column order SELECT * yields.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSharedDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_device_id");
            final int _cursorIndexOfBluetoothName = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_name");
            final int _cursorIndexOfEcuMessageVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ecu_message_version");
            final int _cursorIndexOfVkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "vk_version");
            final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
            final int _cursorIndexOfValidityStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_start_date");
            final int _cursorIndexOfValidityEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end_date");
            final int _cursorIndexOfIntervalStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "interval_start_date");
            final int _cursorIndexOfIntervalEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "interval_end_date");
            final int _cursorIndexOfFlagClientDevicePublickeyOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "flag_client_device_public_key_online");
            final int _cursorIndexOfClientDeviceActionsAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "client_device_actions_allowed");
            final int _cursorIndexOfClientDeviceNumberOfActionsAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "client_device_number_of_actions_allowed");
            final int _cursorIndexOfSharedDevicePublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_device_public_key");
            final int _cursorIndexOfSharedDeviceModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_device_module_type");
            final int _cursorIndexOfSignatureMiddleware = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_middleware");
            final int _cursorIndexOfServiceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "service_uuid");
            final int _cursorIndexOfDeviceFilterKey = CursorUtil.getColumnIndexOrThrow(_cursor, "device_filter_key");
            final int _cursorIndexOfSlotId = CursorUtil.getColumnIndexOrThrow(_cursor, "slotId");
            // No match gives an empty list, never null.
            final List<VirtualKeyEntity> _result = new ArrayList<VirtualKeyEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VirtualKeyEntity _item;
                // Each row is mapped as in observeAll: null checks for text, dates and slotId,
                // primitives read directly, and the flag read as nonzero.
                _item = new VirtualKeyEntity();
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpSharedDeviceId;
                if (_cursor.isNull(_cursorIndexOfSharedDeviceId)) {
                    _tmpSharedDeviceId = null;
                } else {
                    _tmpSharedDeviceId = _cursor.getString(_cursorIndexOfSharedDeviceId);
                }
                _item.setSharedDeviceId(_tmpSharedDeviceId);
                final String _tmpBluetoothName;
                if (_cursor.isNull(_cursorIndexOfBluetoothName)) {
                    _tmpBluetoothName = null;
                } else {
                    _tmpBluetoothName = _cursor.getString(_cursorIndexOfBluetoothName);
                }
                _item.setBluetoothName(_tmpBluetoothName);
                final long _tmpEcuMessageVersion;
                _tmpEcuMessageVersion = _cursor.getLong(_cursorIndexOfEcuMessageVersion);
                _item.setEcuMessageVersion(_tmpEcuMessageVersion);
                final long _tmpVirtualKeyVersion;
                _tmpVirtualKeyVersion = _cursor.getLong(_cursorIndexOfVkVersion);
                _item.setVirtualKeyVersion(_tmpVirtualKeyVersion);
                final long _tmpSerialNumber;
                _tmpSerialNumber = _cursor.getLong(_cursorIndexOfSerialNumber);
                _item.setSerialNumber(_tmpSerialNumber);
                final java.lang.Long _tmp;
                if (_cursor.isNull(_cursorIndexOfValidityStartDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfValidityStartDate);
                }
                final java.util.Date _tmpValidityStartDate;
                _tmpValidityStartDate = _tmp == null ? null : new Date(_tmp.longValue());
                _item.setValidityStartDate(_tmpValidityStartDate);
                final java.lang.Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfValidityEndDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfValidityEndDate);
                }
                final java.util.Date _tmpValidityEndDate;
                _tmpValidityEndDate = _tmp_1 == null ? null : new Date(_tmp_1.longValue());
                _item.setValidityEndDate(_tmpValidityEndDate);
                final java.lang.Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfIntervalStartDate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfIntervalStartDate);
                }
                final java.util.Date _tmpIntervalStartDate;
                _tmpIntervalStartDate = _tmp_2 == null ? null : new Date(_tmp_2.longValue());
                _item.setIntervalStartDate(_tmpIntervalStartDate);
                final java.lang.Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfIntervalEndDate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfIntervalEndDate);
                }
                final java.util.Date _tmpIntervalEndDate;
                _tmpIntervalEndDate = _tmp_3 == null ? null : new Date(_tmp_3.longValue());
                _item.setIntervalEndDate(_tmpIntervalEndDate);
                final int _tmpFlagClientDevicePublickeyOnline;
                _tmpFlagClientDevicePublickeyOnline = _cursor.getInt(_cursorIndexOfFlagClientDevicePublickeyOnline);
                _item.setFlagClientDevicePublicKeyOnline(_tmpFlagClientDevicePublickeyOnline != 0);
                final String _tmpClientDeviceActionsAllowed;
                if (_cursor.isNull(_cursorIndexOfClientDeviceActionsAllowed)) {
                    _tmpClientDeviceActionsAllowed = null;
                } else {
                    _tmpClientDeviceActionsAllowed = _cursor.getString(_cursorIndexOfClientDeviceActionsAllowed);
                }
                _item.setClientDeviceActionsAllowed(_tmpClientDeviceActionsAllowed);
                final int _tmpClientDeviceNumberOfActionsAllowed;
                _tmpClientDeviceNumberOfActionsAllowed = _cursor.getInt(_cursorIndexOfClientDeviceNumberOfActionsAllowed);
                _item.setClientDeviceNumberOfActionsAllowed(_tmpClientDeviceNumberOfActionsAllowed);
                final String _tmpSharedDevicePublicKey;
                if (_cursor.isNull(_cursorIndexOfSharedDevicePublicKey)) {
                    _tmpSharedDevicePublicKey = null;
                } else {
                    _tmpSharedDevicePublicKey = _cursor.getString(_cursorIndexOfSharedDevicePublicKey);
                }
                _item.setSharedDevicePublicKey(_tmpSharedDevicePublicKey);
                final String _tmpSharedDeviceModuleType;
                if (_cursor.isNull(_cursorIndexOfSharedDeviceModuleType)) {
                    _tmpSharedDeviceModuleType = null;
                } else {
                    _tmpSharedDeviceModuleType = _cursor.getString(_cursorIndexOfSharedDeviceModuleType);
                }
                _item.setSharedDeviceModuleType(_tmpSharedDeviceModuleType);
                final String _tmpSignatureMiddleware;
                if (_cursor.isNull(_cursorIndexOfSignatureMiddleware)) {
                    _tmpSignatureMiddleware = null;
                } else {
                    _tmpSignatureMiddleware = _cursor.getString(_cursorIndexOfSignatureMiddleware);
                }
                _item.setSignatureMiddleware(_tmpSignatureMiddleware);
                final String _tmpServiceUuid;
                if (_cursor.isNull(_cursorIndexOfServiceUuid)) {
                    _tmpServiceUuid = null;
                } else {
                    _tmpServiceUuid = _cursor.getString(_cursorIndexOfServiceUuid);
                }
                _item.setServiceUuid(_tmpServiceUuid);
                final String _tmpDeviceFilterKey;
                if (_cursor.isNull(_cursorIndexOfDeviceFilterKey)) {
                    _tmpDeviceFilterKey = null;
                } else {
                    _tmpDeviceFilterKey = _cursor.getString(_cursorIndexOfDeviceFilterKey);
                }
                _item.setDeviceFilterKey(_tmpDeviceFilterKey);
                final Integer _tmpSlotId;
                if (_cursor.isNull(_cursorIndexOfSlotId)) {
                    _tmpSlotId = null;
                } else {
                    _tmpSlotId = _cursor.getInt(_cursorIndexOfSlotId);
                }
                _item.setSlotId(_tmpSlotId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed first, and then the statement is returned to Room's pool. Both
            // happen even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final VirtualKeyEntity getByIdAndKeyOnline(String virtualKeyId,
                                                boolean flagClientDevicePublicKeyOnline) {
        // LIMIT 1 returns at most one row, even if several rows match.
        final String _sql = "SELECT * FROM virtual_key WHERE id = ? AND flag_client_device_public_key_online = ? LIMIT 1";
        // Two placeholders: the id at index 1 and the flag at index 2, in the order of the WHERE
        // clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (virtualKeyId == null) {
            // A null id binds NULL, and `id = NULL` is never true in SQL, so for a null id this
            // method returns null.
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, virtualKeyId);
        }
        // The index moves to 2 whichever branch bound the id.
        _argIndex = 2;
        final int _tmp;
        // The boolean is bound as 1 or 0, the same way the flag is written, so the comparison is
        // exact.
        _tmp = flagClientDevicePublicKeyOnline ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        // VirtualKeyCacheImpl uses this lookup in two ways. mergeOne chooses update when a row
        // comes back and insert when null does, and getVirtualKey turns null into
        // VirtualKeyNotFoundException.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSharedDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_device_id");
            final int _cursorIndexOfBluetoothName = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_name");
            final int _cursorIndexOfEcuMessageVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ecu_message_version");
            final int _cursorIndexOfVkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "vk_version");
            final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
            final int _cursorIndexOfValidityStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_start_date");
            final int _cursorIndexOfValidityEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end_date");
            final int _cursorIndexOfIntervalStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "interval_start_date");
            final int _cursorIndexOfIntervalEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "interval_end_date");
            final int _cursorIndexOfFlagClientDevicePublickeyOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "flag_client_device_public_key_online");
            final int _cursorIndexOfClientDeviceActionsAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "client_device_actions_allowed");
            final int _cursorIndexOfClientDeviceNumberOfActionsAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "client_device_number_of_actions_allowed");
            final int _cursorIndexOfSharedDevicePublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_device_public_key");
            final int _cursorIndexOfSharedDeviceModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_device_module_type");
            final int _cursorIndexOfSignatureMiddleware = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_middleware");
            final int _cursorIndexOfServiceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "service_uuid");
            final int _cursorIndexOfDeviceFilterKey = CursorUtil.getColumnIndexOrThrow(_cursor, "device_filter_key");
            final int _cursorIndexOfSlotId = CursorUtil.getColumnIndexOrThrow(_cursor, "slotId");
            final VirtualKeyEntity _result;
            // When moveToFirst finds no row, the method returns null rather than an empty
            // VirtualKeyEntity.
            if (_cursor.moveToFirst()) {
                // The single row is mapped into a new entity with the same steps as in observeAll
                // and getById.
                _result = new VirtualKeyEntity();
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpSharedDeviceId;
                if (_cursor.isNull(_cursorIndexOfSharedDeviceId)) {
                    _tmpSharedDeviceId = null;
                } else {
                    _tmpSharedDeviceId = _cursor.getString(_cursorIndexOfSharedDeviceId);
                }
                _result.setSharedDeviceId(_tmpSharedDeviceId);
                final String _tmpBluetoothName;
                if (_cursor.isNull(_cursorIndexOfBluetoothName)) {
                    _tmpBluetoothName = null;
                } else {
                    _tmpBluetoothName = _cursor.getString(_cursorIndexOfBluetoothName);
                }
                _result.setBluetoothName(_tmpBluetoothName);
                final long _tmpEcuMessageVersion;
                _tmpEcuMessageVersion = _cursor.getLong(_cursorIndexOfEcuMessageVersion);
                _result.setEcuMessageVersion(_tmpEcuMessageVersion);
                final long _tmpVirtualKeyVersion;
                _tmpVirtualKeyVersion = _cursor.getLong(_cursorIndexOfVkVersion);
                _result.setVirtualKeyVersion(_tmpVirtualKeyVersion);
                final long _tmpSerialNumber;
                _tmpSerialNumber = _cursor.getLong(_cursorIndexOfSerialNumber);
                _result.setSerialNumber(_tmpSerialNumber);
                // The date temporaries start at _tmp_1 here because _tmp already holds the flag
                // value bound above.
                final java.lang.Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfValidityStartDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfValidityStartDate);
                }
                final java.util.Date _tmpValidityStartDate;
                _tmpValidityStartDate = _tmp_1 == null ? null : new Date(_tmp_1.longValue());
                _result.setValidityStartDate(_tmpValidityStartDate);
                final java.lang.Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfValidityEndDate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfValidityEndDate);
                }
                final java.util.Date _tmpValidityEndDate;
                _tmpValidityEndDate = _tmp_2 == null ? null : new Date(_tmp_2.longValue());
                _result.setValidityEndDate(_tmpValidityEndDate);
                final java.lang.Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfIntervalStartDate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfIntervalStartDate);
                }
                final java.util.Date _tmpIntervalStartDate;
                _tmpIntervalStartDate = _tmp_3 == null ? null : new Date(_tmp_3.longValue());
                _result.setIntervalStartDate(_tmpIntervalStartDate);
                final java.lang.Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfIntervalEndDate)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfIntervalEndDate);
                }
                final java.util.Date _tmpIntervalEndDate;
                _tmpIntervalEndDate = _tmp_4 == null ? null : new Date(_tmp_4.longValue());
                _result.setIntervalEndDate(_tmpIntervalEndDate);
                final int _tmpFlagClientDevicePublickeyOnline;
                _tmpFlagClientDevicePublickeyOnline = _cursor.getInt(_cursorIndexOfFlagClientDevicePublickeyOnline);
                // Any nonzero value gives true, so the returned flag equals the one the lookup
                // matched on, which was bound as 1 or 0.
                _result.setFlagClientDevicePublicKeyOnline(_tmpFlagClientDevicePublickeyOnline != 0);
                final String _tmpClientDeviceActionsAllowed;
                if (_cursor.isNull(_cursorIndexOfClientDeviceActionsAllowed)) {
                    _tmpClientDeviceActionsAllowed = null;
                } else {
                    _tmpClientDeviceActionsAllowed = _cursor.getString(_cursorIndexOfClientDeviceActionsAllowed);
                }
                _result.setClientDeviceActionsAllowed(_tmpClientDeviceActionsAllowed);
                final int _tmpClientDeviceNumberOfActionsAllowed;
                _tmpClientDeviceNumberOfActionsAllowed = _cursor.getInt(_cursorIndexOfClientDeviceNumberOfActionsAllowed);
                _result.setClientDeviceNumberOfActionsAllowed(_tmpClientDeviceNumberOfActionsAllowed);
                final String _tmpSharedDevicePublicKey;
                if (_cursor.isNull(_cursorIndexOfSharedDevicePublicKey)) {
                    _tmpSharedDevicePublicKey = null;
                } else {
                    _tmpSharedDevicePublicKey = _cursor.getString(_cursorIndexOfSharedDevicePublicKey);
                }
                _result.setSharedDevicePublicKey(_tmpSharedDevicePublicKey);
                final String _tmpSharedDeviceModuleType;
                if (_cursor.isNull(_cursorIndexOfSharedDeviceModuleType)) {
                    _tmpSharedDeviceModuleType = null;
                } else {
                    _tmpSharedDeviceModuleType = _cursor.getString(_cursorIndexOfSharedDeviceModuleType);
                }
                _result.setSharedDeviceModuleType(_tmpSharedDeviceModuleType);
                final String _tmpSignatureMiddleware;
                if (_cursor.isNull(_cursorIndexOfSignatureMiddleware)) {
                    _tmpSignatureMiddleware = null;
                } else {
                    _tmpSignatureMiddleware = _cursor.getString(_cursorIndexOfSignatureMiddleware);
                }
                _result.setSignatureMiddleware(_tmpSignatureMiddleware);
                final String _tmpServiceUuid;
                if (_cursor.isNull(_cursorIndexOfServiceUuid)) {
                    _tmpServiceUuid = null;
                } else {
                    _tmpServiceUuid = _cursor.getString(_cursorIndexOfServiceUuid);
                }
                _result.setServiceUuid(_tmpServiceUuid);
                final String _tmpDeviceFilterKey;
                if (_cursor.isNull(_cursorIndexOfDeviceFilterKey)) {
                    _tmpDeviceFilterKey = null;
                } else {
                    _tmpDeviceFilterKey = _cursor.getString(_cursorIndexOfDeviceFilterKey);
                }
                _result.setDeviceFilterKey(_tmpDeviceFilterKey);
                final Integer _tmpSlotId;
                if (_cursor.isNull(_cursorIndexOfSlotId)) {
                    _tmpSlotId = null;
                } else {
                    _tmpSlotId = _cursor.getInt(_cursorIndexOfSlotId);
                }
                _result.setSlotId(_tmpSlotId);
            } else {
                // Null is the only no-match signal. Callers must check for it before use, as
                // mergeOne and getVirtualKey do.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement is released in finally. It is never reused after this call.
            _statement.release();
        }
    }

    /**
     * The date columns are converted inline in this class, so the list of required converters is
     * empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        // Collections.emptyList returns an immutable list, so a caller cannot add converters to
        // it.
        return Collections.emptyList();
    }
}
