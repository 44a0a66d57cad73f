/*
 * Implements the ad result data access on a RoomDatabase. Inserts go through an insertion adapter
 * inside a transaction. Range reads come back as LiveData whose query runs again whenever the
 * AdResultLog table is invalidated. Deletes reuse one shared prepared statement that is acquired,
 * bound, run inside a transaction and then released.
 */
package ad.results;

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

public final class AdResultDaoImpl implements AdResultDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AdResultLog> __insertionAdapterOfAdResultLog;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public AdResultDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdResultLog = new EntityInsertionAdapter<AdResultLog>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, AdResultLog entity) {
        // Bind positions 1 and 2 follow the column order in the insert SQL below, and the boolean
        // is stored as the integer 1 or 0.
        statement.bindLong(1, entity.getTimestamp());
        statement.bindLong(2, entity.getSuccess() ? 1L : 0L);
      }

      @Override
      protected String createQuery() {
        // With OR ABORT a constraint conflict makes the insert throw, so insert() never reaches
        // setTransactionSuccessful and endTransaction rolls the write back.
        return "INSERT OR ABORT INTO `AdResultLog` (`timestamp`,`success`) VALUES (?,?)";
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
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
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData queryRange(final long startTimestamp, final long endTimestamp) {
    // The range is half-open: with start 100 and end 200, a row at 100 is included but a row at
    // 200 is not, so adjacent ranges do not overlap.
    final String _sql = "SELECT * FROM AdResultLog WHERE timestamp >= ? AND timestamp < ?";
    // The query is bound once here, and every later re-run of the LiveData callable reuses it, so
    // it is released only in finalize() below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTimestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTimestamp);
    // Passing the AdResultLog table name lets the invalidation tracker run the callable again
    // after any write to that table, such as insert or deleteOlderThan.
    return __db.getInvalidationTracker().createLiveData(new String[]{"AdResultLog"}, false, new Callable<List<AdResultLog>>() {
      @Override
      public List<AdResultLog> call() {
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
            // Any nonzero stored value reads back as true, which matches the 1/0 encoding used in
            // bind().
            _tmpSuccess = _tmp != 0;
            _item = new AdResultLog(_tmpTimestamp,_tmpSuccess);
            _result.add(_item);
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

  @Override
  public int deleteOlderThan(final long newTicketConsumeTimestamp) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction begins, and the outer finally at 131
    // hands it back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newTicketConsumeTimestamp);
    try {
      __db.beginTransaction();
      try {
        // The return value is the number of rows removed, so a cutoff older than every row gives
        // 0.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteOlderThan.release(_stmt);
    }
  }

  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }
}
