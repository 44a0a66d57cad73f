/*
 * Formats the holder's millis as text in its own time zone through StringConverterDelegate, using
 * COMPLETE unless another format is given.
 */
package dev.ixbelio.utils.time

import dev.ixbelio.utils.time.duration.IDurationHolder
import dev.ixbelio.utils.time.zone.ITimeZoneHolder

interface StringConverter : IDurationHolder, ITimeZoneHolder {

    fun formatTime(format: DateFormat = DateFormat.COMPLETE): String {
        return StringConverterDelegate.formatTime(format, millis, zone)
    }

}
