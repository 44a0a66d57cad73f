package dev.ixbelio.utils.log

/**
 * Log levels in ascending severity; [short] is the one-letter mark of a log line.
 */
enum class LogLevel(val short: String, internal val priority: Int) {
    VERBOSE("V", android.util.Log.VERBOSE),
    DEBUG("D", android.util.Log.DEBUG),
    INFO("I", android.util.Log.INFO),
    WARNING("W", android.util.Log.WARN),
    EXCEPTION("E", android.util.Log.ERROR)
}
