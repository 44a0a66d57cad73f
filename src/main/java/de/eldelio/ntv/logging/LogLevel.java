package de.eldelio.ntv.logging;

/**
 * Log levels in ascending severity, each carrying the matching {@link android.util.Log} priority
 * constant under which entries are stored and filtered.
 */
public enum LogLevel {

    VERBOSE(android.util.Log.VERBOSE),
    DEBUG(android.util.Log.DEBUG),
    INFO(android.util.Log.INFO),
    WARN(android.util.Log.WARN),
    ERROR(android.util.Log.ERROR),
    ASSERT(android.util.Log.ASSERT);

    public final int logConstant;

    LogLevel(final int logConstant) {
        this.logConstant = logConstant;
    }

    /**
     * Returns the level of an {@link android.util.Log} priority constant, or null for an unknown
     * value.
     */
    public static LogLevel byLogConstant(final int logConstant) {
        for (LogLevel level : values()) {
            if (level.logConstant == logConstant) {
                return level;
            }
        }
        return null;
    }
}
