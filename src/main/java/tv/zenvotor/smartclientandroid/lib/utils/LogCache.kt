/*
 * Keeps recent log messages in a bounded queue per level and pushes a merged, time-sorted,
 * HTML-colored list to listeners after each addition. addMsg stores a message on a coroutine, then
 * rebuilds the list under the same lock on cache. Any change to logLevel clears every queue.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogLevel
import dev.ixbelio.utils.misc.FiFo
import dev.ixbelio.utils.time.ITimeEx
import dev.ixbelio.utils.time.toTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.properties.Delegates

/**
 * Keeps the latest log messages per level and notifies listeners with HTML formatted lines.
 */
object LogCache {

    private const val MAX_MESSAGES_PER_LEVEL = 128

    private val scope = DefaultCoroutineScope(LogCache::class.java.simpleName)
    private val cache = HashMap<LogLevel, FiFo<Pair<ITimeEx, String>>>()

    val listener = ArrayList<(List<String>) -> Unit>()

    init {
        // Fills every level with a queue up front, since addMsg uses a null-safe put.
        reset()
    }

    /**
     * Observable fires on every assignment, so even setting the same level clears all messages.
     */
    var logLevel: LogLevel by Delegates.observable(Log.logLevel) { _, _, _ ->
        reset()
    }

    private fun getColor(level: LogLevel) = when (level) {
        LogLevel.VERBOSE -> "#4169E1"
        LogLevel.DEBUG -> "#6B8E23"
        LogLevel.INFO -> "#FF8C00"
        LogLevel.WARNING -> "#FF0000"
        LogLevel.EXCEPTION -> "#FF00FF"
    }

    fun addMsg(level: LogLevel, msg: String, timestamp: Long = System.currentTimeMillis()) = scope.launchEx{
        synchronized(cache) {
            cache[level]?.put(timestamp.toTime() to msg)
            // Taken inside the lock so listeners get a consistent snapshot; they are invoked after
            // the lock is released.
            getMessagesFormatted()
        }.let { msgs -> listener.forEach { it.invoke(msgs) } }
    }.asUnit()

    fun getMessagesFormatted(): List<String> = synchronized(cache) { cache.asSequence().filter {
        // Comparison uses the enum's ordinal order.
        it.key >= logLevel
    }.map {
        it.value.map { item -> Triple(it.key, item.first, item.second) }
    }.flatten().sortedBy {
        it.second
    }.map{
        "<font color=\"${getColor(it.first)}\">${SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(Date(it.second.millis))} ${it.first.short}: ${it.third}</font>"
    }.toList() }

    fun reset() = synchronized(cache) {
        cache.clear()
        LogLevel.values().forEach { cache[it] = FiFo(MAX_MESSAGES_PER_LEVEL) }
    }
}
