package dev.ixbelio.utils.time.duration

/**
 * This number of milliseconds as a span; the same as [milliseconds].
 */
fun Number.getMilliseconds(): IDurationEx = milliseconds
