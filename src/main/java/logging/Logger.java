/*
 * Every method maps one LogLevel onto a single Log.log call with tag, message and throwable,
 * passing null where there is none. The many names for a level are aliases with the same effect:
 * verbose and v; debug, d, log and l; info and i; warn and w; error, e, logError and logException.
 * setTree installs the interceptor, and both tag helpers defer to Tag.of.
 */
package logging;

import app.logger.LogTree;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.logging.LogLevel;
import de.eldelio.robotarms.util.Tag;

/**
 * Logger of the newer app generation. It writes through {@link Log}, so the planted
 * {@link LogTree} sees the calls of both generations.
 */
public final class Logger {

    /** Tag of messages logged without one. */
    private static final String DEFAULT_TAG = "Logger";

    /**
     * Only static members; no instances.
     */
    private Logger() {
    }

    /**
     * Plants the tree that every log call passes before it reaches the system log.
     */
    public static void setTree(LogTree tree) {
        // The tree is held by Log, not here, and later calls through this class reach it because
        // they all go through Log.log.
        Log.setLogInterceptor(tree);
    }

    public static String tagOf(Object object) {
        return Tag.of(object);
    }

    /**
     * Same result as tagOf.
     */
    public static String tagFor(Object object) {
        return Tag.of(object);
    }

    public static void verbose(String tag, String msg) {
        Log.log(LogLevel.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg) {
        Log.log(LogLevel.VERBOSE, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        Log.log(LogLevel.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.log(LogLevel.DEBUG, tag, msg, t);
    }

    public static void d(String tag, String msg) {
        Log.log(LogLevel.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.log(LogLevel.DEBUG, tag, msg, t);
    }

    /**
     * log and l write at DEBUG, not INFO; without a tag, DEFAULT_TAG is used.
     */
    public static void log(String msg) {
        Log.log(LogLevel.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        Log.log(LogLevel.DEBUG, tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.log(LogLevel.DEBUG, tag, msg, t);
    }

    public static void l(String tag, String msg) {
        Log.log(LogLevel.DEBUG, tag, msg, null);
    }

    public static void l(String tag, String msg, Throwable t) {
        Log.log(LogLevel.DEBUG, tag, msg, t);
    }

    /**
     * info and i both write at INFO.
     */
    public static void info(String tag, String msg) {
        Log.log(LogLevel.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.log(LogLevel.INFO, tag, msg, t);
    }

    public static void i(String tag, String msg) {
        Log.log(LogLevel.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.log(LogLevel.INFO, tag, msg, t);
    }

    /**
     * warn and w are interchangeable; both write at WARN.
     */
    public static void warn(String tag, String msg) {
        Log.log(LogLevel.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.log(LogLevel.WARN, tag, msg, t);
    }

    public static void w(String tag, String msg) {
        Log.log(LogLevel.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.log(LogLevel.WARN, tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.log(LogLevel.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.log(LogLevel.ERROR, tag, msg, t);
    }

    /**
     * The throwable's own message becomes the log message, e.g. error(tag, new IOException("disk
     * full")) logs "disk full" at ERROR with the exception; a null throwable gives a null message
     * and no throwable.
     */
    public static void error(String tag, Throwable t) {
        Log.log(LogLevel.ERROR, tag, t == null ? null : t.getMessage(), t);
    }

    public static void e(String tag, String msg) {
        Log.log(LogLevel.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.log(LogLevel.ERROR, tag, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.log(LogLevel.ERROR, tag, msg, t);
    }

    /**
     * Same as error(tag, t) but under DEFAULT_TAG, so the entry carries the tag Logger.
     */
    public static void logException(Throwable t) {
        Log.log(LogLevel.ERROR, DEFAULT_TAG, t == null ? null : t.getMessage(), t);
    }

    /**
     * Identical to error(tag, msg, t), e and logError.
     */
    public static void logException(String tag, String msg, Throwable t) {
        Log.log(LogLevel.ERROR, tag, msg, t);
    }
}
