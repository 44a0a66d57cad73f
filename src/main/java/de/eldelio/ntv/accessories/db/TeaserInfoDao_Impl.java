/*
 * Gives Room database access for teaser rows in the TeaserInfo table. The constructor prepares
 * three reusable statements over one database: an insert and an update that bind a TeaserInfo's
 * values column by column, and a delete for teasers that no rubric references. Each write runs in
 * its own transaction, which is committed only when its statement completes. selectById reads one
 * row through a pooled query and rebuilds the object. Content type and image pass through the
 * converters from TeaserInfo, and the two Boolean flags are stored as 1, 0 or NULL.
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

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Each DAO method first asserts that it is not called inside a suspending transaction, and only
 * then touches the database passed to the constructor.
 */
public final class TeaserInfoDao_Impl implements TeaserInfoDao {
    private final RoomDatabase __db;

    /**
     * INSERT statement together with its bind logic for one TeaserInfo, shared by every insert
     * call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTeaserInfo;

    /**
     * The same converter instances serve both adapters and selectById, so a change to either
     * converter alters written and read values alike.
     */
    private final TeaserInfo.ContentTypeConverter __contentTypeConverter = new TeaserInfo.ContentTypeConverter();

    private final TeaserInfo.ImageJsonConverter __imageJsonConverter = new TeaserInfo.ImageJsonConverter();

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfTeaserInfo;

    /**
     * Delete statement that each call acquires and releases, so the compiled statement can be
     * reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOrphanedTeasers;

    public TeaserInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTeaserInfo = new EntityInsertionAdapter<TeaserInfo>(__db) {
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement with an error and undo
                // its changes instead of replacing the row. The column list fixes the parameter
                // indexes 1 to 12 that bind uses.
                return "INSERT OR ABORT INTO `TeaserInfo` (`id`,`type`,`channel`,`pubDate`,`pubDateMillis`,`subHeadline`,`headline`,`shortCopy`,`linkUrl`,`image`,`hasAudio`,`updated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each nullable value is checked first and bound as NULL, so a null field is stored as
            // SQL NULL rather than passed to bindString.
            public void bind(SupportSQLiteStatement stmt, TeaserInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                final String _tmp;
                // A null type gives a null name and therefore a NULL column.
                _tmp = __contentTypeConverter.toString(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                if (value.getChannel() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChannel());
                }
                if (value.getPubDate() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPubDate());
                }
                // A primitive long, always bound as a number: 0 when it was never set.
                stmt.bindLong(5, value.getPubDateMillis());
                if (value.getSubHeadline() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSubHeadline());
                }
                if (value.getHeadline() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHeadline());
                }
                if (value.getShortCopy() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getShortCopy());
                }
                if (value.getLinkUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getLinkUrl());
                }
                final String _tmp_1;
                // Null when the image is missing or its JSON failed to build, so the column is
                // NULL in both cases.
                _tmp_1 = __imageJsonConverter.toJson(value.getImage());
                if (_tmp_1 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_1);
                }
                final Integer _tmp_2;
                // Converts the boxed flag to SQLite's integer form: true to 1, false to 0, null to
                // NULL.
                _tmp_2 = value.getHasAudio() == null ? null : (value.getHasAudio() ? 1 : 0);
                if (_tmp_2 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, _tmp_2);
                }
                final Integer _tmp_3;
                _tmp_3 = value.getUpdated() == null ? null : (value.getUpdated() ? 1 : 0);
                if (_tmp_3 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp_3);
                }
            }
        };
        this.__updateAdapterOfTeaserInfo = new EntityDeletionOrUpdateAdapter<TeaserInfo>(__db) {
            public String createQuery() {
                // Sets all twelve columns and finds the row by the thirteenth parameter. The id is
                // bound to both, so the key column is rewritten with its own value.
                return "UPDATE OR ABORT `TeaserInfo` SET `id` = ?,`type` = ?,`channel` = ?,`pubDate` = ?,`pubDateMillis` = ?,`subHeadline` = ?,`headline` = ?,`shortCopy` = ?,`linkUrl` = ?,`image` = ?,`hasAudio` = ?,`updated` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, TeaserInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                final String _tmp;
                _tmp = __contentTypeConverter.toString(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                if (value.getChannel() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChannel());
                }
                if (value.getPubDate() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPubDate());
                }
                stmt.bindLong(5, value.getPubDateMillis());
                if (value.getSubHeadline() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSubHeadline());
                }
                if (value.getHeadline() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHeadline());
                }
                if (value.getShortCopy() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getShortCopy());
                }
                if (value.getLinkUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getLinkUrl());
                }
                final String _tmp_1;
                _tmp_1 = __imageJsonConverter.toJson(value.getImage());
                if (_tmp_1 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_1);
                }
                final Integer _tmp_2;
                _tmp_2 = value.getHasAudio() == null ? null : (value.getHasAudio() ? 1 : 0);
                if (_tmp_2 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, _tmp_2);
                }
                final Integer _tmp_3;
                _tmp_3 = value.getUpdated() == null ? null : (value.getUpdated() ? 1 : 0);
                if (_tmp_3 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp_3);
                }
                // The WHERE parameter. A null id binds NULL, and because id = NULL is never true
                // in SQL, no row changes.
                if (value.getId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteOrphanedTeasers = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // The left join keeps every teaser row and leaves teaserId NULL where no
                // association row matches, and those ids are deleted. Example: a teaser linked to
                // two rubrics yields two joined rows with a teaserId and stays, while a teaser
                // linked to none yields one row with NULL and is removed.
                final String query = "delete from teaserinfo where id in (select id from teaserinfo left join teaser_rubric_assoc on teaserinfo.id = teaserId where teaserId is null)";
                return query;
            }
        };
    }

    @Override
    public void deleteOrphanedTeasers() {
        // Room's guard against running this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The outer finally hands the shared statement back even when the transaction fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOrphanedTeasers.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                // Marks the work for commit. If executeUpdateDelete throws, this step is skipped
                // and endTransaction rolls the delete back.
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteOrphanedTeasers.release(_stmt);
        }
    }

    @Override
    public void insert(TeaserInfo teaserInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // An aborted insert throws before setTransactionSuccessful, so the transaction ends
            // without a commit and the exception reaches the caller.
            __insertionAdapterOfTeaserInfo.insert(teaserInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public TeaserInfo selectById(String id) {
        // The lower-case table name works because SQLite matches table names without regard to
        // case.
        final String _sql = "select * from teaserinfo where id = ?";
        // Borrows a pooled query object sized for one argument, which the finally below releases.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, which matches no row, so the method then returns null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once. Each lookup throws if that column is
            // missing from the select * result.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
            final int _cursorIndexOfPubDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDate");
            final int _cursorIndexOfPubDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDateMillis");
            final int _cursorIndexOfSubHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeadline");
            final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
            final int _cursorIndexOfShortCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "shortCopy");
            final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfHasAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAudio");
            final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
            final TeaserInfo _result;
            // Only the first row is read, and an empty result returns null.
            if (_cursor.moveToFirst()) {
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
                final ContentTypeEnum _tmpType;
                // The stored name goes back through the same converter used for writing.
                _tmpType = __contentTypeConverter.fromString(_tmp);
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
                final long _tmpPubDateMillis;
                // Read without a null check, matching the primitive long in TeaserInfo.
                _tmpPubDateMillis = _cursor.getLong(_cursorIndexOfPubDateMillis);
                final String _tmpSubHeadline;
                if (_cursor.isNull(_cursorIndexOfSubHeadline)) {
                    _tmpSubHeadline = null;
                } else {
                    _tmpSubHeadline = _cursor.getString(_cursorIndexOfSubHeadline);
                }
                final String _tmpHeadline;
                if (_cursor.isNull(_cursorIndexOfHeadline)) {
                    _tmpHeadline = null;
                } else {
                    _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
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
                final Image _tmpImage;
                // Turns the stored JSON text back into an Image. A NULL column reaches fromJson as
                // a null string, and the result then depends on Image.fromJsonString.
                _tmpImage = __imageJsonConverter.fromJson(_tmp_1);
                final Boolean _tmpHasAudio;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfHasAudio)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfHasAudio);
                }
                // Any non-zero integer reads as true: 2 gives true, 0 gives false and NULL gives
                // null.
                _tmpHasAudio = _tmp_2 == null ? null : _tmp_2 != 0;
                final Boolean _tmpUpdated;
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfUpdated)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfUpdated);
                }
                _tmpUpdated = _tmp_3 == null ? null : _tmp_3 != 0;
                // The argument order must match the TeaserInfo constructor. Many arguments are
                // Strings, so a swap would compile and silently mix fields.
                _result = new TeaserInfo(_tmpId,_tmpType,_tmpChannel,_tmpPubDate,_tmpPubDateMillis,_tmpSubHeadline,_tmpHeadline,_tmpShortCopy,_tmpLinkUrl,_tmpImage,_tmpHasAudio,_tmpUpdated);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closes the cursor and returns the query object to the pool, after success or an
            // exception.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(TeaserInfo teaserInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the entity and runs the UPDATE. Its affected-row count is ignored, so
            // updating an id that is not stored changes nothing and raises no error.
            __updateAdapterOfTeaserInfo.handle(teaserInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Empty because the converters used here are created directly as fields, so none has to be
     * supplied from outside.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
