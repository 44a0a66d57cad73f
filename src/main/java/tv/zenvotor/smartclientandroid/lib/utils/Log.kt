package tv.zenvotor.smartclientandroid.lib.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import dev.ixbelio.utils.log.Log as ToolkitLog
import dev.ixbelio.utils.log.LogLevel as ToolkitLogLevel

/**
 * The SDK's log switch: debuggable apps log from DEBUG on, others only warnings and errors.
 */
object Log {

    enum class LogLevel(internal val level: ToolkitLogLevel) {
        VERBOSE(ToolkitLogLevel.VERBOSE),
        DEBUG(ToolkitLogLevel.DEBUG),
        INFO(ToolkitLogLevel.INFO),
        WARNING(ToolkitLogLevel.WARNING),
        ERROR(ToolkitLogLevel.EXCEPTION),
    }

    private var initialized = false

    /**
     * Sets the level from the app's debuggable flag, once; a level set before stays.
     */
    fun initialize(context: Context) {
        if (initialized) return
        initialized = true
        val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        ToolkitLog.logLevel = if (debuggable) ToolkitLogLevel.DEBUG else ToolkitLogLevel.WARNING
    }

    fun setLogLevel(level: LogLevel) {
        initialized = true
        ToolkitLog.logLevel = level.level
    }
}
