package dev.ixbelio.utils.time.base

import dev.ixbelio.utils.time.duration.DurationEx
import dev.ixbelio.utils.time.duration.IDurationEx

/**
 * The span shortened by [millis] milliseconds; the result may be negative.
 */
operator fun IDurationEx.minus(millis: Number): IDurationEx = DurationEx(this.millis - millis.toLong())

operator fun IDurationEx.minus(other: IDurationEx): IDurationEx = DurationEx(millis - other.millis)

operator fun IDurationEx.plus(other: IDurationEx): IDurationEx = DurationEx(millis + other.millis)

/**
 * The span repeated [factor] times, e.g. 5 min * 3 is 15 min.
 */
operator fun IDurationEx.times(factor: Number): IDurationEx = DurationEx((millis * factor.toDouble()).toLong())
