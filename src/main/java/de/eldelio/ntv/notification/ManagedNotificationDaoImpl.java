/*
 * Stores and queries two Room tables, ManagedNotification and ManagedGroupNotification, through
 * Room adapters and hand-written SQL. Writes use insertion and deletion adapters or shared
 * statements that the constructor builds once. The IN-list delete instead compiles its statement
 * on each call. Every write runs in its own transaction, which commits only if the statement
 * returns normally. Reads take a pooled RoomSQLiteQuery, bind its arguments, and map cursor rows
 * to entities by column name. The cursor is closed and the query released in finally. All methods
 * share the one RoomDatabase given to the constructor and block the caller.
 */
package de.eldelio.ntv.notification;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter fields are raw types without type arguments, so the unchecked calls made on them are
 * silenced here.
 */
@SuppressWarnings("unchecked")
public final class ManagedNotificationDaoImpl implements ManagedNotificationDao {
  /**
   * Every adapter and statement below is bound to this database, and every transaction in this
   * class begins and ends on it.
   */
  private final RoomDatabase database;

  /**
   * INSERT OR REPLACE first removes any row that clashes on a unique or primary key and then
   * inserts. Re-inserting the same key therefore overwrites the row instead of failing.
   */
  private final EntityInsertionAdapter notificationInsertAdapter;

  private final EntityInsertionAdapter groupInsertAdapter;

  /**
   * Matches a ManagedNotification row only by its uid column; the entity's other fields play no
   * part in the delete.
   */
  private final EntityDeletionOrUpdateAdapter notificationDeleteAdapter;

  private final EntityDeletionOrUpdateAdapter groupDeleteAdapter;

  /**
   * SharedSQLiteStatement keeps one compiled statement for reuse across calls. Every acquire must
   * be paired with release, or later callers cannot reuse it.
   */
  private final SharedSQLiteStatement deleteOlderNotificationsStatement;

  private final SharedSQLiteStatement deleteOlderGroupsStatement;

  private final SharedSQLiteStatement deleteByNotificationIdStatement;

  /**
   * It matches on groupNotificationId but deletes from ManagedNotification, so it removes a
   * group's member notifications, not the group row itself.
   */
  private final SharedSQLiteStatement deleteByGroupIdStatement;

  public ManagedNotificationDaoImpl(RoomDatabase database) {
    this.database = database;
    this.notificationInsertAdapter = new EntityInsertionAdapter<ManagedNotification>(database) {
      @Override
      protected String createQuery() {
        // The column order here fixes bind indices 1 to 4 in bindNotification.
        return "INSERT OR REPLACE INTO `ManagedNotification` (`notificationId`,`groupNotificationId`,`created`,`uid`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ManagedNotification value) {
        bindNotification(statement, value);
      }

      protected void bindNotification(SupportSQLiteStatement statement, ManagedNotification value) {
        statement.bindLong(1, value.getNotificationId());
        // A missing group id or uid is bound as SQL NULL. Passing the null boxed value to bindLong
        // would unbox it and throw NullPointerException.
        if (value.getGroupNotificationId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getGroupNotificationId());
        }
        statement.bindLong(3, value.getCreated());
        if (value.getUid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getUid());
        }
      }
    };
    this.groupInsertAdapter = new EntityInsertionAdapter<ManagedGroupNotification>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ManagedGroupNotification` (`name`,`notificationId`,`created`,`uid`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ManagedGroupNotification value) {
        bindGroup(statement, value);
      }

      protected void bindGroup(SupportSQLiteStatement statement, ManagedGroupNotification value) {
        // A null name is stored as NULL in the name column.
        if (value.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getName());
        }
        statement.bindLong(2, value.getNotificationId());
        statement.bindLong(3, value.getCreated());
        if (value.getUid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getUid());
        }
      }
    };
    this.notificationDeleteAdapter = new EntityDeletionOrUpdateAdapter<ManagedNotification>(database) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `ManagedNotification` WHERE `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ManagedNotification value) {
        bindNotification(statement, value);
      }

      protected void bindNotification(SupportSQLiteStatement statement, ManagedNotification value) {
        // A null uid binds NULL, and `uid = NULL` is never true in SQL, so an entity without a uid
        // deletes nothing.
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getUid());
        }
      }
    };
    this.groupDeleteAdapter = new EntityDeletionOrUpdateAdapter<ManagedGroupNotification>(database) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `ManagedGroupNotification` WHERE `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ManagedGroupNotification value) {
        bindGroup(statement, value);
      }

      protected void bindGroup(SupportSQLiteStatement statement, ManagedGroupNotification value) {
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getUid());
        }
      }
    };
    this.deleteOlderNotificationsStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The test is strictly less-than, so a row whose created value equals the cutoff survives.
        // Example: cutoff 1000 deletes created 999 and keeps created 1000.
        final String _query = "DELETE FROM ManagedNotification WHERE created < ?";
        return _query;
      }
    };
    this.deleteOlderGroupsStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ManagedGroupNotification WHERE created < ?";
        return _query;
      }
    };
    this.deleteByNotificationIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ManagedNotification WHERE notificationId = ?";
        return _query;
      }
    };
    this.deleteByGroupIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ManagedNotification WHERE groupNotificationId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertNotification(final ManagedNotification notification) {
    // Rejects a call made inside a Room suspending transaction before any work starts.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the rowid of the row that was written.
      final long id = notificationInsertAdapter.insertAndReturnId(notification);
      // Without this call, endTransaction in finally rolls the insert back; that is also what
      // happens when the adapter throws.
      database.setTransactionSuccessful();
      return id;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long insertGroup(final ManagedGroupNotification group) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long id = groupInsertAdapter.insertAndReturnId(group);
      database.setTransactionSuccessful();
      return id;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteNotification(final ManagedNotification notification) {
    database.assertNotSuspendingTransaction();
    int _total = 0;
    database.beginTransaction();
    try {
      // handle returns the number of rows removed, so 0 means no row had that uid.
      _total +=notificationDeleteAdapter.handle(notification);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteNotifications(final List<ManagedGroupNotification> notifications) {
    database.assertNotSuspendingTransaction();
    int _total = 0;
    database.beginTransaction();
    try {
      // handleMultiple runs the uid delete once per element and adds up the counts, so an empty
      // list returns 0. The list holds group entities, so rows are removed from
      // ManagedGroupNotification.
      _total +=groupDeleteAdapter.handleMultiple(notifications);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteNotificationsOlderThan(final long timestamp) {
    database.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts. The outer finally
    // releases it even if the delete or the commit throws.
    final SupportSQLiteStatement stmt = deleteOlderNotificationsStatement.acquire();
    int _argIndex = 1;
    stmt.bindLong(_argIndex, timestamp);
    try {
      database.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows the delete removed.
        final int _result = stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteOlderNotificationsStatement.release(stmt);
    }
  }

  @Override
  public int deleteGroupsOlderThan(final long timestamp) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = deleteOlderGroupsStatement.acquire();
    int _argIndex = 1;
    stmt.bindLong(_argIndex, timestamp);
    try {
      database.beginTransaction();
      try {
        final int _result = stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteOlderGroupsStatement.release(stmt);
    }
  }

  @Override
  public int deleteNotificationsByGroupId(final int groupId) {
    database.assertNotSuspendingTransaction();
    // The int group id is widened to long for binding.
    final SupportSQLiteStatement stmt = deleteByGroupIdStatement.acquire();
    int _argIndex = 1;
    stmt.bindLong(_argIndex, groupId);
    try {
      database.beginTransaction();
      try {
        final int _result = stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteByGroupIdStatement.release(stmt);
    }
  }

  @Override
  public ManagedNotification get(final int nid) {
    // LIMIT 1 means at most one row is mapped, even if several rows share the notificationId.
    final String _sql = "SELECT * FROM ManagedNotification WHERE notificationId = ? LIMIT 1";
    // The 1 is the number of arguments. Queries come from a pool, and release in finally gives
    // this one back for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nid);
    database.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null passes no cancellation signal. The
    // cursor is therefore live and must be closed in finally.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indices are looked up by name, so the mapping does not depend on the table's column
      // order. A missing column throws.
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfGroupNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupNotificationId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final ManagedNotification _result;
      // With no matching row the method returns null rather than throwing, so callers must handle
      // an absent notification.
      if (_cursor.moveToFirst()) {
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final Integer _tmpGroupNotificationId;
        // isNull is checked first because getInt on a NULL column yields 0, which would look like
        // a real id of 0.
        if (_cursor.isNull(_cursorIndexOfGroupNotificationId)) {
          _tmpGroupNotificationId = null;
        } else {
          _tmpGroupNotificationId = _cursor.getInt(_cursorIndexOfGroupNotificationId);
        }
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final Long _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        }
        _result = new ManagedNotification(_tmpNotificationId,_tmpGroupNotificationId,_tmpCreated,_tmpUid);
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
  public ManagedGroupNotification getGroupByName(final String name) {
    final String _sql = "SELECT * FROM ManagedGroupNotification WHERE name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL; since `name = NULL` matches no row, the method then returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final ManagedGroupNotification _result;
      if (_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final Long _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        }
        _result = new ManagedGroupNotification(_tmpName,_tmpNotificationId,_tmpCreated,_tmpUid);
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
  public List<ManagedGroupNotification> getGroupsByNotificationId(final int notificationId) {
    final String _sql = "SELECT * FROM ManagedGroupNotification WHERE notificationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, notificationId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      // The list is sized to the cursor's row count up front, and it is empty, never null, when
      // nothing matches.
      final List<ManagedGroupNotification> _result = new ArrayList<ManagedGroupNotification>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ManagedGroupNotification _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final Long _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        }
        _item = new ManagedGroupNotification(_tmpName,_tmpNotificationId,_tmpCreated,_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ManagedGroupNotification> getAllGroups() {
    // There are no arguments to bind. Without ORDER BY, rows come back in an order SQLite leaves
    // unspecified.
    final String _sql = "SELECT * FROM ManagedGroupNotification";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final List<ManagedGroupNotification> _result = new ArrayList<ManagedGroupNotification>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ManagedGroupNotification _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final Long _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        }
        _item = new ManagedGroupNotification(_tmpName,_tmpNotificationId,_tmpCreated,_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countNotificationsByGroupId(final int groupNotificationId) {
    // COUNT(*) always yields one row, so the 0 fallback only covers a cursor that unexpectedly has
    // no rows.
    final String _sql = "SELECT COUNT(*) FROM ManagedNotification WHERE groupNotificationId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupNotificationId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // The count is the only, unnamed column, so it is read by index 0.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteNotificationsNotIn(List<Integer> notIds) {
    database.assertNotSuspendingTransaction();
    // The SQL is built on every call because the IN list needs one placeholder per element. For
    // example, three ids give `DELETE FROM ManagedNotification WHERE NOT(notificationId IN
    // (?,?,?))`.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ManagedNotification WHERE NOT(notificationId IN (");
    final int _inputSize = notIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    // This is compiled directly rather than held as a shared statement, because its text changes
    // with the list size.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : notIds) {
      // A null entry binds NULL. Under SQL three-valued logic, that turns the IN test for every
      // row not otherwise listed into NULL rather than false. NOT(...) is then not true, so those
      // rows are kept.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteNotificationById(final long id) {
    database.assertNotSuspendingTransaction();
    // The long id is matched against the notificationId column, and the count of removed rows is
    // returned.
    final SupportSQLiteStatement stmt = deleteByNotificationIdStatement.acquire();
    stmt.bindLong(1, id);
    try {
      database.beginTransaction();
      try {
        final int _result = stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteByNotificationIdStatement.release(stmt);
    }
  }

  /**
   * Returns an immutable, shared empty list typed for class objects.
   */
  public static List<Class<?>> createEmptyList() {
    return Collections.<Class<?>>emptyList();
  }
}
