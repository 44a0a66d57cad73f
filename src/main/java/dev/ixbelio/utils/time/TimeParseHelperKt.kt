@file:JvmName("TimeParseHelperKt")

package dev.ixbelio.utils.time

/**
 * Creates a [TimeEx] object using the [TimeEx.stringToMillis] method.
 */
fun String.parse(): TimeEx {
    // Always parses against the default time zone.
    return TimeEx(this)
}
