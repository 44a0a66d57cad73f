/*
 * Implements the widget configuration database on Room at schema version 1, with a single table.
 * createOpenHelper builds the SQLite open helper; its delegate creates the table, drops it on
 * destructive migration, checks the live schema against the expected one, and forwards create,
 * open and destructive-migration events to any registered callbacks. The other overrides report
 * the table to the invalidation tracker, wipe it on request, declare no type converters or
 * automatic migrations, and lazily create one DAO that all callers of this instance share.
 */
package de.eldelio.ntv.widget.config;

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
public final class WidgetConfigurationDatabase_Impl extends WidgetConfigurationDatabase {
  // volatile so that a DAO published under the lock in getWidgetConfigurationDao is seen fully
  // built by threads that read this field without locking.
  private volatile WidgetConfigurationDao _widgetConfigurationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. Raising it without a matching migration sends Room to
    // dropAllTables or to a failed open, depending on the database configuration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns, types, NOT NULL flags and key here must match the expected table in
        // onValidateSchema below. Otherwise every open of a database created here fails
        // validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WidgetConfiguration` (`widgetId` INTEGER NOT NULL, `rubricId` TEXT, `fontSize` TEXT, `transparency` INTEGER NOT NULL, `filterVideos` INTEGER NOT NULL, `filterImageGalleries` INTEGER NOT NULL, `showTeaserImages` INTEGER NOT NULL, `showWeather` INTEGER NOT NULL, `weatherKey` TEXT, PRIMARY KEY(`widgetId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity that RoomOpenHelper compares on open. It must equal the first
        // string passed to RoomOpenHelper further down.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3080bc9c570eb43b72b04c6f38f4731')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `WidgetConfiguration`");
        // Callbacks are optional, so the list may be null. Each callback is told of the data loss
        // only after the table has been dropped.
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
        // mDatabase and the invalidation tracker are set before any callback runs, so callbacks
        // can already use the database.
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
        // Removes Room's full-text search sync triggers ahead of a migration; this schema declares
        // no full-text table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of the table. The fourth Column argument is the position in the primary
        // key: 1 for widgetId and 0 for columns outside the key.
        final HashMap<String, TableInfo.Column> _columnsWidgetConfiguration = new HashMap<String, TableInfo.Column>(9);
        _columnsWidgetConfiguration.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetConfiguration.put("rubricId", new TableInfo.Column("rubricId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetConfiguration.put("fontSize", new TableInfo.Column("fontSize", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetConfiguration.put("transparency", new TableInfo.Column("transparency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetConfiguration.put("filterVideos", new TableInfo.Column("filterVideos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetConfiguration.put("filterImageGalleries", new TableInfo.Column("filterImageGalleries", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetConfiguration.put("showTeaserImages", new TableInfo.Column("showTeaserImages", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetConfiguration.put("showWeather", new TableInfo.Column("showWeather", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetConfiguration.put("weatherKey", new TableInfo.Column("weatherKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWidgetConfiguration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWidgetConfiguration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWidgetConfiguration = new TableInfo("WidgetConfiguration", _columnsWidgetConfiguration, _foreignKeysWidgetConfiguration, _indicesWidgetConfiguration);
        final TableInfo _existingWidgetConfiguration = TableInfo.read(_db, "WidgetConfiguration");
        // Any difference in columns, types, nullability, key, foreign keys or indexes returns a
        // failed result that includes both shapes, and Room then refuses to open the database.
        if (! _infoWidgetConfiguration.equals(_existingWidgetConfiguration)) {
          return new RoomOpenHelper.ValidationResult(false, "WidgetConfiguration(de.eldelio.ntv.widget.config.WidgetConfiguration).\n"
                  + " Expected:\n" + _infoWidgetConfiguration + "\n"
                  + " Found:\n" + _existingWidgetConfiguration);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b3080bc9c570eb43b72b04c6f38f4731", "beaa5b803d2b582c82eaecdb2e784361");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow or view tables are registered, so observers are notified only of changes to
    // WidgetConfiguration itself.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WidgetConfiguration");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the wipe, checkpoint and VACUUM below block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WidgetConfiguration`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint writes the deletions into the main file,
      // and VACUUM then shrinks it. SQLite rejects VACUUM inside a transaction, so it is skipped
      // when an enclosing transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WidgetConfigurationDao.class, WidgetConfigurationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: this database declares no auto-migration specs, and getAutoMigrations below likewise
    // returns no migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public WidgetConfigurationDao getWidgetConfigurationDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second null check
    // under the lock stops two threads from each creating a DAO.
    if (_widgetConfigurationDao != null) {
      return _widgetConfigurationDao;
    } else {
      synchronized(this) {
        if(_widgetConfigurationDao == null) {
          _widgetConfigurationDao = new WidgetConfigurationDao_Impl(this);
        }
        return _widgetConfigurationDao;
      }
    }
  }
}
