/*
 * Maps RubricInfo objects to rows of the rubricinfo table and back. Each write runs its statement
 * in its own transaction, which is committed only if the statement returns normally. Both reads
 * bind their parameters to a pooled query and share one cursor reader that builds the objects. The
 * type is stored as the name of its enum constant and read back with valueOf.
 */
package de.eldelio.ntv.accessories.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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

import de.eldelio.ntv.data.config.MenuItemType;

/**
 * RubricInfoDao on top of Room: rows of the rubricinfo table, the type stored by its enum name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RubricInfoDao_Impl implements RubricInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RubricInfo> __insertionAdapterOfRubricInfo;

  private final EntityDeletionOrUpdateAdapter<RubricInfo> __deletionAdapterOfRubricInfo;

  private final EntityDeletionOrUpdateAdapter<RubricInfo> __updateAdapterOfRubricInfo;

  private final SharedSQLiteStatement __preparedStmtOfResetSubscriptions;

  public RubricInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRubricInfo = new EntityInsertionAdapter<RubricInfo>(__db) {
      @Override
      public String createQuery() {
        // The id is the primary key, so a row with an id that already exists breaks the key. ABORT
        // then makes the insert throw, and insert() ends its transaction without marking it
        // successful.
        return "INSERT OR ABORT INTO `rubricinfo` (`id`,`type`,`title`,`url`,`subcriptions`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RubricInfo value) {
        bindRubricInfo(stmt, value);
      }
    };
    this.__deletionAdapterOfRubricInfo = new EntityDeletionOrUpdateAdapter<RubricInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `rubricinfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RubricInfo value) {
        bindString(stmt, 1, value.getId());
      }
    };
    this.__updateAdapterOfRubricInfo = new EntityDeletionOrUpdateAdapter<RubricInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `rubricinfo` SET `id` = ?,`type` = ?,`title` = ?,`url` = ?,`subcriptions` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RubricInfo value) {
        bindRubricInfo(stmt, value);
        // Parameter 6 is the WHERE key. The id is also rewritten in SET, but RubricInfo's id is
        // final, so both places bind the same value and an update never moves a row to another
        // key.
        bindString(stmt, 6, value.getId());
      }
    };
    this.__preparedStmtOfResetSubscriptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE rubricinfo SET subcriptions = 0";
      }
    };
  }

  // SupportSQLiteStatement.bindString rejects null, so a null value is bound as SQL NULL instead.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Binds parameters 1 to 5 in the column order of the INSERT and of the UPDATE's SET clause. For
  // example, RubricInfo("r1", type, null, "u", 2) binds "r1", the type's name, NULL, "u" and 2.
  private static void bindRubricInfo(SupportSQLiteStatement stmt, RubricInfo value) {
    bindString(stmt, 1, value.getId());
    bindString(stmt, 2, value.getType() == null ? null : value.getType().name());
    bindString(stmt, 3, value.getTitle());
    bindString(stmt, 4, value.getUrl());
    stmt.bindLong(5, value.getSubcriptions());
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final RubricInfo info) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped, so endTransaction rolls the
    // write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRubricInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RubricInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRubricInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RubricInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRubricInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetSubscriptions() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls. The outer finally hands it back even when the
    // update or the transaction throws, so a later call can acquire it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetSubscriptions.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfResetSubscriptions.release(_stmt);
    }
  }

  @Override
  public RubricInfo selectById(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM rubricinfo WHERE id = ?", 1);
    // A null id is bound as NULL. Because id = NULL never holds in SQL, the lookup finds nothing
    // and returns null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final List<RubricInfo> _result = query(_statement);
    // id is the primary key, so at most one row comes back. When no row matches, the result is
    // null rather than an exception.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<RubricInfo> selectSubscribed() {
    // Rows with a count of 0 or less are left out, so right after resetSubscriptions this list is
    // empty.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM rubricinfo WHERE subcriptions > 0", 0));
  }

  private List<RubricInfo> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is looked up by name once, before the loop. A missing column throws instead of
      // reading from a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSubcriptions = CursorUtil.getColumnIndexOrThrow(_cursor, "subcriptions");
      final List<RubricInfo> _result = new ArrayList<RubricInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The type is read on its own so that a NULL stays null. A name that matches no
        // MenuItemType constant makes valueOf throw IllegalArgumentException.
        final String _type = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
        _result.add(new RubricInfo(
            _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId),
            _type == null ? null : MenuItemType.valueOf(_type),
            _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle),
            _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl),
            _cursor.getInt(_cursorIndexOfSubcriptions)));
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, even when building a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
