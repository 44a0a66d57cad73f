/*
 * Room entity for one stored log record: creation time in epoch milliseconds, numeric level, tag,
 * message and optional error text. The public constructor flattens a Throwable to text once, when
 * the entry is built. The package-private String constructor rebuilds rows read back from the
 * database.
 */
package de.eldelio.ntv.logging.repository;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import de.eldelio.ntv.logging.logtool.ThrowableSerializer;

@Entity
public class LogEntry {

    /**
     * Stays 0 until stored; the insert turns 0 into an auto-assigned id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @Keep
    public long id;

    public final long timestamp;
    public final int level;
    public final String tag;
    public final String msg;
    public final String error;

    public LogEntry(final long timestamp, final int level, final String tag, final String msg, final Throwable tr) {
        this(timestamp, level, tag, msg, ThrowableSerializer.flatten(tr));
    }

    LogEntry(final long timestamp, final int level, final String tag, final String msg, final String error) {
        this.timestamp = timestamp;
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.error = error;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }

    public String getError() {
        return error;
    }
}
