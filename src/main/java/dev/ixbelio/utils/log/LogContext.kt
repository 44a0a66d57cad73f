package dev.ixbelio.utils.log

/**
 * Message [m] and filter [f] of one log call, built up before the call is made.
 */
class LogContext(
    var m: String = "",
    var f: LogFilter = LogFilter.Companion.GENERIC()
)
