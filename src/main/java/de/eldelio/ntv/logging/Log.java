/*
 * Static logging entry point. Each call passes level, tag, message and throwable to a replaceable
 * interceptor, and only when that returns true does it build the text and write it to the Android
 * system log. The short methods v, d, i, w and e only fix the level and forward to the
 * four-argument log.
 */
package de.eldelio.ntv.logging;

/**
 * Logging facade of the app. Every call first goes to the installed {@link LogInterceptor}
 * (which may, for example, record it for the log tool); it reaches the system log only when the
 * interceptor lets it through.
 */
public final class Log {

    /**
     * Volatile, so an interceptor installed on one thread is seen by logging calls on every other
     * thread.
     */
    private static volatile LogInterceptor logInterceptor = new NonFilteringLogInterceptor();

    private Log() {
    }

    public static void setLogInterceptor(final LogInterceptor interceptor) {
        // Passing null restores the default interceptor, so log never calls through a null field.
        logInterceptor = interceptor == null ? new NonFilteringLogInterceptor() : interceptor;
    }

    public static void log(final LogLevel level, final String tag, final String msg) {
        log(level, tag, msg, null);
    }

    public static void log(final LogLevel level, final String tag, final String msg, final Throwable tr) {
        // An unknown priority is logged as debug rather than dropped.
        LogLevel logLevel = level == null ? LogLevel.DEBUG : level;
        // The interceptor gets the raw message, which may still be null; the null check for the
        // printed text comes only after it agrees.
        if (logInterceptor.log(logLevel, tag, msg, tr)) {
            String text = msg == null ? "" : msg;
            if (tr != null) {
                // Example: message "load failed" with an exception prints "load failed", a line
                // break, then the full stack trace.
                text = text + '\n' + android.util.Log.getStackTraceString(tr);
            }
            android.util.Log.println(logLevel.logConstant, tag, text);
        }
    }

    public static void v(final String tag, final String msg) {
        log(LogLevel.VERBOSE, tag, msg, null);
    }

    public static void v(final String tag, final String msg, final Throwable tr) {
        log(LogLevel.VERBOSE, tag, msg, tr);
    }

    public static void d(final String tag, final String msg) {
        log(LogLevel.DEBUG, tag, msg, null);
    }

    public static void d(final String tag, final String msg, final Throwable tr) {
        log(LogLevel.DEBUG, tag, msg, tr);
    }

    public static void i(final String tag, final String msg) {
        log(LogLevel.INFO, tag, msg, null);
    }

    public static void i(final String tag, final String msg, final Throwable tr) {
        log(LogLevel.INFO, tag, msg, tr);
    }

    public static void w(final String tag, final String msg) {
        log(LogLevel.WARN, tag, msg, null);
    }

    public static void w(final String tag, final String msg, final Throwable tr) {
        log(LogLevel.WARN, tag, msg, tr);
    }

    public static void w(final String tag, final Throwable tr) {
        // The exception's own message stands in for the message; a null throwable gives a null
        // message, which log prints as empty text.
        log(LogLevel.WARN, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void e(final String tag, final String msg) {
        log(LogLevel.ERROR, tag, msg, null);
    }

    public static void e(final String tag, final String msg, final Throwable tr) {
        log(LogLevel.ERROR, tag, msg, tr);
    }

    public static void e(final String tag, final Throwable tr) {
        log(LogLevel.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }
}
