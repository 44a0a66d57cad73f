package dev.ixbelio.utils.time

/**
 * Text forms of a time.
 */
enum class DateFormat(val pattern: String) {
    COMPLETE("yyyy-MM-dd HH:mm:ss.SSS")
}
