package dev.ixbelio.utils.time.progression

import dev.ixbelio.utils.time.ITimeEx
import dev.ixbelio.utils.time.TimeEx
import dev.ixbelio.utils.time.duration.DurationEx
import dev.ixbelio.utils.time.duration.IDurationEx

/**
 * The times from the start of [range] up to its end, [step] apart; the times keep the zone of the
 * start.
 */
class TimeExProgression(val range: ClosedRange<ITimeEx>, val step: IDurationEx) : Iterable<ITimeEx> {

    init {
        require(step.millis > 0) { "Step must be positive, was $step" }
    }

    override fun iterator(): Iterator<ITimeEx> = iterator {
        var millis = range.start.millis
        while (millis <= range.endInclusive.millis) {
            yield(TimeEx(millis, range.start.zone))
            millis += step.millis
        }
    }
}

/**
 * The spans from the start of [range] up to its end, [step] apart.
 */
class DurationExProgression(val range: ClosedRange<IDurationEx>, val step: IDurationEx) : Iterable<IDurationEx> {

    init {
        require(step.millis > 0) { "Step must be positive, was $step" }
    }

    override fun iterator(): Iterator<IDurationEx> = iterator {
        var millis = range.start.millis
        while (millis <= range.endInclusive.millis) {
            yield(DurationEx(millis))
            millis += step.millis
        }
    }
}

fun step(range: ClosedRange<ITimeEx>, step: IDurationEx) = TimeExProgression(range, step)

@JvmName("stepDurations")
fun step(range: ClosedRange<IDurationEx>, step: IDurationEx) = DurationExProgression(range, step)
