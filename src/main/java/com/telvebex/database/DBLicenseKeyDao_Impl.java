/*
 * Implements the license-key DAO on a RoomDatabase, with cached insert and delete statements run
 * in per-call transactions. Both reads map every DBLicenseKey row by column name. getAll returns
 * LiveData that re-runs its query whenever the table changes. getList queries once on the calling
 * thread and returns a plain list.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DBLicenseKeyDao_Impl implements DBLicenseKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DBLicenseKey> __insertionAdapterOfDBLicenseKey;

  private final EntityDeletionOrUpdateAdapter<DBLicenseKey> __deletionAdapterOfDBLicenseKey;

  public DBLicenseKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) stores a new key with id 0 as NULL so SQLite generates the id. OR ABORT makes a
    // duplicate id throw instead of overwriting.
    this.__insertionAdapterOfDBLicenseKey = new EntityInsertionAdapter<DBLicenseKey>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `DBLicenseKey` (`id`,`key`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBLicenseKey value) {
        stmt.bindLong(1, value.id);
        // A null key is stored as SQL NULL rather than rejected.
        if (value.key == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.key);
        }
      }
    };
    // Matches on id alone and ignores the key text, so two rows holding the same key are removed
    // separately by their ids.
    this.__deletionAdapterOfDBLicenseKey = new EntityDeletionOrUpdateAdapter<DBLicenseKey>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DBLicenseKey` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBLicenseKey value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(final DBLicenseKey licenseKey) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The generated id is not reported back, so a caller who needs it has to read the rows
      // again.
      __insertionAdapterOfDBLicenseKey.insert(licenseKey);
      __db.setTransactionSuccessful();
    } finally {
      // If insert throws, the success mark is skipped and endTransaction rolls the write back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DBLicenseKey dbLicenseKey) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so an id with no matching row is a silent no-op.
      __deletionAdapterOfDBLicenseKey.handle(dbLicenseKey);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<DBLicenseKey>> getAll() {
    final String _sql = "SELECT * FROM DBLicenseKey";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each write to DBLicenseKey makes Room re-run the callable and push a fresh list to active
    // observers.
    return __db.getInvalidationTracker().createLiveData(new String[] {"DBLicenseKey"}, false, new Callable<List<DBLicenseKey>>() {
      @Override
      public List<DBLicenseKey> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final List<DBLicenseKey> _result = new ArrayList<DBLicenseKey>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DBLicenseKey _item;
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            // The key goes through the constructor; id is assigned afterwards because the
            // constructor does not take it.
            _item = new DBLicenseKey(_tmpKey);
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every re-run reuses the query holder, so it is released only when the callable is
        // finalized.
        _statement.release();
      }
    });
  }

  @Override
  public List<DBLicenseKey> getList() {
    final String _sql = "SELECT * FROM DBLicenseKey";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike getAll this runs synchronously, holding the calling thread until every row is read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final List<DBLicenseKey> _result = new ArrayList<DBLicenseKey>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBLicenseKey _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _item = new DBLicenseKey(_tmpKey);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Freed in finally, so the cursor and query holder are released even if mapping throws.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No converters are needed, because both columns are int or String.
    return Collections.emptyList();
  }
}
