/*
 * Room database implementation for five tables: DbOperator, DbSylvacCaliper, DBLicenseKey,
 * DbSession and DBBluetoothDevice. createOpenHelper hands Room an open helper whose delegate
 * creates the tables and checks, column by column, that an existing file matches schema version 5.
 * The delegate also reports create, open and destructive-migration events to the registered
 * callbacks. The invalidation tracker watches the same five tables, clearAllTables empties them in
 * one transaction, and each DAO getter builds its implementation once, on first use.
 */
package com.telvebex.database;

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
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile, so the double-checked creation in its getter hands other threads a
  // fully built object.
  private volatile DbOperatorDao _dbOperatorDao;

  private volatile DbSylvacCaliperDao _dbSylvacCaliperDao;

  private volatile DBLicenseKeyDao _dbLicenseKeyDao;

  private volatile DbSessionDao _dbSessionDao;

  private volatile DBBluetoothDeviceDao _bluetoothDeviceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 5; the two strings that close this call are the identity hash, the same one
    // createAllTables writes, and the legacy hash, which Room compares with what the opened file
    // stores.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types and NOT NULL flags here must agree with the TableInfo built in
        // onValidateSchema, or every file that is opened fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbOperator` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbSylvacCaliper` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mac` TEXT, `min` REAL NOT NULL, `max` REAL NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBLicenseKey` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT)");
        // Unlike the other four tables, DbSession's id has no AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbSession` (`id` INTEGER NOT NULL, `createdAt` TEXT, `operator` TEXT, `comment` TEXT, `idOne` TEXT, `idTwo` TEXT, `idThree` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBBluetoothDevice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `name` TEXT, `mac` TEXT)");
        // Room reads this table on open to compare the stored identity hash with the one passed to
        // RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f6a1c9e2b7d4058a9e1c3b5d7f90246')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the five entity tables; room_master_table stays, and the INSERT OR REPLACE in
        // createAllTables overwrites its row when the tables are made again.
        _db.execSQL("DROP TABLE IF EXISTS `DbOperator`");
        _db.execSQL("DROP TABLE IF EXISTS `DbSylvacCaliper`");
        _db.execSQL("DROP TABLE IF EXISTS `DBLicenseKey`");
        _db.execSQL("DROP TABLE IF EXISTS `DbSession`");
        _db.execSQL("DROP TABLE IF EXISTS `DBBluetoothDevice`");
        // The callbacks learn of the data loss only after every table has been dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs once, when the file is first created, after createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Runs on every open, including the first; the open database is stored and change tracking
        // is set up before any user callback runs.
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
        // Removes full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is checked in turn: a TableInfo built from the entity is compared with the
        // one read from the file, and the first mismatch returns a failure that shows both.
        final HashMap<String, TableInfo.Column> _columnsDbOperator = new HashMap<String, TableInfo.Column>(2);
        // Column arguments are the name, SQL type, NOT NULL flag, position in the primary key (1
        // for id, 0 for other columns), default value and source.
        _columnsDbOperator.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbOperator.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbOperator = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbOperator = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbOperator = new TableInfo("DbOperator", _columnsDbOperator, _foreignKeysDbOperator, _indicesDbOperator);
        final TableInfo _existingDbOperator = TableInfo.read(_db, "DbOperator");
        if (!_infoDbOperator.equals(_existingDbOperator)) {
          return new RoomOpenHelper.ValidationResult(false, "DbOperator(com.telvebex.database.DbOperator).\n"
                  + " Expected:\n" + _infoDbOperator + "\n"
                  + " Found:\n" + _existingDbOperator);
        }

        final HashMap<String, TableInfo.Column> _columnsDbSylvacCaliper = new HashMap<String, TableInfo.Column>(4);
        _columnsDbSylvacCaliper.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSylvacCaliper.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // min and max are the only NOT NULL columns besides id, matching the REAL NOT NULL in
        // createAllTables.
        _columnsDbSylvacCaliper.put("min", new TableInfo.Column("min", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSylvacCaliper.put("max", new TableInfo.Column("max", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbSylvacCaliper = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbSylvacCaliper = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbSylvacCaliper = new TableInfo("DbSylvacCaliper", _columnsDbSylvacCaliper, _foreignKeysDbSylvacCaliper, _indicesDbSylvacCaliper);
        final TableInfo _existingDbSylvacCaliper = TableInfo.read(_db, "DbSylvacCaliper");
        if (!_infoDbSylvacCaliper.equals(_existingDbSylvacCaliper)) {
          return new RoomOpenHelper.ValidationResult(false, "DbSylvacCaliper(com.telvebex.database.DbSylvacCaliper).\n"
                  + " Expected:\n" + _infoDbSylvacCaliper + "\n"
                  + " Found:\n" + _existingDbSylvacCaliper);
        }

        final HashMap<String, TableInfo.Column> _columnsDBLicenseKey = new HashMap<String, TableInfo.Column>(2);
        _columnsDBLicenseKey.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBLicenseKey.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBLicenseKey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBLicenseKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBLicenseKey = new TableInfo("DBLicenseKey", _columnsDBLicenseKey, _foreignKeysDBLicenseKey, _indicesDBLicenseKey);
        final TableInfo _existingDBLicenseKey = TableInfo.read(_db, "DBLicenseKey");
        if (!_infoDBLicenseKey.equals(_existingDBLicenseKey)) {
          return new RoomOpenHelper.ValidationResult(false, "DBLicenseKey(com.telvebex.database.DBLicenseKey).\n"
                  + " Expected:\n" + _infoDBLicenseKey + "\n"
                  + " Found:\n" + _existingDBLicenseKey);
        }

        final HashMap<String, TableInfo.Column> _columnsDbSession = new HashMap<String, TableInfo.Column>(7);
        // Only id is NOT NULL here; the date, operator, comment and three ID columns may hold
        // null.
        _columnsDbSession.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSession.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSession.put("operator", new TableInfo.Column("operator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSession.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSession.put("idOne", new TableInfo.Column("idOne", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSession.put("idTwo", new TableInfo.Column("idTwo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSession.put("idThree", new TableInfo.Column("idThree", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbSession = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbSession = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbSession = new TableInfo("DbSession", _columnsDbSession, _foreignKeysDbSession, _indicesDbSession);
        final TableInfo _existingDbSession = TableInfo.read(_db, "DbSession");
        if (!_infoDbSession.equals(_existingDbSession)) {
          return new RoomOpenHelper.ValidationResult(false, "DbSession(com.telvebex.database.DbSession).\n"
                  + " Expected:\n" + _infoDbSession + "\n"
                  + " Found:\n" + _existingDbSession);
        }

        final HashMap<String, TableInfo.Column> _columnsDBBluetoothDevice = new HashMap<String, TableInfo.Column>(4);
        _columnsDBBluetoothDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBBluetoothDevice.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBBluetoothDevice.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBBluetoothDevice.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBBluetoothDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBBluetoothDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBBluetoothDevice = new TableInfo("DBBluetoothDevice", _columnsDBBluetoothDevice, _foreignKeysDBBluetoothDevice, _indicesDBBluetoothDevice);
        final TableInfo _existingDBBluetoothDevice = TableInfo.read(_db, "DBBluetoothDevice");
        if (!_infoDBBluetoothDevice.equals(_existingDBBluetoothDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "DBBluetoothDevice(com.telvebex.database.DBBluetoothDevice).\n"
                  + " Expected:\n" + _infoDBBluetoothDevice + "\n"
                  + " Found:\n" + _existingDBBluetoothDevice);
        }
        // Reached only when all five tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3f6a1c9e2b7d4058a9e1c3b5d7f90246", "8c2e4a6b0d1f3957b2a4c6e8f0137598");
    // The database file name comes from the configuration, and the configured factory supplies the
    // SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists every table so that writes to any of them notify observers; there are no shadow or
    // view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DbOperator", "DbSylvacCaliper", "DBLicenseKey", "DbSession", "DBBluetoothDevice");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the deletes and VACUUM can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DbOperator`");
      _db.execSQL("DELETE FROM `DbSylvacCaliper`");
      _db.execSQL("DELETE FROM `DBLicenseKey`");
      _db.execSQL("DELETE FROM `DbSession`");
      _db.execSQL("DELETE FROM `DBBluetoothDevice`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended even when a delete throws; if setTransactionSuccessful hasn't run
      // by then, the deletes are rolled back.
      super.endTransaction();
      // A full WAL checkpoint copies the logged changes into the main file before VACUUM reclaims
      // the freed space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so the step is skipped while an outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports needing.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DbOperatorDao.class, DbOperatorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DbSylvacCaliperDao.class, DbSylvacCaliperDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DBLicenseKeyDao.class, DBLicenseKeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DbSessionDao.class, DbSessionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DBBluetoothDeviceDao.class, DBBluetoothDeviceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are needed, and getAutoMigrations below returns an empty list.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public DbOperatorDao dbOperatorDao() {
    // Once the DAO exists this returns it without locking; the second null check inside the lock
    // stops two threads that both saw null from each building one.
    if (_dbOperatorDao != null) {
      return _dbOperatorDao;
    } else {
      synchronized (this) {
        if (_dbOperatorDao == null) {
          _dbOperatorDao = new DbOperatorDao_Impl(this);
        }
        return _dbOperatorDao;
      }
    }
  }

  @Override
  public DbSylvacCaliperDao dbSylvacCaliperDao() {
    // Same double-checked creation as dbOperatorDao, for the caliper DAO.
    if (_dbSylvacCaliperDao != null) {
      return _dbSylvacCaliperDao;
    } else {
      synchronized (this) {
        if (_dbSylvacCaliperDao == null) {
          _dbSylvacCaliperDao = new DbSylvacCaliperDao_Impl(this);
        }
        return _dbSylvacCaliperDao;
      }
    }
  }

  @Override
  public DBLicenseKeyDao dbLicenseKeyDao() {
    // Same double-checked creation, for the license key DAO.
    if (_dbLicenseKeyDao != null) {
      return _dbLicenseKeyDao;
    } else {
      synchronized (this) {
        if (_dbLicenseKeyDao == null) {
          _dbLicenseKeyDao = new DBLicenseKeyDao_Impl(this);
        }
        return _dbLicenseKeyDao;
      }
    }
  }

  @Override
  public DbSessionDao dbSessionDao() {
    // Same double-checked creation, for the session DAO.
    if (_dbSessionDao != null) {
      return _dbSessionDao;
    } else {
      synchronized (this) {
        if (_dbSessionDao == null) {
          _dbSessionDao = new DbSessionDao_Impl(this);
        }
        return _dbSessionDao;
      }
    }
  }

  @Override
  public DBBluetoothDeviceDao bluetoothDeviceDao() {
    // Same double-checked creation, for the Bluetooth device DAO.
    if (_bluetoothDeviceDao != null) {
      return _bluetoothDeviceDao;
    } else {
      synchronized (this) {
        if (_bluetoothDeviceDao == null) {
          _bluetoothDeviceDao = new DBBluetoothDeviceDao_Impl(this);
        }
        return _bluetoothDeviceDao;
      }
    }
  }
}
