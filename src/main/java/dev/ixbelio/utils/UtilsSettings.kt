package dev.ixbelio.utils

/**
 * Defaults of the error handling in the coroutine builders and the JSON converter.
 */
object UtilsSettings {

    /** Exceptions caught by the builders are printed to the console. */
    var PRINT_EXCEPTIONS: Boolean = false

    /** Exceptions caught by the builders are written to the log, see logToFile. */
    var LOG_EXCEPTIONS: Boolean = true
}
