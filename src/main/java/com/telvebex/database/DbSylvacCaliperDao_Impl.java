/*
 * Implements DbSylvacCaliperDao with Room over the DbSylvacCaliper table, with columns id, mac,
 * min and max. Insert, delete and update each run one prebuilt adapter statement inside their own
 * blocking transaction. The mac lookup binds its argument once and returns LiveData that queries
 * again whenever the DbSylvacCaliper table changes. It emits the first matching row, or null when
 * no row matches.
 */
package com.telvebex.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DbSylvacCaliperDao_Impl implements DbSylvacCaliperDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbSylvacCaliper> __insertionAdapterOfDbSylvacCaliper;

  private final EntityDeletionOrUpdateAdapter<DbSylvacCaliper> __deletionAdapterOfDbSylvacCaliper;

  private final EntityDeletionOrUpdateAdapter<DbSylvacCaliper> __updateAdapterOfDbSylvacCaliper;

  public DbSylvacCaliperDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbSylvacCaliper = new EntityInsertionAdapter<DbSylvacCaliper>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `DbSylvacCaliper` (`id`,`mac`,`min`,`max`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbSylvacCaliper value) {
        stmt.bindLong(1, value.id);
        if (value.mac == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mac);
        }
        // Floats widen to double for binding and are read back with getFloat, so values
        // round-trip: 0.1f is stored as 0.10000000149011612 and returns as 0.1f.
        stmt.bindDouble(3, value.min);
        stmt.bindDouble(4, value.max);
      }
    };
    this.__deletionAdapterOfDbSylvacCaliper = new EntityDeletionOrUpdateAdapter<DbSylvacCaliper>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DbSylvacCaliper` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbSylvacCaliper value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDbSylvacCaliper = new EntityDeletionOrUpdateAdapter<DbSylvacCaliper>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DbSylvacCaliper` SET `id` = ?,`mac` = ?,`min` = ?,`max` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbSylvacCaliper value) {
        stmt.bindLong(1, value.id);
        if (value.mac == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mac);
        }
        stmt.bindDouble(3, value.min);
        stmt.bindDouble(4, value.max);
        // With id bound as both the SET value and the WHERE key, the key stays the same; mac, min
        // and max are all overwritten, and mac becomes NULL when the object's mac is null.
        stmt.bindLong(5, value.id);
      }
    };
  }

  @Override
  public void insert(final DbSylvacCaliper dbSylvacCaliper) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbSylvacCaliper.insert(dbSylvacCaliper);
      // Reached only when insert returns; a constraint failure throws past this line, and
      // endTransaction then rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DbSylvacCaliper dbSylvacCaliper) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDbSylvacCaliper.handle(dbSylvacCaliper);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final DbSylvacCaliper dbSylvacCaliper) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count is 1 when a caliper with this id exists, else 0.
      final int _total = __updateAdapterOfDbSylvacCaliper.handle(dbSylvacCaliper);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<DbSylvacCaliper> findSylvacCaliperWithMac(final String macAddress) {
    final String _sql = "SELECT * FROM DbSylvacCaliper WHERE mac = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Unlike the IS lookup for operators, = against a bound NULL is never true, so a null
    // macAddress always yields null even if some rows have a null mac; matching is exact text, so
    // the letter case must agree.
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"DbSylvacCaliper"}, false, new Callable<DbSylvacCaliper>() {
      @Override
      public DbSylvacCaliper call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
          final int _cursorIndexOfMax = CursorUtil.getColumnIndexOrThrow(_cursor, "max");
          final DbSylvacCaliper _result;
          // There is no ORDER BY, so if several rows share a mac, LIMIT 1 keeps whichever row
          // SQLite reads first.
          if(_cursor.moveToFirst()) {
            _result = new DbSylvacCaliper();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _result.mac = null;
            } else {
              _result.mac = _cursor.getString(_cursorIndexOfMac);
            }
            _result.min = _cursor.getFloat(_cursorIndexOfMin);
            _result.max = _cursor.getFloat(_cursorIndexOfMax);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-run of call reuses the pooled statement, so it is released only once this
      // Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty, since id, mac, min and max are plain int, String and float columns.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
