/*
 * Implements the configuration DAO on a Room database, with its SQL statements built once per DAO
 * instance. Every write runs in its own transaction, which is marked successful only after the
 * statement returns, so a thrown exception rolls it back. Fields map to columns in a fixed order:
 * booleans become 1 or 0, the font size goes through FontSizeConverter as its constant name, and
 * absent strings become SQL NULL. The single read maps the first matching row back through the
 * public WidgetConfiguration constructor, or returns null when no row matches.
 */
package de.eldelio.ntv.widget.config;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.eldelio.ntv.appframe.FontSize;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WidgetConfigurationDao_Impl implements WidgetConfigurationDao {
  private final RoomDatabase __db;

  // Shared by both bind methods and by selectByWidgetId, so the stored form and the parsed form of
  // the font size always agree.
  private final WidgetConfiguration.FontSizeConverter __fontSizeConverter = new WidgetConfiguration.FontSizeConverter();

  private final EntityInsertionAdapter<WidgetConfiguration> __insertionAdapterOfWidgetConfiguration;

  private final EntityDeletionOrUpdateAdapter<WidgetConfiguration> __deletionAdapterOfWidgetConfiguration;

  private final EntityDeletionOrUpdateAdapter<WidgetConfiguration> __updateAdapterOfWidgetConfiguration;

  // Shared statements compile their SQL once and are lent out by acquire and taken back by
  // release. Each caller must release in a finally block, or the statement is never returned.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByWidgetId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateWidgetId;

  public WidgetConfigurationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR ABORT makes an insert fail with a constraint error when the widget id already has a row,
    // because widgetId is the primary key; the existing row is left unchanged.
    this.__insertionAdapterOfWidgetConfiguration = new EntityInsertionAdapter<WidgetConfiguration>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `WidgetConfiguration` (`widgetId`,`rubricId`,`fontSize`,`transparency`,`filterVideos`,`filterImageGalleries`,`showTeaserImages`,`showWeather`,`weatherKey`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WidgetConfiguration value) {
        stmt.bindLong(1, value.getWidgetId());
        if (value.getRubricId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRubricId());
        }
        final String _tmp;
        _tmp = __fontSizeConverter.toStringRepresentation(value.getFontSize());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getTransparency());
        final int _tmp_1;
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false.
        _tmp_1 = value.isFilterVideos() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isFilterImageGalleries() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isShowTeaserImages() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isShowWeather() ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        if (value.getWeatherKey() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWeatherKey());
        }
      }
    };
    // Matches on widgetId alone and ignores every other field of the passed object, so an outdated
    // copy still deletes the current row.
    this.__deletionAdapterOfWidgetConfiguration = new EntityDeletionOrUpdateAdapter<WidgetConfiguration>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `WidgetConfiguration` WHERE `widgetId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WidgetConfiguration value) {
        stmt.bindLong(1, value.getWidgetId());
      }
    };
    // The WHERE clause uses the object's own id, so update cannot change the key. A configuration
    // with no stored row changes nothing and raises no error; moving a row to a new id is done by
    // updateWidgetId.
    this.__updateAdapterOfWidgetConfiguration = new EntityDeletionOrUpdateAdapter<WidgetConfiguration>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `WidgetConfiguration` SET `widgetId` = ?,`rubricId` = ?,`fontSize` = ?,`transparency` = ?,`filterVideos` = ?,`filterImageGalleries` = ?,`showTeaserImages` = ?,`showWeather` = ?,`weatherKey` = ? WHERE `widgetId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WidgetConfiguration value) {
        stmt.bindLong(1, value.getWidgetId());
        if (value.getRubricId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRubricId());
        }
        final String _tmp;
        _tmp = __fontSizeConverter.toStringRepresentation(value.getFontSize());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getTransparency());
        final int _tmp_1;
        _tmp_1 = value.isFilterVideos() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isFilterImageGalleries() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isShowTeaserImages() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isShowWeather() ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        if (value.getWeatherKey() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWeatherKey());
        }
        // Position 10 feeds the WHERE clause and repeats the id bound at position 1, so setting
        // widgetId here never changes it.
        stmt.bindLong(10, value.getWidgetId());
      }
    };
    this.__preparedStmtOfDeleteByWidgetId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table and column names case-insensitively, so this lower-case name
        // reaches the same table as the quoted name used by the adapters.
        final String _query = "delete from widgetconfiguration where widgetId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateWidgetId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update widgetconfiguration set widgetId = ? where widgetId = ?";
        return _query;
      }
    };
  }

  // Returns an empty list because the font size converter is created directly in this class. The
  // database reports this list for the DAO in getRequiredTypeConverters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(WidgetConfiguration configuration) {
    // Room's guard against running this blocking call inside a suspending transaction; every
    // method of this class starts with the same check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWidgetConfiguration.handle(configuration);
      // Without this mark, endTransaction rolls the delete back. An exception from handle skips
      // the mark and so undoes any change.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByWidgetId(int widgetId) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction begins. The outer finally returns the statement even
    // if beginTransaction or the delete throws, and an id with no row deletes nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWidgetId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, widgetId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByWidgetId.release(_stmt);
    }
  }

  @Override
  public void insert(WidgetConfiguration configuration) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A duplicate widgetId throws here, which skips setTransactionSuccessful and rolls the
      // transaction back.
      __insertionAdapterOfWidgetConfiguration.insert(configuration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public WidgetConfiguration selectByWidgetId(int widgetId) {
    // At most one row can match, because widgetId is the primary key.
    final String _sql = "select * from widgetconfiguration where widgetId = ?";
    // Takes a pooled query object sized for one argument. It goes back to the pool in the finally
    // block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, widgetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once. A missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetId");
      final int _cursorIndexOfRubricId = CursorUtil.getColumnIndexOrThrow(_cursor, "rubricId");
      final int _cursorIndexOfFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontSize");
      final int _cursorIndexOfTransparency = CursorUtil.getColumnIndexOrThrow(_cursor, "transparency");
      final int _cursorIndexOfFilterVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "filterVideos");
      final int _cursorIndexOfFilterImageGalleries = CursorUtil.getColumnIndexOrThrow(_cursor, "filterImageGalleries");
      final int _cursorIndexOfShowTeaserImages = CursorUtil.getColumnIndexOrThrow(_cursor, "showTeaserImages");
      final int _cursorIndexOfShowWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "showWeather");
      final int _cursorIndexOfWeatherKey = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherKey");
      final WidgetConfiguration _result;
      // An empty cursor gives a null result, so callers must expect null for a widget id with no
      // stored row.
      if(_cursor.moveToFirst()) {
        final int _tmpWidgetId;
        _tmpWidgetId = _cursor.getInt(_cursorIndexOfWidgetId);
        final String _tmpRubricId;
        if (_cursor.isNull(_cursorIndexOfRubricId)) {
          _tmpRubricId = null;
        } else {
          _tmpRubricId = _cursor.getString(_cursorIndexOfRubricId);
        }
        final FontSize _tmpFontSize;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfFontSize)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfFontSize);
        }
        _tmpFontSize = __fontSizeConverter.fromString(_tmp);
        final int _tmpTransparency;
        _tmpTransparency = _cursor.getInt(_cursorIndexOfTransparency);
        final boolean _tmpFilterVideos;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFilterVideos);
        // Any nonzero integer counts as true, not only 1.
        _tmpFilterVideos = _tmp_1 != 0;
        final boolean _tmpFilterImageGalleries;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFilterImageGalleries);
        _tmpFilterImageGalleries = _tmp_2 != 0;
        final boolean _tmpShowTeaserImages;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowTeaserImages);
        _tmpShowTeaserImages = _tmp_3 != 0;
        final boolean _tmpShowWeather;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowWeather);
        _tmpShowWeather = _tmp_4 != 0;
        final String _tmpWeatherKey;
        if (_cursor.isNull(_cursorIndexOfWeatherKey)) {
          _tmpWeatherKey = null;
        } else {
          _tmpWeatherKey = _cursor.getString(_cursorIndexOfWeatherKey);
        }
        // The argument order must match the constructor's parameter order. Four adjacent booleans
        // would swap without any compile error if it drifted.
        _result = new WidgetConfiguration(_tmpWidgetId,_tmpRubricId,_tmpFontSize,_tmpTransparency,_tmpFilterVideos,_tmpFilterImageGalleries,_tmpShowTeaserImages,_tmpShowWeather,_tmpWeatherKey);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(WidgetConfiguration configuration) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, which is discarded here, so the caller cannot
      // tell whether a row existed.
      __updateAdapterOfWidgetConfiguration.handle(configuration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateWidgetId(int oldWidgetId, int newWidgetId) {
    __db.assertNotSuspendingTransaction();
    // Parameter 1 is the SET value and parameter 2 the WHERE value. For example, updateWidgetId(5,
    // 9) binds 9 and then 5, moving row 5 to key 9.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWidgetId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newWidgetId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldWidgetId);
    try {
      __db.beginTransaction();
      try {
        // If the new id already has a row, the primary key makes this statement fail, and the
        // exception skips the success mark so nothing changes. If the old id has no row, nothing
        // is updated.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateWidgetId.release(_stmt);
    }
  }
}
