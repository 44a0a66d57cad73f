/*
 * Time helpers: ticks steps a closed range by the interval multiplied by count, and delay suspends
 * the coroutine for a duration's millis.
 */
package dev.ixbelio.utils.time

import dev.ixbelio.utils.time.base.times
import dev.ixbelio.utils.time.duration.IDurationEx
import dev.ixbelio.utils.time.progression.DurationExProgression
import dev.ixbelio.utils.time.progression.TimeExProgression
import dev.ixbelio.utils.time.progression.step

/**
 * With a one-hour interval and count 3, the progression steps every three hours from start.
 */
fun ClosedRange<ITimeEx>.ticks(interval: IDurationEx, count: Int = 1): TimeExProgression {
    return step(this.start..this.endInclusive, interval * count)
}

fun ClosedRange<IDurationEx>.ticks(interval: IDurationEx, count: Int = 1): DurationExProgression {
    return step(this.start..this.endInclusive, interval * count)
}

suspend fun delay(time: IDurationEx) {
    return kotlinx.coroutines.delay(time.millis)
}
