/*
 * Stores, updates and reads push message records in a Room-managed SQLite table named
 * recentpushmessage, mapping each row to and from a fourteen-field RecentPushMessage. Writes go
 * through one insert adapter and two reusable UPDATE/DELETE statements, each wrapped in its own
 * transaction, while reads bind arguments to a pooled RoomSQLiteQuery, walk a Cursor and rebuild
 * entities column by column. getAllFlow differs from the blocking reads: it returns a Flow that
 * re-runs its query whenever the recentpushmessage table is invalidated. Every blocking method
 * asserts it is not inside a suspending transaction before touching the database.
 */
package de.syvovio.persistence.push;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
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

import kotlinx.coroutines.flow.Flow;

/**
 * Column order in the INSERT, the bind indexes and the entity constructor arguments must stay
 * aligned; a column added to one without the others shifts every later value into the wrong field.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentPushMessageDao_Impl extends RecentPushMessageDao {
  // Database handle shared by every method for transactions, queries and the compiled statements
  // below.
  private final RoomDatabase __db;

  // Writes one RecentPushMessage per call; holding it as a field lets its compiled INSERT be
  // reused across calls to put.
  private final EntityInsertionAdapter<RecentPushMessage> __insertionAdapterOfRecentPushMessage;

  // Reusable UPDATE that nulls notificationId on older rows; acquired and released around each
  // clearNotificationIds call.
  private final SharedSQLiteStatement __preparedStmtOfClearNotificationIds;

  // Reusable DELETE that removes rows older than a cutoff; acquired and released around each purge
  // call.
  private final SharedSQLiteStatement __preparedStmtOfPurge;

  // Builds the insert adapter and both shared statements up front; their SQL is only compiled when
  // first acquired, so constructing this class does no database work.
  public RecentPushMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentPushMessage = new EntityInsertionAdapter<RecentPushMessage>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a row that conflicts on a unique or primary key is deleted and the new
        // row written in its place, so put can also overwrite an existing record instead of
        // failing.
        return "INSERT OR REPLACE INTO `RecentPushMessage` (`messageId`,`messageChannel`,`articleId`,`headline`,`subHeadline`,`shortCopy`,`linkUrl`,`iconUrl`,`pubDate`,`pubDateMillis`,`timestamp`,`readTimestamp`,`notificationId`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds entity fields to placeholders 1 to 14 in the same order as the column list above;
      // SQLite placeholders are 1-based.
      @Override
      protected void bind(@NonNull SupportSQLiteStatement stmt,
          @NonNull RecentPushMessage value) {
        // Each nullable field is checked first because binding needs an explicit NULL; the same
        // pattern repeats for every optional column.
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        if (value.getMessageChannel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageChannel());
        }
        if (value.getArticleId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArticleId());
        }
        if (value.getHeadline() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHeadline());
        }
        if (value.getSubHeadline() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubHeadline());
        }
        if (value.getShortCopy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getShortCopy());
        }
        if (value.getLinkUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLinkUrl());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIconUrl());
        }
        if (value.getPubDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPubDate());
        }
        // pubDateMillis is a boxed Long, so it is bound with bindLong only when present and stored
        // as NULL otherwise.
        if (value.getPubDateMillis() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getPubDateMillis());
        }
        // timestamp is the only field bound without a null check, because its getter returns a
        // primitive long and always yields a value.
        stmt.bindLong(11, value.getTimestamp());
        if (value.getReadTimestamp() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getReadTimestamp());
        }
        if (value.getNotificationId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getNotificationId());
        }
        // A null id is bound as NULL, leaving any key value to whatever the table definition
        // assigns for that column.
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearNotificationIds = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Rows with timestamp strictly below the bound value lose their notificationId; rows
        // already NULL are skipped so the returned count only reflects rows that actually changed.
        // Example: with rows at timestamps 900 and 1000 and a bound value of 1000, only the row at
        // 900 is updated.
        final String _query = "UPDATE recentpushmessage SET notificationId = NULL WHERE notificationId NOT NULL AND timestamp < ?";
        return _query;
      }
    };
    this.__preparedStmtOfPurge = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletes every row whose timestamp is strictly less than the bound value; a row exactly
        // at the cutoff survives.
        final String _query = "DELETE FROM recentpushmessage WHERE timestamp < ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one message in a single transaction and returns the row ID SQLite reports
  // for the written row.
  @Override
  public long put(final RecentPushMessage message) {
    __db.assertNotSuspendingTransaction();
    // The transaction is committed only if setTransactionSuccessful runs; if the insert throws,
    // endTransaction in finally rolls it back and the exception propagates.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfRecentPushMessage.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows had notificationId set to NULL, using age as the exclusive timestamp
  // cutoff.
  @Override
  public int clearNotificationIds(final long age) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; it must be returned with release in the
    // outer finally so later calls can reuse it even if the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearNotificationIds.acquire();
    int _argIndex = 1;
    // Binding happens outside the transaction because the statement is already acquired; the
    // single argument replaces the one placeholder in the UPDATE.
    _stmt.bindLong(_argIndex, age);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows affected, which is passed straight back
        // to the caller.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearNotificationIds.release(_stmt);
    }
  }

  // Returns how many rows were deleted, with time as the exclusive timestamp cutoff. Example: rows
  // at 50, 100 and 150 with time 100 delete only the row at 50 and return 1.
  @Override
  public int purge(final long time) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, transaction and release sequence as clearNotificationIds, applied to the
    // DELETE statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfPurge.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfPurge.release(_stmt);
    }
  }

  // Returns the first row whose articleId equals id, or null when none matches.
  @Override
  public RecentPushMessage getByArticleId(final String id) {
    final String _sql = "SELECT * FROM recentpushmessage WHERE articleId == ?";
    // acquire takes the SQL and its placeholder count from Room's pool; the query object is handed
    // back with release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and since an SQL comparison with NULL is never true, that call
    // always finds no row and returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs without cancellation support and outside any explicit transaction, since it
    // is a single read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before reading; getColumnIndexOrThrow throws if
      // a column is missing, so renaming a column in the table breaks this read immediately.
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessageChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "messageChannel");
      final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
      final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
      final int _cursorIndexOfSubHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeadline");
      final int _cursorIndexOfShortCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "shortCopy");
      final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfPubDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDate");
      final int _cursorIndexOfPubDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDateMillis");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "readTimestamp");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final RecentPushMessage _result;
      // Only the first row is read; if several rows share the articleId, the others are ignored
      // and which one comes first is not fixed by this query.
      if(_cursor.moveToFirst()) {
        final String _tmpMessageId;
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        final String _tmpMessageChannel;
        if (_cursor.isNull(_cursorIndexOfMessageChannel)) {
          _tmpMessageChannel = null;
        } else {
          _tmpMessageChannel = _cursor.getString(_cursorIndexOfMessageChannel);
        }
        final String _tmpArticleId;
        if (_cursor.isNull(_cursorIndexOfArticleId)) {
          _tmpArticleId = null;
        } else {
          _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
        }
        final String _tmpHeadline;
        if (_cursor.isNull(_cursorIndexOfHeadline)) {
          _tmpHeadline = null;
        } else {
          _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
        }
        final String _tmpSubHeadline;
        if (_cursor.isNull(_cursorIndexOfSubHeadline)) {
          _tmpSubHeadline = null;
        } else {
          _tmpSubHeadline = _cursor.getString(_cursorIndexOfSubHeadline);
        }
        final String _tmpShortCopy;
        if (_cursor.isNull(_cursorIndexOfShortCopy)) {
          _tmpShortCopy = null;
        } else {
          _tmpShortCopy = _cursor.getString(_cursorIndexOfShortCopy);
        }
        final String _tmpLinkUrl;
        if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
          _tmpLinkUrl = null;
        } else {
          _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
        }
        final String _tmpIconUrl;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIconUrl = null;
        } else {
          _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        }
        final String _tmpPubDate;
        if (_cursor.isNull(_cursorIndexOfPubDate)) {
          _tmpPubDate = null;
        } else {
          _tmpPubDate = _cursor.getString(_cursorIndexOfPubDate);
        }
        // Nullable numeric columns are read into boxed types so a stored NULL stays null instead
        // of becoming 0.
        final Long _tmpPubDateMillis;
        if (_cursor.isNull(_cursorIndexOfPubDateMillis)) {
          _tmpPubDateMillis = null;
        } else {
          _tmpPubDateMillis = _cursor.getLong(_cursorIndexOfPubDateMillis);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final Long _tmpReadTimestamp;
        if (_cursor.isNull(_cursorIndexOfReadTimestamp)) {
          _tmpReadTimestamp = null;
        } else {
          _tmpReadTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
        }
        final Integer _tmpNotificationId;
        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
          _tmpNotificationId = null;
        } else {
          // notificationId is read as an int, so the stored value must fit in 32 bits to
          // round-trip unchanged.
          _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        // Constructor arguments follow the same column order as the INSERT binding so each value
        // lands in its matching field.
        _result = new RecentPushMessage(_tmpMessageId,_tmpMessageChannel,_tmpArticleId,_tmpHeadline,_tmpSubHeadline,_tmpShortCopy,_tmpLinkUrl,_tmpIconUrl,_tmpPubDate,_tmpPubDateMillis,_tmpTimestamp,_tmpReadTimestamp,_tmpNotificationId,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, in finally, so both happen even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a Flow of all rows, newest timestamp first, re-emitted whenever the table changes.
  @Override
  public Flow<List<RecentPushMessage>> getAllFlow() {
    // WHERE timestamp uses SQLite truthiness, so rows whose timestamp is 0 or NULL are left out.
    // Example: timestamps 300, 0 and 200 yield rows at 300 then 200.
    final String _sql = "SELECT * FROM recentpushmessage WHERE timestamp ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlow watches the listed table and calls the Callable again after each invalidation, so
    // the same query object is reused for every emission rather than released after one run.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"recentpushmessage"}, new Callable<List<RecentPushMessage>>() {
      // The query is released only when the Callable itself is finalized, since it must stay valid
      // for every re-run while the Flow is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<RecentPushMessage> call() throws Exception {
        // Each emission opens a fresh cursor on the shared query and closes it in finally; the
        // query object itself is not released here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMessageChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "messageChannel");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          final int _cursorIndexOfSubHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeadline");
          final int _cursorIndexOfShortCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "shortCopy");
          final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfPubDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDate");
          final int _cursorIndexOfPubDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDateMillis");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "readTimestamp");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // getCount pre-sizes the list to the number of rows so adding them needs no resizing; an
          // empty table yields an empty list, never null.
          final List<RecentPushMessage> _result = new ArrayList<RecentPushMessage>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits every row exactly once in
          // the ORDER BY order.
          while(_cursor.moveToNext()) {
            final RecentPushMessage _item;
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            final String _tmpMessageChannel;
            if (_cursor.isNull(_cursorIndexOfMessageChannel)) {
              _tmpMessageChannel = null;
            } else {
              _tmpMessageChannel = _cursor.getString(_cursorIndexOfMessageChannel);
            }
            final String _tmpArticleId;
            if (_cursor.isNull(_cursorIndexOfArticleId)) {
              _tmpArticleId = null;
            } else {
              _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            }
            final String _tmpHeadline;
            if (_cursor.isNull(_cursorIndexOfHeadline)) {
              _tmpHeadline = null;
            } else {
              _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            }
            final String _tmpSubHeadline;
            if (_cursor.isNull(_cursorIndexOfSubHeadline)) {
              _tmpSubHeadline = null;
            } else {
              _tmpSubHeadline = _cursor.getString(_cursorIndexOfSubHeadline);
            }
            final String _tmpShortCopy;
            if (_cursor.isNull(_cursorIndexOfShortCopy)) {
              _tmpShortCopy = null;
            } else {
              _tmpShortCopy = _cursor.getString(_cursorIndexOfShortCopy);
            }
            final String _tmpLinkUrl;
            if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
              _tmpLinkUrl = null;
            } else {
              _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
            }
            final String _tmpIconUrl;
            if (_cursor.isNull(_cursorIndexOfIconUrl)) {
              _tmpIconUrl = null;
            } else {
              _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            }
            final String _tmpPubDate;
            if (_cursor.isNull(_cursorIndexOfPubDate)) {
              _tmpPubDate = null;
            } else {
              _tmpPubDate = _cursor.getString(_cursorIndexOfPubDate);
            }
            final Long _tmpPubDateMillis;
            if (_cursor.isNull(_cursorIndexOfPubDateMillis)) {
              _tmpPubDateMillis = null;
            } else {
              _tmpPubDateMillis = _cursor.getLong(_cursorIndexOfPubDateMillis);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final Long _tmpReadTimestamp;
            if (_cursor.isNull(_cursorIndexOfReadTimestamp)) {
              _tmpReadTimestamp = null;
            } else {
              _tmpReadTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
            }
            final Integer _tmpNotificationId;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmpNotificationId = null;
            } else {
              _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            }
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            // Each row becomes a new entity added in cursor order, keeping the newest-first
            // ordering of the query.
            _item = new RecentPushMessage(_tmpMessageId,_tmpMessageChannel,_tmpArticleId,_tmpHeadline,_tmpSubHeadline,_tmpShortCopy,_tmpLinkUrl,_tmpIconUrl,_tmpPubDate,_tmpPubDateMillis,_tmpTimestamp,_tmpReadTimestamp,_tmpNotificationId,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Returns unread messages whose timestamp falls in the half-open range from timeStart up to but
  // not including timeEnd, newest first.
  @Override
  public List<RecentPushMessage> getUnreadInTimeRange(final long timeStart, final long timeEnd) {
    // timeStamp and timestamp name the same column because SQLite column names are
    // case-insensitive. Example: timeStart 100 and timeEnd 200 include rows at 100 and 199 but not
    // 200; if timeEnd is not greater than timeStart the result is empty.
    final String _sql = "SELECT * FROM recentpushmessage WHERE readTimestamp IS NULL AND timestamp >= ? AND timeStamp < ? ORDER By timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments are bound in placeholder order: index 1 is the inclusive lower bound, index 2 the
    // exclusive upper bound.
    _statement.bindLong(_argIndex, timeStart);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timeEnd);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessageChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "messageChannel");
      final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
      final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
      final int _cursorIndexOfSubHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeadline");
      final int _cursorIndexOfShortCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "shortCopy");
      final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfPubDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDate");
      final int _cursorIndexOfPubDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDateMillis");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // readTimestamp is still read and mapped even though the WHERE clause only admits NULL, so
      // every returned entity has a null read time.
      final int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "readTimestamp");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // An empty range or no unread rows yields an empty list rather than null.
      final List<RecentPushMessage> _result = new ArrayList<RecentPushMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentPushMessage _item;
        final String _tmpMessageId;
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        final String _tmpMessageChannel;
        if (_cursor.isNull(_cursorIndexOfMessageChannel)) {
          _tmpMessageChannel = null;
        } else {
          _tmpMessageChannel = _cursor.getString(_cursorIndexOfMessageChannel);
        }
        final String _tmpArticleId;
        if (_cursor.isNull(_cursorIndexOfArticleId)) {
          _tmpArticleId = null;
        } else {
          _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
        }
        final String _tmpHeadline;
        if (_cursor.isNull(_cursorIndexOfHeadline)) {
          _tmpHeadline = null;
        } else {
          _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
        }
        final String _tmpSubHeadline;
        if (_cursor.isNull(_cursorIndexOfSubHeadline)) {
          _tmpSubHeadline = null;
        } else {
          _tmpSubHeadline = _cursor.getString(_cursorIndexOfSubHeadline);
        }
        final String _tmpShortCopy;
        if (_cursor.isNull(_cursorIndexOfShortCopy)) {
          _tmpShortCopy = null;
        } else {
          _tmpShortCopy = _cursor.getString(_cursorIndexOfShortCopy);
        }
        final String _tmpLinkUrl;
        if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
          _tmpLinkUrl = null;
        } else {
          _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
        }
        final String _tmpIconUrl;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIconUrl = null;
        } else {
          _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        }
        final String _tmpPubDate;
        if (_cursor.isNull(_cursorIndexOfPubDate)) {
          _tmpPubDate = null;
        } else {
          _tmpPubDate = _cursor.getString(_cursorIndexOfPubDate);
        }
        final Long _tmpPubDateMillis;
        if (_cursor.isNull(_cursorIndexOfPubDateMillis)) {
          _tmpPubDateMillis = null;
        } else {
          _tmpPubDateMillis = _cursor.getLong(_cursorIndexOfPubDateMillis);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final Long _tmpReadTimestamp;
        if (_cursor.isNull(_cursorIndexOfReadTimestamp)) {
          _tmpReadTimestamp = null;
        } else {
          _tmpReadTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
        }
        final Integer _tmpNotificationId;
        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
          _tmpNotificationId = null;
        } else {
          _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item = new RecentPushMessage(_tmpMessageId,_tmpMessageChannel,_tmpArticleId,_tmpHeadline,_tmpSubHeadline,_tmpShortCopy,_tmpLinkUrl,_tmpIconUrl,_tmpPubDate,_tmpPubDateMillis,_tmpTimestamp,_tmpReadTimestamp,_tmpNotificationId,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are released in finally, unlike getAllFlow, because
      // this query runs only once.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because every mapped field is a String, a long or a boxed Long
  // or Integer, all of which SQLite binds and reads directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
