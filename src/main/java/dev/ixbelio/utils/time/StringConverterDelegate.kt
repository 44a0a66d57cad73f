/*
 * Turns epoch milliseconds into text by one DateFormat pattern in a given zone, with a fresh
 * US-locale formatter per call.
 */
package dev.ixbelio.utils.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats epoch milliseconds as text.
 */
object StringConverterDelegate {

    fun formatTime(format: DateFormat, millis: Long, zone: TimeZone): String =
        SimpleDateFormat(format.pattern, Locale.US).apply { timeZone = zone }.format(Date(millis))
}
