package dev.ixbelio.utils.time.duration

/**
 * Holds a span or a point of time in milliseconds.
 */
interface IDurationHolder {
    val millis: Long
}
