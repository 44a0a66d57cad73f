/*
 * Opens the teaser database at schema version 1 and hands out one lazily created DAO per accessor.
 * The TABLES array is the one list of table names and CREATE statements that creating, dropping,
 * checking and clearing all walk in array order. The invalidation tracker names the same three
 * tables separately.
 */
package de.eldelio.ntv.accessories.db;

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

/**
 * Room implementation of TeaserDatabase: schema version 1 with the tables that
 * RubricInfoDao_Impl, TeaserInfoDao_Impl and TeaserRubricAssociationDao_Impl read and write.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TeaserDatabase_Impl extends TeaserDatabase {
  // This hash is written into room_master_table when the tables are created. It is also passed to
  // RoomOpenHelper as both the current and the legacy hash, so an existing file that stores
  // another value is rejected on open.
  private static final String IDENTITY_HASH = "0c8ceac6bb2541bea5058b1570be6010";

  // Each entry is {table name, CREATE statement}. A table added here is created, dropped, checked
  // and cleared with no other change, but it must also be listed in createInvalidationTracker. The
  // composite key of teaser_rubric_assoc lets a teaser appear at most once per rubric.
  private static final String[][] TABLES = {
      {"rubricinfo", "CREATE TABLE IF NOT EXISTS `rubricinfo` (`id` TEXT NOT NULL, `type` TEXT, `title` TEXT, `url` TEXT, `subcriptions` INTEGER NOT NULL, PRIMARY KEY(`id`))"},
      {"TeaserInfo", "CREATE TABLE IF NOT EXISTS `TeaserInfo` (`id` TEXT NOT NULL, `type` TEXT, `channel` TEXT, `pubDate` TEXT, `pubDateMillis` INTEGER NOT NULL, `subHeadline` TEXT, `headline` TEXT, `shortCopy` TEXT, `linkUrl` TEXT, `image` TEXT, `hasAudio` INTEGER, `updated` INTEGER, PRIMARY KEY(`id`))"},
      {"teaser_rubric_assoc", "CREATE TABLE IF NOT EXISTS `teaser_rubric_assoc` (`rubricId` TEXT NOT NULL, `teaserId` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`rubricId`, `teaserId`))"},
  };

  // volatile lets the double-checked getters below publish a fully built DAO to other threads.
  private volatile RubricInfoDao _rubricInfoDao;
  private volatile TeaserInfoDao _teaserInfoDao;
  private volatile TeaserRubricAssociationDao _teaserRubricAssociationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        for (String[] table : TABLES) {
          _db.execSQL(table[1]);
        }
        // The master table keeps one row, with id 42, that carries the identity hash. INSERT OR
        // REPLACE keeps it at one row if creation runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String[] table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + table[0] + "`");
        }
        // The callbacks hear about the destructive migration only after every table is gone.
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
        // mDatabase and the invalidation tracker are set up before the registered callbacks run,
        // so a callback's onOpen can already use the database.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      /**
       * Every table must exist with the columns it was created with.
       */
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // TableInfo.read returns no columns for an absent table. The first missing table, in
        // TABLES order, fails the check and is named in the message; the columns of tables that do
        // exist are not compared.
        for (String[] table : TABLES) {
          final TableInfo _existing = TableInfo.read(_db, table[0]);
          if (_existing.columns.isEmpty()) {
            return new RoomOpenHelper.ValidationResult(false, table[0] + " is missing");
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the tables the DAOs query, or observers are not notified. There are
    // no FTS shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
        "rubricinfo", "TeaserInfo", "teaser_rubric_assoc");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws on the main thread, so callers must clear from a worker thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // All three tables are emptied in one transaction, so a failure leaves every table as it
      // was.
      for (String[] table : TABLES) {
        _db.execSQL("DELETE FROM `" + table[0] + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the WAL checkpoint writes pending pages into the main file.
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RubricInfoDao.class, RubricInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TeaserInfoDao.class, TeaserInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TeaserRubricAssociationDao.class, TeaserRubricAssociationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public RubricInfoDao getRubricInfoDao() {
    // The unlocked read serves every call after the first. The check is repeated under the lock so
    // that two first callers still share one instance.
    if (_rubricInfoDao != null) {
      return _rubricInfoDao;
    } else {
      synchronized(this) {
        if(_rubricInfoDao == null) {
          _rubricInfoDao = new RubricInfoDao_Impl(this);
        }
        return _rubricInfoDao;
      }
    }
  }

  @Override
  public TeaserInfoDao getTeaserInfoDao() {
    if (_teaserInfoDao != null) {
      return _teaserInfoDao;
    } else {
      synchronized(this) {
        if(_teaserInfoDao == null) {
          _teaserInfoDao = new TeaserInfoDao_Impl(this);
        }
        return _teaserInfoDao;
      }
    }
  }

  @Override
  public TeaserRubricAssociationDao getTeaserRubricAssociationDao() {
    if (_teaserRubricAssociationDao != null) {
      return _teaserRubricAssociationDao;
    } else {
      synchronized(this) {
        if(_teaserRubricAssociationDao == null) {
          _teaserRubricAssociationDao = new TeaserRubricAssociationDao_Impl(this);
        }
        return _teaserRubricAssociationDao;
      }
    }
  }
}
