@file:JvmName("TimeExKt")

package dev.ixbelio.utils.time

import dev.ixbelio.utils.time.base.TimeUnit
import dev.ixbelio.utils.time.duration.IDurationHolder

/**
 * Creates a [TimeEx] instance using the current [Number].
 * If a [unit] is defined the time of this number will be converted
 * before it's used to create the [TimeEx] object.
 */
@JvmOverloads
fun Number.toTime(unit: TimeUnit = TimeUnit.MS): TimeEx {
    return TimeEx(this, unit)
}

/**
 * The duration's millis are taken as epoch millis in the default zone.
 */
val IDurationHolder.time: ITimeEx
    get() {
        return millis.toTime()
    }
