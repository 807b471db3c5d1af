/*
 * Implements EcuMessageDao on the Room table ecu_message. The constructor builds three reusable
 * write statements: insert-or-replace, delete by id, and delete everything. Each write method runs
 * its statement inside its own transaction on the shared database. Each read binds its query once
 * and wraps it in an RxRoom Flowable that watches ecu_message. When that table changes, the query
 * is re-run and a freshly mapped full list is emitted.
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

import com.solraria.kaas.core.repository.entity.EcuMessageEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class EcuMessageDaoImpl implements EcuMessageDao {
  /**
   * Database that owns the transactions and that every adapter and query in this class runs
   * against.
   */
  private final RoomDatabase __db;

  /**
   * Its statement uses OR REPLACE, so inserting an entity whose id already exists overwrites that
   * row instead of failing.
   */
  private final EntityInsertionAdapter<EcuMessageEntity> __insertionAdapterOfEcuMessage;

  /**
   * Matches rows by id alone, so the other fields of a passed entity play no part in what gets
   * deleted.
   */
  private final EntityDeletionOrUpdateAdapter<EcuMessageEntity> __deletionAdapterOfEcuMessage;

  /**
   * Pooled statement that deleteAll acquires before use and must release afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EcuMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEcuMessage = new EntityInsertionAdapter<EcuMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ecu_message` (`id`,`shared_device_id`,`serial_number`,`encoded_message`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EcuMessageEntity value) {
        // Bind indices 1 to 4 follow the column order in the query; the two string columns get SQL
        // NULL when the entity field is null.
        stmt.bindLong(1, value.getId());
        if (value.getSharedDeviceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSharedDeviceId());
        }
        stmt.bindLong(3, value.getSerialNumber());
        if (value.getEncodedMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEncodedMessage());
        }
      }
    };
    this.__deletionAdapterOfEcuMessage = new EntityDeletionOrUpdateAdapter<EcuMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ecu_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EcuMessageEntity value) {
        // Only the primary key is bound, filling the single placeholder in the WHERE clause.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ecu_message";
        return _query;
      }
    };
  }

  @Override
  public void insert(EcuMessageEntity... ecuMessages) {
    __db.assertNotSuspendingTransaction();
    // The whole varargs batch shares one transaction: if one row throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back the rows already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEcuMessage.insert(ecuMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EcuMessageEntity... ecuMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity; an id with no matching row simply deletes nothing.
      __deletionAdapterOfEcuMessage.handleMultiple(ecuMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the try and released in finally after endTransaction, so
    // it returns to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<EcuMessageEntity>> getAll() {
    final String _sql = "SELECT * FROM ecu_message";
    // The query has zero arguments and lives as long as the callable below, which releases it in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list ["ecu_message"] makes Room re-run call after any change to that table,
    // including the inserts and deletes in this class.
    return RxRoom.createFlowable(__db, false, new String[]{"ecu_message"}, new Callable<List<EcuMessageEntity>>() {
      @Override
      public List<EcuMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each lookup throws if the column is missing from the SELECT * result, so a schema
          // without these columns fails here rather than mapping silently.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSharedDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_device_id");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
          final int _cursorIndexOfEncodedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "encoded_message");
          // Sized from the row count; an empty table yields an empty list, not null.
          final List<EcuMessageEntity> _result = new ArrayList<EcuMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EcuMessageEntity _item;
            _item = new EcuMessageEntity();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpSharedDeviceId;
            // A NULL column maps to a null field, mirroring how insert stored it.
            if (_cursor.isNull(_cursorIndexOfSharedDeviceId)) {
              _tmpSharedDeviceId = null;
            } else {
              _tmpSharedDeviceId = _cursor.getString(_cursorIndexOfSharedDeviceId);
            }
            _item.setSharedDeviceId(_tmpSharedDeviceId);
            final long _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getLong(_cursorIndexOfSerialNumber);
            _item.setSerialNumber(_tmpSerialNumber);
            final String _tmpEncodedMessage;
            if (_cursor.isNull(_cursorIndexOfEncodedMessage)) {
              _tmpEncodedMessage = null;
            } else {
              _tmpEncodedMessage = _cursor.getString(_cursorIndexOfEncodedMessage);
            }
            _item.setEncodedMessage(_tmpEncodedMessage);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the callable is garbage-collected, which ties the
        // statement's lifetime to the Flowable.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<EcuMessageEntity>> getBySharedDeviceId(String sharedDeviceId) {
    final String _sql = "SELECT * FROM ecu_message WHERE shared_device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding null produces "shared_device_id = NULL", which SQL never treats as true. A null
    // argument therefore emits empty lists, even for rows whose shared_device_id is NULL.
    if (sharedDeviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sharedDeviceId);
    }
    // Same re-query-on-change stream as getAll, with the argument bound once when this method is
    // called.
    return RxRoom.createFlowable(__db, false, new String[]{"ecu_message"}, new Callable<List<EcuMessageEntity>>() {
      @Override
      public List<EcuMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSharedDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_device_id");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
          final int _cursorIndexOfEncodedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "encoded_message");
          final List<EcuMessageEntity> _result = new ArrayList<EcuMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EcuMessageEntity _item;
            _item = new EcuMessageEntity();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpSharedDeviceId;
            if (_cursor.isNull(_cursorIndexOfSharedDeviceId)) {
              _tmpSharedDeviceId = null;
            } else {
              _tmpSharedDeviceId = _cursor.getString(_cursorIndexOfSharedDeviceId);
            }
            _item.setSharedDeviceId(_tmpSharedDeviceId);
            final long _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getLong(_cursorIndexOfSerialNumber);
            _item.setSerialNumber(_tmpSerialNumber);
            final String _tmpEncodedMessage;
            if (_cursor.isNull(_cursorIndexOfEncodedMessage)) {
              _tmpEncodedMessage = null;
            } else {
              _tmpEncodedMessage = _cursor.getString(_cursorIndexOfEncodedMessage);
            }
            _item.setEncodedMessage(_tmpEncodedMessage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Empty because every mapped column is a long or a String that SQLite stores directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
