package tv.zenvotor.smartclientcore

import android.util.Log

/**
 * Where a log line comes from: the native library or the JavaScript core.
 */
enum class LOG_LEVEL {
    LIBRARY,
    JS,
}

/**
 * Debug output of the core. Setup copies GlobalConfig.debug into it.
 */
var coreDebug: Boolean = false
    internal set

/**
 * Builds and writes the message only while coreDebug is on.
 */
internal inline fun log(level: LOG_LEVEL, message: () -> String) {
    if (coreDebug) {
        Log.d("SmartClientCore.${level.name}", message())
    }
}
