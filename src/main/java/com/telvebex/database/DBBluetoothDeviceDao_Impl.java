/*
 * Implements the device DAO on a RoomDatabase by preparing three reusable statements in the
 * constructor and running each write in its own transaction. Each write first asserts it is not
 * inside a suspending transaction, then begins the transaction, marks it successful and ends it.
 * An exception skips the success mark, so the change rolls back. Reads run the full-table select
 * and map each cursor row into a DBBluetoothDevice by column name. findAll wraps that same mapping
 * in LiveData, which re-queries whenever the table changes.
 */
package com.telvebex.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DBBluetoothDeviceDao_Impl implements DBBluetoothDeviceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DBBluetoothDevice> __insertionAdapterOfDBBluetoothDevice;

  private final EntityDeletionOrUpdateAdapter<DBBluetoothDevice> __deletionAdapterOfDBBluetoothDevice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByMacAddress;

  public DBBluetoothDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter binds id, type, name and mac as parameters 1 to 4. nullif(?, 0) turns an
    // unset id of 0 into NULL so SQLite generates the key, while an id of 5 is stored as 5.
    this.__insertionAdapterOfDBBluetoothDevice = new EntityInsertionAdapter<DBBluetoothDevice>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a duplicate id fail with an exception instead of replacing the existing
        // row.
        return "INSERT OR ABORT INTO `DBBluetoothDevice` (`id`,`type`,`name`,`mac`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBBluetoothDevice value) {
        stmt.bindLong(1, value.id);
        // Null fields are bound explicitly as SQL NULL, and the same pattern repeats for name and
        // mac.
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.mac == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.mac);
        }
      }
    };
    // Deletion matches on the primary key alone, so the object's other fields are ignored.
    this.__deletionAdapterOfDBBluetoothDevice = new EntityDeletionOrUpdateAdapter<DBBluetoothDevice>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DBBluetoothDevice` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBBluetoothDevice value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Compiled once and reused across deleteByMacAddress calls; acquire hands out the cached
    // statement and release returns it.
    this.__preparedStmtOfDeleteByMacAddress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DBBluetoothDevice WHERE mac = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DBBluetoothDevice dbBluetoothDevice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Nothing is returned and the generated key is not written back, so the passed object keeps
      // id 0. Deleting that same object afterwards therefore matches no row.
      __insertionAdapterOfDBBluetoothDevice.insert(dbBluetoothDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DBBluetoothDevice dbBluetoothDevice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; an id with no matching row leaves the table
      // unchanged without error.
      __deletionAdapterOfDBBluetoothDevice.handle(dbBluetoothDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByMacAddress(final String macAddress) {
    __db.assertNotSuspendingTransaction();
    // Acquired before binding and released in the finally block, so the statement returns to the
    // cache even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMacAddress.acquire();
    int _argIndex = 1;
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    __db.beginTransaction();
    try {
      // The affected-row count returned here is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByMacAddress.release(_stmt);
    }
  }

  @Override
  public List<DBBluetoothDevice> getAll() {
    final String _sql = "SELECT * FROM DBBluetoothDevice";
    // Pooled query holder with zero bind arguments; it is released in the finally block together
    // with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, and a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      // Presized from the row count; an empty table yields an empty list, never null.
      final List<DBBluetoothDevice> _result = new ArrayList<DBBluetoothDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBBluetoothDevice _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        // name and mac go through the constructor, while id and type are assigned afterwards
        // because the constructor does not take them.
        _item = new DBBluetoothDevice(_tmpName,_tmpMac);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.type = _tmpType;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<DBBluetoothDevice>> findAll() {
    final String _sql = "SELECT * FROM DBBluetoothDevice";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // LiveData bound to the DBBluetoothDevice table, with false meaning the query is not wrapped
    // in a transaction. After each write to that table the callable re-runs and observers receive
    // a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"DBBluetoothDevice"}, false, new Callable<List<DBBluetoothDevice>>() {
      @Override
      public List<DBBluetoothDevice> call() throws Exception {
        // The callable may run many times, so each run closes only its own cursor and leaves the
        // shared query holder open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final List<DBBluetoothDevice> _result = new ArrayList<DBBluetoothDevice>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DBBluetoothDevice _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpMac;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMac = null;
            } else {
              _tmpMac = _cursor.getString(_cursorIndexOfMac);
            }
            _item = new DBBluetoothDevice(_tmpName,_tmpMac);
            _item.id = _cursor.getInt(_cursorIndexOfId);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _item.type = _tmpType;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query holder outlives every single run, so it goes back to the pool only when this
        // callable is finalized.
        _statement.release();
      }
    });
  }

  // No type converters are needed, because every column maps to int or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
