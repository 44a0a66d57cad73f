/*
 * Backs the ad-log database with Room. createOpenHelper gives a RoomOpenHelper a delegate that
 * creates, drops, opens and validates the one AdResultLog table, which is keyed by timestamp and
 * holds a success flag. createInvalidationTracker registers that table for change notifications,
 * and getAdResultLogDao lazily builds a single DAO bound to this database. clearAllTables must be
 * called off the main thread.
 */
package de.eldelio.ntv.ad.log;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AdLogDatabase_Impl extends AdLogDatabase {
  // Volatile so that the DAO published by the double-checked locking in getAdResultLogDao is seen
  // fully built by every thread.
  private volatile AdResultLogDao _adResultLogDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version this delegate creates and validates against.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AdResultLog` (`timestamp` INTEGER NOT NULL, `success` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity hash must equal the first hash handed to RoomOpenHelper below. On open,
        // Room compares the stored row with it and refuses a database whose hash matches neither
        // of the two given.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f1c2a8e0d3b4e6f9a7c1b2d3e4f5a6b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration; the logged results are dropped.
        _db.execSQL("DROP TABLE IF EXISTS `AdResultLog`");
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
        // mDatabase is set first, so the invalidation tracker and the registered callbacks already
        // see the open database.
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
        // Runs before every migration step, ahead of any schema change.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The notNull flags and primary-key position (1 for timestamp) mirror createAllTables.
        final HashMap<String, TableInfo.Column> _columnsAdResultLog = new HashMap<String, TableInfo.Column>(2);
        _columnsAdResultLog.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdResultLog.put("success", new TableInfo.Column("success", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdResultLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdResultLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdResultLog = new TableInfo("AdResultLog", _columnsAdResultLog, _foreignKeysAdResultLog, _indicesAdResultLog);
        final TableInfo _existingAdResultLog = TableInfo.read(_db, "AdResultLog");
        // A mismatch makes opening fail with both descriptions in the message rather than letting
        // the DAO run against an unexpected table.
        if (! _infoAdResultLog.equals(_existingAdResultLog)) {
          return new RoomOpenHelper.ValidationResult(false, "AdResultLog(de.eldelio.ntv.ad.log.AdResultLog).\n"
                  + " Expected:\n" + _infoAdResultLog + "\n"
                  + " Found:\n" + _existingAdResultLog);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5f1c2a8e0d3b4e6f9a7c1b2d3e4f5a6b", "9c8b7a6f5e4d3c2b1a0f9e8d7c6b5a4f");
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
    // AdResultLog is the only observed table; with no shadow tables or views, both maps stay
    // empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AdResultLog");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AdResultLog`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whether it succeeded or not. The full checkpoint writes
      // the WAL back into the main file so VACUUM can reclaim the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped while an enclosing transaction is still open, since SQLite rejects it
      // inside one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes the DAO needs, so Room can check at build time that they were
    // supplied.
    _typeConvertersMap.put(AdResultLogDao.class, AdResultLogDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, matching the empty spec set above.
    return new ArrayList<>();
  }

  @Override
  public AdResultLogDao getAdResultLogDao() {
    // Fast path without locking once the DAO exists.
    if (_adResultLogDao != null) {
      return _adResultLogDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads racing past the first check still share
        // one instance.
        if(_adResultLogDao == null) {
          _adResultLogDao = new AdResultLogDao_Impl(this);
        }
        return _adResultLogDao;
      }
    }
  }
}
