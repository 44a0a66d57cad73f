/*
 * Implements AdResultLogDao on a Room database with three operations: inserting one AdResultLog
 * row, deleting rows older than a cutoff, and observing rows in a timestamp range. Both writes run
 * inside their own transaction, which is marked successful only after the statement returns, so an
 * exception rolls the write back. The range query returns LiveData that re-reads the table
 * whenever Room's invalidation tracker reports a change to AdResultLog, so an insert or trim
 * refreshes active observers.
 */
package de.eldelio.ntv.ad.log;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class AdResultLogDao_Impl implements AdResultLogDao {
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused for every insert; bind fills the two placeholders in column
   * order, timestamp then success.
   */
  private final EntityInsertionAdapter<AdResultLog> __insertionAdapterOfAdResultLog;

  /**
   * The compiled DELETE is shared between calls, so every acquire in trim must be paired with a
   * release in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfTrim;

  public AdResultLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdResultLog = new EntityInsertionAdapter<AdResultLog>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a constraint conflict skips the insert instead of replacing an
        // existing row.
        return "INSERT OR IGNORE INTO `AdResultLog` (`timestamp`,`success`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdResultLog value) {
        stmt.bindLong(1, value.getTimestamp());
        final int _tmp;
        // SQLite has no boolean type, so success is stored as 1 for true and 0 for false;
        // loadAdResults reads it back with a nonzero test.
        _tmp = value.getSuccess() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__preparedStmtOfTrim = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AdResultLog WHERE timestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AdResultLog adResultLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdResultLog.insert(adResultLog);
      // Without this call endTransaction rolls the insert back, and the call is skipped whenever
      // insert throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int trim(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfTrim.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even on failure, so the shared statement is available
      // to the next trim.
      __preparedStmtOfTrim.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AdResultLog>> loadAdResults(final long start, final long end) {
    final String _sql = "SELECT * FROM AdResultLog WHERE timestamp >= ? AND timestamp < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    return __db.getInvalidationTracker().createLiveData(new String[]{"AdResultLog"}, false, new Callable<List<AdResultLog>>() {
      @Override
      public List<AdResultLog> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "success");
          final List<AdResultLog> _result = new ArrayList<AdResultLog>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AdResultLog _item;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpSuccess;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSuccess);
            // Any nonzero integer reads back as true, matching the 1 or 0 written by bind.
            _tmpSuccess = _tmp != 0;
            _item = new AdResultLog(_tmpTimestamp,_tmpSuccess);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query stays alive as long as the LiveData may re-run it, so it is returned to
      // RoomSQLiteQuery's pool only when this Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
