package dev.ixbelio.utils.time

import java.time.ZonedDateTime
import java.util.TimeZone

/**
 * Holder interface for an [java.time.ZonedDateTime] object.
 * The corresponding [java.time.ZoneId] is specified via
 * the default [TimeZone]
 */
interface ZoneDateTimeHolder : LocalDateTimeHolder {
    val zoneDateTime: ZonedDateTime
        get() {
            // Reads the default zone on every access, so changing it changes the result for the
            // same local date-time.
            return ZonedDateTime.of(localDateTime, TimeZone.getDefault().toZoneId())
        }
}
