package dev.ixbelio.utils.time

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Reads times written in one of the [DateFormat]s.
 */
open class TimeParseHelper {

    /**
     * Epoch milliseconds of [source] read in [zone]; text in none of the formats throws.
     */
    fun stringToMillis(source: String, zone: TimeZone): Long {
        for (format in DateFormat.values()) {
            val parser = SimpleDateFormat(format.pattern, Locale.US).apply {
                timeZone = zone
                isLenient = false
            }
            try {
                return parser.parse(source)!!.time
            } catch (e: ParseException) {
                // next format
            }
        }
        throw IllegalArgumentException("Unknown time format: $source")
    }
}
