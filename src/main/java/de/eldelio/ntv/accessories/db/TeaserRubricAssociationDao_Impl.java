/*
 * Stores and reads the links between teasers and rubrics in table teaser_rubric_assoc, where each
 * row pairs a rubricId with a teaserId and a position. Each write (insert, update and both
 * deletes) runs in its own database transaction, so a failing statement is rolled back and leaves
 * no partial change. The two read methods join teaserinfo on teaserId and rebuild TeaserInfo
 * objects column by column. They differ only in order: by stored position, or newest pubDateMillis
 * first. Converter fields turn the stored type text and image JSON back into objects, and every
 * method works on the one RoomDatabase passed to the constructor.
 */
package de.eldelio.ntv.accessories.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Image;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements TeaserRubricAssociationDao on top of a RoomDatabase; the constructor only creates the
 * statement holders, and the SQL is prepared when each holder is first used.
 */
public final class TeaserRubricAssociationDao_Impl implements TeaserRubricAssociationDao {
  /**
   * Database that all statements run against; it also supplies the begin, success and end
   * transaction calls that each write wraps around its work.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR ABORT, so an insert that breaks a table constraint throws instead of replacing
   * the existing row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTeaserRubricAssociation;

  /**
   * Binds an UPDATE that finds its row by the teaserId and rubricId pair.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTeaserRubricAssociation;

  /**
   * Reusable delete statements; each caller acquires one, binds it, and must release it
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRubricAssoc;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUnusedSubsctions;

  /**
   * Used while reading teaserinfo rows to map the stored type text to ContentTypeEnum; like the
   * image converter below, one instance serves every row of every query.
   */
  private final TeaserInfo.ContentTypeConverter __contentTypeConverter = new TeaserInfo.ContentTypeConverter();

  private final TeaserInfo.ImageJsonConverter __imageJsonConverter = new TeaserInfo.ImageJsonConverter();

  public TeaserRubricAssociationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTeaserRubricAssociation = new EntityInsertionAdapter<TeaserRubricAssociation>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `teaser_rubric_assoc` (`rubricId`,`teaserId`,`position`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TeaserRubricAssociation value) {
        // Parameters are 1-based in statement order, and a null id is bound as SQL NULL rather
        // than as a string.
        if (value.getRubricId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRubricId());
        }
        if (value.getTeaserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTeaserId());
        }
        // position is a primitive int, so it is always bound as a number and never as NULL.
        stmt.bindLong(3, value.getPosition());
      }
    };
    this.__updateAdapterOfTeaserRubricAssociation = new EntityDeletionOrUpdateAdapter<TeaserRubricAssociation>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `teaser_rubric_assoc` SET `rubricId` = ?,`teaserId` = ?,`position` = ? WHERE `teaserId` = ? AND `rubricId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TeaserRubricAssociation value) {
        if (value.getRubricId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRubricId());
        }
        if (value.getTeaserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTeaserId());
        }
        stmt.bindLong(3, value.getPosition());
        // Parameters 4 and 5 feed the WHERE clause and come from the same object as the new
        // values, so the key columns are written back unchanged and only position can differ; if
        // no row has that pair, nothing is written.
        if (value.getTeaserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTeaserId());
        }
        if (value.getRubricId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRubricId());
        }
      }
    };
    this.__preparedStmtOfDeleteRubricAssoc = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from teaser_rubric_assoc where rubricId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUnusedSubsctions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every association whose rubric has subcriptions equal to 0 in rubricinfo;
        // rubrics with no rubricinfo row drop out of the inner join and keep their associations.
        final String _query = "delete from teaser_rubric_assoc where rubricId in (select id from teaser_rubric_assoc join rubricinfo on rubricId = rubricinfo.id where rubricinfo.subcriptions == 0)";
        return _query;
      }
    };
  }

  /**
   * Empty because the converters are created directly in this class's fields rather than supplied
   * from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final TeaserRubricAssociation teaserAssoc) {
    // Room's check that this blocking call is not made inside a suspending transaction; it runs
    // before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTeaserRubricAssociation.insert(teaserAssoc);
      // Reached only if insert returns; if it throws, endTransaction in the finally block rolls
      // the row back and the exception reaches the caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TeaserRubricAssociation teaserAssoc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE for this one object; matching zero rows is not treated as an error.
      __updateAdapterOfTeaserRubricAssociation.handle(teaserAssoc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRubricAssoc(final String rubricId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRubricAssoc.acquire();
    int _argIndex = 1;
    // A null rubricId is bound as NULL, and because rubricId = NULL is never true in SQL, such a
    // call deletes nothing.
    if (rubricId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, rubricId);
    }
    // The statement is released in the outer finally block so it is returned for reuse even when
    // the delete or the transaction fails.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteRubricAssoc.release(_stmt);
    }
  }

  @Override
  public void deleteUnusedSubsctions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUnusedSubsctions.acquire();
    try {
      __db.beginTransaction();
      try {
        // Takes no arguments because the whole selection lives in the subquery, so each call
        // checks again which rubrics currently have zero subscriptions.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteUnusedSubsctions.release(_stmt);
    }
  }

  @Override
  public TeaserRubricAssociation selectAssociation(final String rubricId, final String teaserId) {
    final String _sql = "SELECT * FROM teaser_rubric_assoc  WHERE teaser_rubric_assoc.rubricId=? and teaser_rubric_assoc.teaserId=?";
    // Acquires a pooled query with two argument slots, filled in the order rubricId then teaserId;
    // the finally block below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (rubricId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rubricId);
    }
    _argIndex = 2;
    if (teaserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, teaserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name and the lookup throws if one is missing, so the column order
      // in the table does not matter.
      final int _cursorIndexOfRubricId = CursorUtil.getColumnIndexOrThrow(_cursor, "rubricId");
      final int _cursorIndexOfTeaserId = CursorUtil.getColumnIndexOrThrow(_cursor, "teaserId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final TeaserRubricAssociation _result;
      // Only the first row is read; when nothing matches, the method returns null, so callers must
      // check for it.
      if(_cursor.moveToFirst()) {
        final String _tmpRubricId;
        if (_cursor.isNull(_cursorIndexOfRubricId)) {
          _tmpRubricId = null;
        } else {
          _tmpRubricId = _cursor.getString(_cursorIndexOfRubricId);
        }
        final String _tmpTeaserId;
        if (_cursor.isNull(_cursorIndexOfTeaserId)) {
          _tmpTeaserId = null;
        } else {
          _tmpTeaserId = _cursor.getString(_cursorIndexOfTeaserId);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result = new TeaserRubricAssociation(_tmpRubricId,_tmpTeaserId,_tmpPosition);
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
  public List<TeaserInfo> getTeasersForRubric(final String rubric) {
    // Rows come back by ascending position, which sets the display order within a rubric; an
    // association whose teaserId has no teaserinfo row drops out of the inner join.
    final String _sql = "SELECT teaserinfo.* FROM teaserinfo INNER JOIN teaser_rubric_assoc ON teaserinfo.id=teaser_rubric_assoc.teaserId WHERE teaser_rubric_assoc.rubricId=? order by teaser_rubric_assoc.position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (rubric == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rubric);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfPubDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDate");
      final int _cursorIndexOfPubDateInMilliseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDateMillis");
      final int _cursorIndexOfSubHeadLine = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeadline");
      final int _cursorIndexOfHeadLine = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
      final int _cursorIndexOfShortCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "shortCopy");
      final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfHasAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAudio");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      // Sized to the row count up front; with no matching rows the loop never runs and an empty
      // list, not null, is returned.
      final List<TeaserInfo> _result = new ArrayList<TeaserInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        // A NULL type column passes null into the converter, so the resulting type depends on how
        // the converter handles null.
        final ContentTypeEnum _tmpType = __contentTypeConverter.fromString(_tmp);
        final String _tmpChannel;
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _tmpChannel = null;
        } else {
          _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        }
        final String _tmpPubDate;
        if (_cursor.isNull(_cursorIndexOfPubDate)) {
          _tmpPubDate = null;
        } else {
          _tmpPubDate = _cursor.getString(_cursorIndexOfPubDate);
        }
        final long _tmpPubDateInMilliseconds;
        _tmpPubDateInMilliseconds = _cursor.getLong(_cursorIndexOfPubDateInMilliseconds);
        final String _tmpSubHeadLine;
        if (_cursor.isNull(_cursorIndexOfSubHeadLine)) {
          _tmpSubHeadLine = null;
        } else {
          _tmpSubHeadLine = _cursor.getString(_cursorIndexOfSubHeadLine);
        }
        final String _tmpHeadLine;
        if (_cursor.isNull(_cursorIndexOfHeadLine)) {
          _tmpHeadLine = null;
        } else {
          _tmpHeadLine = _cursor.getString(_cursorIndexOfHeadLine);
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
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfImage);
        }
        // image is stored as JSON text and is parsed back into an Image for each row.
        final Image _tmpImage = __imageJsonConverter.fromJson(_tmp_1);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfHasAudio)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfHasAudio);
        }
        final Boolean _tmpHasAudio;
        // Flags are stored as integers: NULL stays null, 0 gives false, and any other value gives
        // true, so 1 and 2 both become true.
        if(_tmp_2 == null) {
          _tmpHasAudio = null;
        } else {
          _tmpHasAudio = _tmp_2 != 0;
        }
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfUpdated);
        }
        final Boolean _tmpUpdated;
        if(_tmp_3 == null) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _tmp_3 != 0;
        }
        // Arguments follow the TeaserInfo constructor's order, so adding a teaserinfo column means
        // adding both a lookup above and an argument here.
        _result.add(new TeaserInfo(_tmpId,_tmpType,_tmpChannel,_tmpPubDate,_tmpPubDateInMilliseconds,_tmpSubHeadLine,_tmpHeadLine,_tmpShortCopy,_tmpLinkUrl,_tmpImage,_tmpHasAudio,_tmpUpdated));
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are released even if a converter throws partway
      // through the loop.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TeaserInfo> getTeasersForRubricChronologically(final String rubric) {
    // Uses the same join and row mapping as getTeasersForRubric but orders by pubDateMillis
    // descending, so stored position is ignored; for example, millis 2000, 5000 and 3000 come back
    // as 5000, 3000, 2000.
    final String _sql = "SELECT teaserinfo.* FROM teaserinfo INNER JOIN teaser_rubric_assoc ON teaserinfo.id=teaser_rubric_assoc.teaserId WHERE teaser_rubric_assoc.rubricId=? order by teaserinfo.pubDateMillis desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (rubric == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rubric);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfPubDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDate");
      final int _cursorIndexOfPubDateInMilliseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDateMillis");
      final int _cursorIndexOfSubHeadLine = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeadline");
      final int _cursorIndexOfHeadLine = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
      final int _cursorIndexOfShortCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "shortCopy");
      final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfHasAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAudio");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      // A rubric with no linked teasers yields an empty list rather than null.
      final List<TeaserInfo> _result = new ArrayList<TeaserInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        final ContentTypeEnum _tmpType = __contentTypeConverter.fromString(_tmp);
        final String _tmpChannel;
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _tmpChannel = null;
        } else {
          _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        }
        final String _tmpPubDate;
        if (_cursor.isNull(_cursorIndexOfPubDate)) {
          _tmpPubDate = null;
        } else {
          _tmpPubDate = _cursor.getString(_cursorIndexOfPubDate);
        }
        final long _tmpPubDateInMilliseconds;
        _tmpPubDateInMilliseconds = _cursor.getLong(_cursorIndexOfPubDateInMilliseconds);
        final String _tmpSubHeadLine;
        if (_cursor.isNull(_cursorIndexOfSubHeadLine)) {
          _tmpSubHeadLine = null;
        } else {
          _tmpSubHeadLine = _cursor.getString(_cursorIndexOfSubHeadLine);
        }
        final String _tmpHeadLine;
        if (_cursor.isNull(_cursorIndexOfHeadLine)) {
          _tmpHeadLine = null;
        } else {
          _tmpHeadLine = _cursor.getString(_cursorIndexOfHeadLine);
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
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfImage);
        }
        // Same per-row conversion as the position-ordered query: type and image go through the
        // shared converters, and the integer flags become Boolean with NULL kept as null.
        final Image _tmpImage = __imageJsonConverter.fromJson(_tmp_1);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfHasAudio)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfHasAudio);
        }
        final Boolean _tmpHasAudio;
        if(_tmp_2 == null) {
          _tmpHasAudio = null;
        } else {
          _tmpHasAudio = _tmp_2 != 0;
        }
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfUpdated);
        }
        final Boolean _tmpUpdated;
        if(_tmp_3 == null) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _tmp_3 != 0;
        }
        _result.add(new TeaserInfo(_tmpId,_tmpType,_tmpChannel,_tmpPubDate,_tmpPubDateInMilliseconds,_tmpSubHeadLine,_tmpHeadLine,_tmpShortCopy,_tmpLinkUrl,_tmpImage,_tmpHasAudio,_tmpUpdated));
      }
      return _result;
    } finally {
      // Closing in finally keeps the cursor and the pooled query from being left open when mapping
      // a row fails.
      _cursor.close();
      _statement.release();
    }
  }
}
