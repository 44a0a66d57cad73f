package dev.ixbelio.utils.time

/**
 * The times from this one up to [that].
 */
operator fun ITimeEx.rangeTo(that: ITimeEx): ClosedRange<ITimeEx> = object : ClosedRange<ITimeEx> {
    override val start: ITimeEx = this@rangeTo
    override val endInclusive: ITimeEx = that
    override fun toString() = "$start..$endInclusive"
}

/**
 * The time [millis] milliseconds after the epoch, in the default zone.
 */
fun toTime(millis: Number): TimeEx = TimeEx(millis.toLong())
