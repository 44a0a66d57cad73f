package dev.ixbelio.utils.time.duration

/**
 * A span of time in milliseconds; spans compare by length.
 */
interface IDurationEx : IDurationHolder, Comparable<IDurationEx> {

    val notZero: Boolean
        get() = millis != 0L

    override fun compareTo(other: IDurationEx): Int = millis.compareTo(other.millis)
}
