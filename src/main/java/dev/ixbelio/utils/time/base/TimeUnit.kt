package dev.ixbelio.utils.time.base

/**
 * Units of time with their length in milliseconds.
 */
enum class TimeUnit(val millis: Long) {
    MILLI(1L),
    SECOND(1_000L),
    MINUTE(60_000L),
    HOUR(3_600_000L),
    DAY(86_400_000L),
    WEEK(604_800_000L);

    companion object {
        /** Short name of [MILLI]. */
        val MS = MILLI
    }
}

/**
 * This value, counted in [unit], in milliseconds; e.g. 3L.toMillis(TimeUnit.MINUTE) is 180000.
 */
fun Long.toMillis(unit: TimeUnit): Long = this * unit.millis
