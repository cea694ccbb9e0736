/*
 * Implements DbOperatorDao with Room over the DbOperator table and its id and name columns. The
 * constructor builds three statement adapters once. Insert, delete and update each run one adapter
 * call inside a blocking transaction that commits only if that call returns normally. Reads return
 * LiveData whose Callable re-runs its prepared query whenever the InvalidationTracker reports a
 * change to DbOperator, building a new DbOperator for each cursor row.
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
public final class DbOperatorDao_Impl implements DbOperatorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbOperator> __insertionAdapterOfDbOperator;

  private final EntityDeletionOrUpdateAdapter<DbOperator> __deletionAdapterOfDbOperator;

  private final EntityDeletionOrUpdateAdapter<DbOperator> __updateAdapterOfDbOperator;

  public DbOperatorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter holds one compiled statement and binds an entity's fields into it on every
    // call, so the bind indexes must follow the order of the ? marks in createQuery.
    this.__insertionAdapterOfDbOperator = new EntityInsertionAdapter<DbOperator>(__db) {
      @Override
      public String createQuery() {
        // nullif sends an id of 0 as NULL so the database picks the key, while any other id, say
        // 7, is stored as 7; OR ABORT makes a duplicate key throw instead of replacing the row.
        return "INSERT OR ABORT INTO `DbOperator` (`id`,`name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbOperator value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
      }
    };
    // Rows are matched on id alone, so only value.id is bound and the object's name plays no part.
    this.__deletionAdapterOfDbOperator = new EntityDeletionOrUpdateAdapter<DbOperator>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DbOperator` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbOperator value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDbOperator = new EntityDeletionOrUpdateAdapter<DbOperator>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DbOperator` SET `id` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbOperator value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        // The id is bound as both the new value and the match key, so update rewrites name but
        // never moves a row to another id; if no row has that id, nothing changes and the count is
        // 0.
        stmt.bindLong(3, value.id);
      }
    };
  }

  @Override
  public void insert(final DbOperator dbOperator) {
    // Fails fast if called inside a suspending transaction, before the blocking one below is
    // opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbOperator.insert(dbOperator);
      // This only marks the transaction for commit; if insert throws, for example on a duplicate
      // id, it is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DbOperator dbOperator) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDbOperator.handle(dbOperator);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final DbOperator dbOperator) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Because id is the key, the affected row count is 0 or 1; it is read before commit and
      // returned after endTransaction runs in finally.
      final int _total = __updateAdapterOfDbOperator.handle(dbOperator);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<DbOperator>> getAll() {
    // LOWER makes the sort ignore case, so Bob, alice, carol come back as alice, Bob, carol; NULL
    // names sort first, below any text.
    final String _sql = "SELECT * FROM DbOperator ORDER BY LOWER(name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable re-runs on a background executor each time DbOperator changes while the
    // LiveData is active; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DbOperator"}, false, new Callable<List<DbOperator>>() {
      @Override
      public List<DbOperator> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // getCount only presizes the list; an empty table yields an empty list, never null.
          final List<DbOperator> _result = new ArrayList<DbOperator>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbOperator _item;
            _item = new DbOperator();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-run of call reuses the same statement, so it goes back to Room's pool only when
      // this Callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<DbOperator> findOperatorWithId(final String id) {
    final String _sql = "SELECT * FROM DbOperator WHERE id IS ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row under IS, since ids are never null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"DbOperator"}, false, new Callable<DbOperator>() {
      @Override
      public DbOperator call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final DbOperator _result;
          // If moveToFirst finds no row, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            _result = new DbOperator();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _result.name = null;
            } else {
              _result.name = _cursor.getString(_cursorIndexOfName);
            }
          } else {
            _result = null;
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

  // No type converters are needed because every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
