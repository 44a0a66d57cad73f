package de.eldelio.ntv.logging;

/**
 * Intercepts log calls to achieve custom logging behavior.
 *
 * <p> Implementations can report into other systems, e.g. store the messages into the internal
 * database.
 */
public interface LogInterceptor {

    /**
     * Log a message.
     *
     * @param level
     *          Indicates the severity or nature of the message.
     * @param tag
     *          Originating location, e.g. class, fragment, etc.
     * @param msg
     *          The actual message.
     * @param tr
     *          An exception to log.
     */
    boolean log(LogLevel level, String tag, String msg, Throwable tr);
}
