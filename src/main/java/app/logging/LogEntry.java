/*
 * One log record as it is stored and read back. The public constructor turns a Throwable into text
 * through ThrowableFormatter; the package constructor takes that text directly, as the DAO does
 * when reading rows.
 */
package app.logging;

import app.logging.ui.ThrowableFormatter;

public class LogEntry {

	/**
	 * Not final, so the DAO can fill in the stored key after reading; new entries keep 0, which
	 * the insert turns into a generated key.
	 */
	public long id;
	public final long timestamp;
	public final int level;
	public final String tag;
	public final String msg;
	public final String error;

	public LogEntry(long timestamp, int level, String tag, String msg, Throwable error) {
		this(timestamp, level, tag, msg, ThrowableFormatter.format(error));
	}

	LogEntry(long timestamp, int level, String tag, String msg, String error) {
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
