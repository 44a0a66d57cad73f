/*
 * Wraps an epoch-millisecond instant together with a time zone; each secondary constructor
 * converts its input (number with unit, string or Date) to milliseconds and delegates to the
 * primary one.
 */
package dev.ixbelio.utils.time

import dev.ixbelio.utils.time.base.TimeUnit
import dev.ixbelio.utils.time.base.toMillis
import java.util.Date
import java.util.TimeZone

open class TimeEx(
    override val millis: Long = System.currentTimeMillis(),
    override val zone: TimeZone = TimeZone.getDefault()
) : ITimeEx {

    /**
     * The value is truncated with toLong before unit conversion, so 1.9 becomes 1.
     */
    constructor(
        value: Number,
        timeUnit: TimeUnit = TimeUnit.MS,
        timeZone: TimeZone = TimeZone.getDefault()
    ) : this(
        value.toLong().toMillis(timeUnit),
        timeZone
    )

    constructor(source: String, timeZone: TimeZone = TimeZone.getDefault()) : this(
        stringToMillis(source, timeZone),
        timeZone
    )

    constructor(date: Date, timeZone: TimeZone = TimeZone.getDefault()) : this(date.time, timeZone)

    /**
     * Any ITimeEx with the same millis and zone counts as equal, whatever its concrete class.
     */
    override fun equals(other: Any?): Boolean {
        return other is ITimeEx
                && millis == other.millis
                && zone == other.zone
    }

    override fun hashCode(): Int {
        return millis.hashCode() + zone.hashCode()
    }

    override fun toString(): String {
        return "${formatTime(DateFormat.COMPLETE)}"
    }

    companion object : TimeParseHelper()
}
