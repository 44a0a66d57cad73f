package dev.ixbelio.utils.log

import de.eldelio.ntv.logging.Log as AppLog
import de.eldelio.ntv.logging.LogLevel as AppLogLevel

/**
 * Logger of the toolkit. The tag is the simple name of the calling class; a call without a
 * message logs the calling method, e.g. "onAdTagLoaded()". Calls below [logLevel] or refused by
 * their [LogFilter] are dropped; the rest go to the app's log.
 */
object Log {

    var logLevel: LogLevel = LogLevel.DEBUG

    fun v(msg: Any? = null, filter: LogFilter? = null) = log(LogLevel.VERBOSE, msg, filter)

    fun d(msg: Any? = null, filter: LogFilter? = null) = log(LogLevel.DEBUG, msg, filter)

    fun i(msg: Any? = null, filter: LogFilter? = null) = log(LogLevel.INFO, msg, filter)

    fun w(msg: Any? = null, filter: LogFilter? = null) = log(LogLevel.WARNING, msg, filter)

    fun e(msg: Any? = null, filter: LogFilter? = null) = log(LogLevel.EXCEPTION, msg, filter)

    private fun log(level: LogLevel, msg: Any?, filter: LogFilter?) {
        if (level < logLevel) return
        val caller = Throwable().stackTrace.firstOrNull { it.className != Log::class.java.name }
        val text = when (msg) {
            null -> "${caller?.methodName}()"
            is Throwable -> msg.toString()
            else -> msg.toString()
        }
        if (filter != null && !filter.accepts(level, text)) return
        val tag = caller?.className?.substringAfterLast('.')?.substringBefore('$') ?: "Log"
        AppLog.log(AppLogLevel.byLogConstant(level.priority), tag, text, msg as? Throwable)
    }
}
