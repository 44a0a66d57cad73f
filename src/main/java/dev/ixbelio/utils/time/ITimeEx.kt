/*
 * Derives calendar fields from an epoch-millisecond value and a time zone supplied by the
 * implementer. Each field read goes through get, which builds a fresh Calendar, so reading several
 * fields creates one Calendar per read.
 */
package dev.ixbelio.utils.time

import dev.ixbelio.utils.time.duration.IDurationEx
import dev.ixbelio.utils.time.duration.IDurationHolder
import dev.ixbelio.utils.time.zone.ITimeZoneHolder
import java.util.Calendar
import java.util.Date

@Suppress("MemberVisibilityCanBePrivate", "unused")
interface ITimeEx : IDurationEx, ITimeZoneHolder, StringConverter {

    /**
     * Built anew on each access, so changes made to the returned Calendar never reach millis.
     */
    val calendar: Calendar
        get() {
            return Calendar.getInstance(zone).apply {
                timeInMillis = millis
            }
        }

    /**
     * Shifts the instant so the Date's UTC fields read as local wall-clock time; for example,
     * millis 0 in a +02:00 zone gives a Date at 7,200,000 ms.
     */
    val date: Date
        get() {
            val zone = this.zone
            // Adds the offset in effect at this moment: raw offset, plus DST savings only while DST applies.
            val time = millis + zone.getOffset(millis)
            return Date(time)
        }

    fun get(field: Int): Int {
        return calendar.get(field)
    }

    val year: Int
        get() {
            return get(Calendar.YEAR)
        }

    val month: Int
        get() {
            return get(Calendar.MONTH)
        }

    val dayOfMonth: Int
        get() {
            return get(Calendar.DAY_OF_MONTH)
        }

    val dayOfWeek: Int
        get() {
            return get(Calendar.DAY_OF_WEEK)
        }

    val hourOfDay: Int
        get() {
            return get(Calendar.HOUR_OF_DAY)
        }

}
