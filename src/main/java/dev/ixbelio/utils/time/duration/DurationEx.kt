package dev.ixbelio.utils.time.duration

import dev.ixbelio.utils.time.base.TimeUnit
import dev.ixbelio.utils.time.base.toMillis

/**
 * A span of time of [millis] milliseconds.
 */
open class DurationEx(override val millis: Long) : IDurationEx {

    override fun equals(other: Any?) = other is DurationEx && other.millis == millis

    override fun hashCode() = millis.hashCode()

    override fun toString() = "${millis}ms"
}

/**
 * This number as a span in [unit], e.g. 5.toDuration(TimeUnit.SECOND) is 5000 ms.
 */
@JvmOverloads
fun Number.toDuration(unit: TimeUnit = TimeUnit.MILLI): IDurationEx = DurationEx(toLong().toMillis(unit))

/**
 * This number of milliseconds as a span.
 */
val Number.milliseconds: IDurationEx
    get() = toDuration(TimeUnit.MILLI)
