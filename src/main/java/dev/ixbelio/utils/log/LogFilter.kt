package dev.ixbelio.utils.log

/**
 * Decides whether one log call is written.
 */
sealed class LogFilter {

    abstract fun accepts(level: LogLevel, msg: String): Boolean

    companion object {

        /**
         * Writes the call unless [disableLog] is set.
         */
        class GENERIC(val disableLog: Boolean = false) : LogFilter() {
            override fun accepts(level: LogLevel, msg: String) = !disableLog
        }
    }

    /**
     * Leaves the decision to [check], which gets the level and the message; [key] names the
     * filter.
     */
    class EXTERNAL(
        val key: String,
        val check: (level: LogLevel, msg: String) -> ExternalReturn
    ) : LogFilter() {

        enum class ExternalReturn { OK, DENY }

        override fun accepts(level: LogLevel, msg: String) = check(level, msg) == ExternalReturn.OK
    }
}
