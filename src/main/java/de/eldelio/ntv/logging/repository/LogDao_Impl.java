/*
 * Data access for the LogEntry table through Room. It inserts an entry, deletes entries older than
 * a timestamp, and loads entries at or above a level as LiveData, newest first. Each write runs in
 * its own transaction and refuses to run inside a suspending transaction. The insert and delete
 * statements belong to this instance and are reused across calls. The load query registers with
 * the invalidation tracker, so its LiveData re-runs whenever the logentry table changes.
 */
package de.eldelio.ntv.logging.repository;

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

@SuppressWarnings("unchecked")
public final class LogDao_Impl implements LogDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<LogEntry> __insertionAdapterOfLogEntry;

    private final SharedSQLiteStatement __preparedStmtOfPurge;

    public LogDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLogEntry = new EntityInsertionAdapter<LogEntry>(__db) {

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entry with the default id 0 gets
                // an auto-assigned id while a nonzero id is stored as given. A duplicate nonzero
                // id aborts the insert with a constraint error.
                return "INSERT OR ABORT INTO `LogEntry` (`id`,`timestamp`,`level`,`tag`,`msg`,`error`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogEntry value) {
                // Parameter positions 1 to 6 follow the column list: id, timestamp, level, tag,
                // msg, error.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.timestamp);
                stmt.bindLong(3, value.level);
                // Nullable text columns are bound as SQL NULL, since a null string cannot be bound
                // with bindString.
                if (value.tag == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.tag);
                }
                if (value.msg == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.msg);
                }
                if (value.error == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.error);
                }
            }
        };
        this.__preparedStmtOfPurge = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                // Strict comparison: an entry stamped exactly at the cut-off is kept.
                final String _query = "DELETE FROM logentry WHERE timestamp < ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final LogEntry logEntry) {
        // These blocking calls may not run inside a suspending transaction and fail fast there.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfLogEntry.insert(logEntry);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int purge(final long timestamp) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is handed back in the finally block, even when the delete throws,
        // so a later purge can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfPurge.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        __db.beginTransaction();
        try {
            // Returns the number of deleted rows, e.g. 0 when nothing is older than timestamp.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfPurge.release(_stmt);
        }
    }

    @Override
    public LiveData<List<LogEntry>> loadLogEntries(final int level) {
        final String _sql = "SELECT * FROM logentry WHERE level >= ? ORDER BY timestamp DESC";
        // The pooled query object must outlive this method because the LiveData re-runs it on
        // every table change. It is released in the callable's finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, level);
        // false runs the callable outside a transaction; the table-name array lists which table
        // changes trigger a re-run.
        return __db.getInvalidationTracker().createLiveData(new String[] { "logentry" }, false, new Callable<List<LogEntry>>() {

            @Override
            public List<LogEntry> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indices are resolved by name on each run, so the column order of
                    // SELECT * does not matter; a missing column throws.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
                    final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                    final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
                    final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
                    // Presized to the row count so the list does not grow while rows are read.
                    final List<LogEntry> _result = new ArrayList<LogEntry>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final int _tmpLevel;
                        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                        final String _tmpTag;
                        if (_cursor.isNull(_cursorIndexOfTag)) {
                            _tmpTag = null;
                        } else {
                            _tmpTag = _cursor.getString(_cursorIndexOfTag);
                        }
                        final String _tmpMsg;
                        if (_cursor.isNull(_cursorIndexOfMsg)) {
                            _tmpMsg = null;
                        } else {
                            _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
                        }
                        final String _tmpError;
                        if (_cursor.isNull(_cursorIndexOfError)) {
                            _tmpError = null;
                        } else {
                            _tmpError = _cursor.getString(_cursorIndexOfError);
                        }
                        final LogEntry _item;
                        _item = new LogEntry(_tmpTimestamp, _tmpLevel, _tmpTag, _tmpMsg, _tmpError);
                        // id is not a constructor parameter, so it is assigned after construction.
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when reading a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, since every column is a primitive or a string.
        return Collections.emptyList();
    }
}
