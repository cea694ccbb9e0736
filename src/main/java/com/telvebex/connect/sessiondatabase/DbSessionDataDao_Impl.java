/*
 * Implements DbSessionDataDao on a RoomDatabase, mapping DbSessionData's sixteen fields to the
 * table's columns in one fixed order. The constructor builds a single insertion adapter, and
 * insert reuses it inside a transaction. getAll wraps a parameterless SELECT in a factory whose
 * data sources convert each page of rows by column name. Both paths share only the database
 * handle. Because the data sources observe the DbSessionData table, a committed insert makes open
 * paged sources reload.
 */
package com.telvebex.connect.sessiondatabase;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DbSessionDataDao_Impl implements DbSessionDataDao {
	// Shared database handle; every statement and transaction in this class goes through it.
	private final RoomDatabase __db;

	// Built once per DAO instance; the adapter keeps its compiled INSERT statement and reuses it
	// on each insert call.
	private final EntityInsertionAdapter<DbSessionData> __insertionAdapterOfDbSessionData;

	public DbSessionDataDao_Impl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfDbSessionData =
				new EntityInsertionAdapter<DbSessionData>(__db) {
					@Override
					public String createQuery() {
						// nullif(?, 0) turns an id of 0 into NULL, so a new object with the
						// default id gets the next AUTOINCREMENT key. An id of 5 is inserted as 5,
						// and if row 5 already exists, OR ABORT fails the statement.
						return "INSERT OR ABORT INTO `DbSessionData`"
								+ " (`id`,`created_at`,`latitude`,`longitude`,`one`,`two`,`three`,`four`,`five`,`six`,`seven`,`eight`,`nine`,`ten`,`eleven`,`twelve`)"
								+ " VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					}

					@Override
					public void bind(SupportSQLiteStatement stmt, DbSessionData value) {
						// Parameter indexes follow the column list above: 1 is id, 2 is
						// created_at, and so on up to 16 for twelve. Reordering either side
						// without the other would put values into the wrong columns.
						stmt.bindLong(1, value.id);
						// Each String field is bound as SQL NULL when it is null, because
						// bindString does not accept a null value.
						if (value.createdAt == null) {
							stmt.bindNull(2);
						} else {
							stmt.bindString(2, value.createdAt);
						}
						if (value.latitude == null) {
							stmt.bindNull(3);
						} else {
							stmt.bindString(3, value.latitude);
						}
						if (value.longitude == null) {
							stmt.bindNull(4);
						} else {
							stmt.bindString(4, value.longitude);
						}
						if (value.one == null) {
							stmt.bindNull(5);
						} else {
							stmt.bindString(5, value.one);
						}
						if (value.two == null) {
							stmt.bindNull(6);
						} else {
							stmt.bindString(6, value.two);
						}
						if (value.three == null) {
							stmt.bindNull(7);
						} else {
							stmt.bindString(7, value.three);
						}
						if (value.four == null) {
							stmt.bindNull(8);
						} else {
							stmt.bindString(8, value.four);
						}
						if (value.five == null) {
							stmt.bindNull(9);
						} else {
							stmt.bindString(9, value.five);
						}
						if (value.six == null) {
							stmt.bindNull(10);
						} else {
							stmt.bindString(10, value.six);
						}
						if (value.seven == null) {
							stmt.bindNull(11);
						} else {
							stmt.bindString(11, value.seven);
						}
						if (value.eight == null) {
							stmt.bindNull(12);
						} else {
							stmt.bindString(12, value.eight);
						}
						if (value.nine == null) {
							stmt.bindNull(13);
						} else {
							stmt.bindString(13, value.nine);
						}
						if (value.ten == null) {
							stmt.bindNull(14);
						} else {
							stmt.bindString(14, value.ten);
						}
						if (value.eleven == null) {
							stmt.bindNull(15);
						} else {
							stmt.bindString(15, value.eleven);
						}
						if (value.twelve == null) {
							stmt.bindNull(16);
						} else {
							stmt.bindString(16, value.twelve);
						}
					}
				};
	}

	@Override
	public void insert(final DbSessionData dbSessionData) {
		// Fails fast when called inside a suspending Room transaction, because this method uses
		// the blocking transaction calls below.
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			__insertionAdapterOfDbSessionData.insert(dbSessionData);
			// Marked successful only after the insert returns. If the insert throws, for example
			// on a duplicate id, endTransaction in the finally block rolls back and the exception
			// reaches the caller.
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public DataSource.Factory<Integer, DbSessionData> getAll() {
		// One acquired query with no bind arguments is captured by the factory and shared by every
		// data source the factory creates.
		final String _sql = "SELECT * FROM DbSessionData";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return new DataSource.Factory<Integer, DbSessionData>() {
			@Override
			public LimitOffsetDataSource<DbSessionData> create() {
				// false runs each page query outside a transaction. true registers an observer on
				// the named table, so any write to DbSessionData invalidates this source and the
				// pager asks the factory for a new one.
				return new LimitOffsetDataSource<DbSessionData>(__db, _statement, false, true, "DbSessionData") {
					@Override
					protected List<DbSessionData> convertRows(Cursor cursor) {
						// Columns are found by name once per page rather than by position, so the
						// column order of SELECT * does not matter. A missing column throws
						// IllegalArgumentException.
						final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
						final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
						final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
						final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
						final int _cursorIndexOfOne = CursorUtil.getColumnIndexOrThrow(cursor, "one");
						final int _cursorIndexOfTwo = CursorUtil.getColumnIndexOrThrow(cursor, "two");
						final int _cursorIndexOfThree = CursorUtil.getColumnIndexOrThrow(cursor, "three");
						final int _cursorIndexOfFour = CursorUtil.getColumnIndexOrThrow(cursor, "four");
						final int _cursorIndexOfFive = CursorUtil.getColumnIndexOrThrow(cursor, "five");
						final int _cursorIndexOfSix = CursorUtil.getColumnIndexOrThrow(cursor, "six");
						final int _cursorIndexOfSeven = CursorUtil.getColumnIndexOrThrow(cursor, "seven");
						final int _cursorIndexOfEight = CursorUtil.getColumnIndexOrThrow(cursor, "eight");
						final int _cursorIndexOfNine = CursorUtil.getColumnIndexOrThrow(cursor, "nine");
						final int _cursorIndexOfTen = CursorUtil.getColumnIndexOrThrow(cursor, "ten");
						final int _cursorIndexOfEleven = CursorUtil.getColumnIndexOrThrow(cursor, "eleven");
						final int _cursorIndexOfTwelve = CursorUtil.getColumnIndexOrThrow(cursor, "twelve");
						// Sized to the page's row count. Rows are added in cursor order, which the
						// query leaves to SQLite because it has no ORDER BY.
						final List<DbSessionData> _result = new ArrayList<DbSessionData>(cursor.getCount());
						while (cursor.moveToNext()) {
							final DbSessionData _item;
							_item = new DbSessionData();
							// id is read directly because its column is NOT NULL. Each text column
							// below keeps SQL NULL as Java null instead of passing it through
							// getString.
							_item.id = cursor.getInt(_cursorIndexOfId);
							if (cursor.isNull(_cursorIndexOfCreatedAt)) {
								_item.createdAt = null;
							} else {
								_item.createdAt = cursor.getString(_cursorIndexOfCreatedAt);
							}
							if (cursor.isNull(_cursorIndexOfLatitude)) {
								_item.latitude = null;
							} else {
								_item.latitude = cursor.getString(_cursorIndexOfLatitude);
							}
							if (cursor.isNull(_cursorIndexOfLongitude)) {
								_item.longitude = null;
							} else {
								_item.longitude = cursor.getString(_cursorIndexOfLongitude);
							}
							if (cursor.isNull(_cursorIndexOfOne)) {
								_item.one = null;
							} else {
								_item.one = cursor.getString(_cursorIndexOfOne);
							}
							if (cursor.isNull(_cursorIndexOfTwo)) {
								_item.two = null;
							} else {
								_item.two = cursor.getString(_cursorIndexOfTwo);
							}
							if (cursor.isNull(_cursorIndexOfThree)) {
								_item.three = null;
							} else {
								_item.three = cursor.getString(_cursorIndexOfThree);
							}
							if (cursor.isNull(_cursorIndexOfFour)) {
								_item.four = null;
							} else {
								_item.four = cursor.getString(_cursorIndexOfFour);
							}
							if (cursor.isNull(_cursorIndexOfFive)) {
								_item.five = null;
							} else {
								_item.five = cursor.getString(_cursorIndexOfFive);
							}
							if (cursor.isNull(_cursorIndexOfSix)) {
								_item.six = null;
							} else {
								_item.six = cursor.getString(_cursorIndexOfSix);
							}
							if (cursor.isNull(_cursorIndexOfSeven)) {
								_item.seven = null;
							} else {
								_item.seven = cursor.getString(_cursorIndexOfSeven);
							}
							if (cursor.isNull(_cursorIndexOfEight)) {
								_item.eight = null;
							} else {
								_item.eight = cursor.getString(_cursorIndexOfEight);
							}
							if (cursor.isNull(_cursorIndexOfNine)) {
								_item.nine = null;
							} else {
								_item.nine = cursor.getString(_cursorIndexOfNine);
							}
							if (cursor.isNull(_cursorIndexOfTen)) {
								_item.ten = null;
							} else {
								_item.ten = cursor.getString(_cursorIndexOfTen);
							}
							if (cursor.isNull(_cursorIndexOfEleven)) {
								_item.eleven = null;
							} else {
								_item.eleven = cursor.getString(_cursorIndexOfEleven);
							}
							if (cursor.isNull(_cursorIndexOfTwelve)) {
								_item.twelve = null;
							} else {
								_item.twelve = cursor.getString(_cursorIndexOfTwelve);
							}
							_result.add(_item);
						}
						return _result;
					}
				};
			}
		};
	}

	// The list is empty because every mapped field is an int or a String, so no type converter is
	// involved.
	public static List<Class<?>> getRequiredConverters() {
		return Collections.<Class<?>>emptyList();
	}
}
