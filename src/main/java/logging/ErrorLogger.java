package logging;

/**
 * Logs errors, see {@link Logger#error(String, String, Throwable)}.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void error(String tag, String msg, Throwable t) {
        Logger.error(tag, msg, t);
    }
}
