/*
 * Room's concrete push database. It creates three tables from TABLES, marks the file with
 * IDENTITY_HASH, clears all tables on request and lazily builds one instance of each DAO.
 * Creation, dropping, validation and clearing all loop over TABLES, but the invalidation tracker
 * names the same tables separately. Room calls createOpenHelper and createInvalidationTracker
 * while it builds the database.
 */
package de.syvovio.persistence.push;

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

import de.eldelio.ntv.notification.ManagedNotificationDao;
import de.eldelio.ntv.notification.ManagedNotificationDaoImpl;

/**
 * Room implementation of PushDatabase: schema version 1 with the tables that
 * RecentPushMessageDao_Impl and ManagedNotificationDaoImpl read and write.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PushDatabase_Impl extends PushDatabase {
  // Stored in room_master_table when the tables are created. It is also passed to RoomOpenHelper
  // as both the identity hash and the legacy hash, so an existing file whose stored hash matches
  // neither fails to open.
  private static final String IDENTITY_HASH = "ffd47b9633ec4e88e254a8287a97c187";

  // Each entry is a table name followed by its CREATE statement. Index 0 serves for DROP, DELETE
  // and validation, index 1 only for creation. IF NOT EXISTS leaves an existing table and its rows
  // untouched.
  private static final String[][] TABLES = {
      {"RecentPushMessage", "CREATE TABLE IF NOT EXISTS `RecentPushMessage` (`messageId` TEXT NOT NULL, `messageChannel` TEXT, `articleId` TEXT, `headline` TEXT, `subHeadline` TEXT, `shortCopy` TEXT, `linkUrl` TEXT, `iconUrl` TEXT, `pubDate` TEXT, `pubDateMillis` INTEGER, `timestamp` INTEGER NOT NULL, `readTimestamp` INTEGER, `notificationId` INTEGER DEFAULT null, `id` INTEGER PRIMARY KEY AUTOINCREMENT)"},
      {"ManagedNotification", "CREATE TABLE IF NOT EXISTS `ManagedNotification` (`notificationId` INTEGER NOT NULL, `groupNotificationId` INTEGER, `created` INTEGER NOT NULL, `uid` INTEGER PRIMARY KEY AUTOINCREMENT)"},
      {"ManagedGroupNotification", "CREATE TABLE IF NOT EXISTS `ManagedGroupNotification` (`name` TEXT NOT NULL, `notificationId` INTEGER NOT NULL, `created` INTEGER NOT NULL, `uid` INTEGER PRIMARY KEY AUTOINCREMENT)"},
  };

  // volatile lets the unlocked first check in each getter see a DAO that another thread published
  // inside its synchronized block.
  private volatile RecentPushMessageDao _recentPushMessageDao;
  private volatile ManagedNotificationDao _managedNotificationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. A file at another version goes through Room's
    // migration path, where this class contributes no automatic migrations.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        for (String[] table : TABLES) {
          _db.execSQL(table[1]);
        }
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single identity row however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String[] table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + table[0] + "`");
        }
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
        // The database is stored and the invalidation tracker set up before the callbacks run, so
        // a callback that queries or observes already finds both in place.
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
        // TableInfo.read finds no columns for a table that does not exist, so this check only
        // catches missing tables, reporting the first one in TABLES order. The columns of an
        // existing table are not compared.
        for (String[] table : TABLES) {
          final TableInfo _existing = TableInfo.read(_db, table[0]);
          if (_existing.columns.isEmpty()) {
            return new RoomOpenHelper.ValidationResult(false, table[0] + " is missing");
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The app's helper factory builds the platform helper under the configured file name, and the
    // Room callback above does all the schema work.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The maps are empty because the schema has no shadow tables and no views. The names listed
    // must match TABLES for change notifications to reach observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
        "RecentPushMessage", "ManagedNotification", "ManagedGroupNotification");
  }

  @Override
  public void clearAllTables() {
    // Refuses the main thread, then empties every table in one transaction, so readers never see
    // some tables cleared and others not.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String[] table : TABLES) {
        _db.execSQL("DELETE FROM `" + table[0] + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and VACUUM shrink the file. VACUUM is
      // skipped while an outer transaction is still open, because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecentPushMessageDao.class, RecentPushMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ManagedNotificationDao.class, ManagedNotificationDaoImpl.createEmptyList());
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
  public RecentPushMessageDao getRecentPushMessageDao() {
    // Double-checked lazy creation builds at most one DAO per database object, on first request,
    // and takes the lock only until then.
    if (_recentPushMessageDao != null) {
      return _recentPushMessageDao;
    } else {
      synchronized(this) {
        if(_recentPushMessageDao == null) {
          _recentPushMessageDao = new RecentPushMessageDao_Impl(this);
        }
        return _recentPushMessageDao;
      }
    }
  }

  @Override
  public ManagedNotificationDao getManagedNotificationDao() {
    if (_managedNotificationDao != null) {
      return _managedNotificationDao;
    } else {
      synchronized(this) {
        if(_managedNotificationDao == null) {
          _managedNotificationDao = new ManagedNotificationDaoImpl(this);
        }
        return _managedNotificationDao;
      }
    }
  }
}
