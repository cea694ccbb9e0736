/*
 * Concrete SessionDataRoomDatabase that tells Room how to create, validate, open and clear the
 * single DbSessionData table at schema version 1. createOpenHelper plugs a RoomOpenHelper delegate
 * into the configured SQLite open helper, and Room calls the delegate's hooks when the file is
 * created, opened or migrated. The invalidation tracker watches DbSessionData, so paged DAO
 * queries refresh after writes. The DAO is created lazily, once, and shared by all callers.
 */
package com.telvebex.connect.sessiondatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionDataRoomDatabase_Impl extends SessionDataRoomDatabase {
	// volatile so that the double-checked creation in dbSessionDataDao hands other threads a fully
	// built DAO.
	private volatile DbSessionDataDao _dbSessionDataDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// The version passed here must equal the @Database version. The hash strings identify the
		// schema Room expects, and createAllTables stores the first one in the file.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// Column types and nullability here must agree with onValidateSchema and with
				// DbSessionData's fields. id is the only NOT NULL column.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `DbSessionData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created_at` TEXT, `latitude` TEXT, `longitude` TEXT, `one` TEXT, `two` TEXT, `three` TEXT, `four` TEXT, `five` TEXT, `six` TEXT, `seven` TEXT, `eight` TEXT, `nine` TEXT, `ten` TEXT, `eleven` TEXT, `twelve` TEXT)");
				// room_master_table keeps the identity hash, which Room compares on later opens to
				// detect a schema that changed without a new version.
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e4541d29efa4a05ade8adf2cfdf96c16')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Used when Room rebuilds the database destructively. Registered callbacks are
				// told after the table is dropped, so they can react to the lost data.
				_db.execSQL("DROP TABLE IF EXISTS `DbSessionData`");
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onDestructiveMigration(_db);
					}
				}
			}

			@Override
			public void onCreate(SupportSQLiteDatabase _db) {
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// The handle and the invalidation tracker are set up before user callbacks run, so
				// a callback that queries through Room sees a ready database.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db) {
				// Removes FTS sync triggers before any migration runs; this schema declares no FTS
				// tables.
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db) {
			}

			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
				// Builds the expected shape of DbSessionData: sixteen columns, with id as INTEGER,
				// NOT NULL and primary-key position 1, and no foreign keys or indices. It then
				// compares that shape with what TableInfo.read finds in the file.
				final HashMap<String, TableInfo.Column> _columnsDbSessionData = new HashMap<String, TableInfo.Column>(16);
				_columnsDbSessionData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("one", new TableInfo.Column("one", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("two", new TableInfo.Column("two", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("three", new TableInfo.Column("three", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("four", new TableInfo.Column("four", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("five", new TableInfo.Column("five", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("six", new TableInfo.Column("six", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("seven", new TableInfo.Column("seven", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("eight", new TableInfo.Column("eight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("nine", new TableInfo.Column("nine", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("ten", new TableInfo.Column("ten", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("eleven", new TableInfo.Column("eleven", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsDbSessionData.put("twelve", new TableInfo.Column("twelve", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysDbSessionData = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesDbSessionData = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoDbSessionData = new TableInfo("DbSessionData", _columnsDbSessionData, _foreignKeysDbSessionData, _indicesDbSessionData);
				final TableInfo _existingDbSessionData = TableInfo.read(_db, "DbSessionData");
				// Any difference in a column's type, nullability or key position, or in foreign
				// keys or indices, gives an invalid result whose message lists both shapes. Room
				// then refuses to use the database.
				if (!_infoDbSessionData.equals(_existingDbSessionData)) {
					return new RoomOpenHelper.ValidationResult(false, "DbSessionData(com.telvebex.connect.sessiondatabase.DbSessionData).\n"
							+ " Expected:\n" + _infoDbSessionData + "\n"
							+ " Found:\n" + _existingDbSessionData);
				}
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "e4541d29efa4a05ade8adf2cfdf96c16", "3641b1457a3a2a7a93ba247f6afad4c3");
		// The SQLite helper takes its file name and callback from the builder's configuration; the
		// factory in that configuration decides which helper is created.
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
				.name(configuration.name)
				.callback(_openCallback)
				.build();
		final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// No shadow tables or views, so the tracker observes only the DbSessionData table.
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DbSessionData");
	}

	@Override
	public void clearAllTables() {
		// Throws on the main thread, because the delete, checkpoint and VACUUM below can block for
		// a long time.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// All rows are deleted inside one transaction, so observers see a single change when
			// it ends.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `DbSessionData`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// The checkpoint and VACUUM run after endTransaction because VACUUM cannot run inside
			// a transaction. If the caller still holds an outer transaction, inTransaction stays
			// true and VACUUM is skipped.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
		final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
		_typeConvertersMap.put(DbSessionDataDao.class, DbSessionDataDao_Impl.getRequiredConverters());
		return _typeConvertersMap;
	}

	@Override
	public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
		// No auto-migrations are declared, so both the spec set and the migration list are empty.
		final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
		return _autoMigrationSpecsSet;
	}

	@Override
	public List<Migration> getAutoMigrations(
			Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
		return Arrays.asList();
	}

	@Override
	public DbSessionDataDao dbSessionDataDao() {
		// Fast path without locking once the DAO exists. The second null check inside the lock
		// stops two racing threads from each creating a DAO.
		if (_dbSessionDataDao != null) {
			return _dbSessionDataDao;
		} else {
			synchronized (this) {
				if (_dbSessionDataDao == null) {
					_dbSessionDataDao = new DbSessionDataDao_Impl(this);
				}
				return _dbSessionDataDao;
			}
		}
	}
}
