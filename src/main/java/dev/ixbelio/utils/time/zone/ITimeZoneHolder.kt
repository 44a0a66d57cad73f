package dev.ixbelio.utils.time.zone

import java.util.TimeZone

/**
 * Holds the time zone a time is shown in.
 */
interface ITimeZoneHolder {
    val zone: TimeZone
}
