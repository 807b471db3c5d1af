/*
 * Maps EcuCommandEntity objects to and from the ecu_command table through Room's low-level
 * statement API. The constructor builds three reusable statements over the given database: an
 * insert-or-replace of the two text columns, a delete matching both columns, and a delete of every
 * row. Each write method first asserts it is not inside a suspending transaction, then runs its
 * statement inside a begin, mark-successful, end transaction. getAll reads every row once into a
 * new list and does not follow later changes.
 */
package com.solraria.kaas.core.repository.cache.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solraria.kaas.core.repository.entity.EcuCommandEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class EcuCommandDaoImpl implements EcuCommandDao {
  /**
   * Every statement and query in this class runs against this one database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EcuCommandEntity> __insertionAdapterOfEcuCommand;

  private final EntityDeletionOrUpdateAdapter<EcuCommandEntity> __deletionAdapterOfEcuCommand;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EcuCommandDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO, so the compiled insert statement is reused for every call to insert.
    this.__insertionAdapterOfEcuCommand = new EntityInsertionAdapter<EcuCommandEntity>(__db) {
      @Override
      public String createQuery() {
        // With no id column, REPLACE applies only when the pair clashes with a unique key on the
        // table.
        return "INSERT OR REPLACE INTO `ecu_command` (`shared_device_id`,`encoded_command`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EcuCommandEntity value) {
        // bindString is called only with a non-null value; a null field is stored as SQL NULL.
        if (value.getSharedDeviceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSharedDeviceId());
        }
        if (value.getEncodedCommand() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEncodedCommand());
        }
      }
    };
    // Binds in the same order as the insert adapter: position 1 is the device id, position 2 the
    // encoded command.
    this.__deletionAdapterOfEcuCommand = new EntityDeletionOrUpdateAdapter<EcuCommandEntity>(__db) {
      @Override
      public String createQuery() {
        // Both columns must match, so every row holding the same pair is removed. A field bound as
        // NULL never matches.
        return "DELETE FROM `ecu_command` WHERE `shared_device_id` = ? AND `encoded_command` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EcuCommandEntity value) {
        if (value.getSharedDeviceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSharedDeviceId());
        }
        if (value.getEncodedCommand() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEncodedCommand());
        }
      }
    };
    // Has no WHERE clause, so it empties the table; the shared statement must be acquired and
    // released around each use.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ecu_command";
        return _query;
      }
    };
  }

  @Override
  public void insert(EcuCommandEntity... ecuCommands) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The batch is atomic: if one insert fails, the earlier ones in the same call are rolled
      // back.
      __insertionAdapterOfEcuCommand.insert(ecuCommands);
      // If this line is skipped because insert throws, endTransaction undoes the whole batch.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EcuCommandEntity... ecuCommands) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity inside the single transaction; an entity
      // matching no row changes nothing and raises no error.
      __deletionAdapterOfEcuCommand.handleMultiple(ecuCommands);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The release in finally returns the statement to the pool even when the delete throws.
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
  public List<EcuCommandEntity> getAll() {
    final String _sql = "SELECT * FROM ecu_command";
    // The second argument is 0 because the SQL has no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on the calling thread, so Room's transaction check applies here too.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so their order in SELECT * does not matter; a missing column
      // throws.
      final int _cursorIndexOfSharedDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_device_id");
      final int _cursorIndexOfEncodedCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "encoded_command");
      // The count only presizes the list, so an empty table returns an empty list, never null.
      final List<EcuCommandEntity> _result = new ArrayList<EcuCommandEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EcuCommandEntity _item;
        _item = new EcuCommandEntity();
        final String _tmpSharedDeviceId;
        // isNull is checked first so a stored NULL becomes a null field.
        if (_cursor.isNull(_cursorIndexOfSharedDeviceId)) {
          _tmpSharedDeviceId = null;
        } else {
          _tmpSharedDeviceId = _cursor.getString(_cursorIndexOfSharedDeviceId);
        }
        _item.setSharedDeviceId(_tmpSharedDeviceId);
        final String _tmpEncodedCommand;
        if (_cursor.isNull(_cursorIndexOfEncodedCommand)) {
          _tmpEncodedCommand = null;
        } else {
          _tmpEncodedCommand = _cursor.getString(_cursorIndexOfEncodedCommand);
        }
        _item.setEncodedCommand(_tmpEncodedCommand);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // A one-shot query has no later use for the statement, so it goes back to the pool with the
      // cursor.
      _statement.release();
    }
  }

  /**
   * Returns an empty list because both columns are read and written as plain strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
