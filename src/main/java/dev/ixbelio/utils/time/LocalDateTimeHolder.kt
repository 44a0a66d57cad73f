/*
 * Passes millis through toTime, then reads the result as wall-clock time in the JVM default zone,
 * which is looked up again on each access.
 */
package dev.ixbelio.utils.time

import dev.ixbelio.utils.time.duration.IDurationHolder
import java.time.Instant
import java.time.LocalDateTime
import java.util.TimeZone

interface LocalDateTimeHolder : IDurationHolder{

    val localDateTime: LocalDateTime
        get() {
            return LocalDateTime
                .ofInstant(Instant.ofEpochMilli(toTime(millis).millis), TimeZone.getDefault().toZoneId())!!
        }

}
