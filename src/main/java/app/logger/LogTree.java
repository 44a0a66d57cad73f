package app.logger;

import de.eldelio.ntv.logging.LogInterceptor;
import de.eldelio.ntv.logging.LogLevel;

/**
 * The plain tree planted into {@link logging.Logger}: it stores nothing and lets every call
 * through to the system log. Subclasses add behaviour, e.g. recording for the log tool.
 */
public class LogTree implements LogInterceptor {

    @Override
    public boolean log(LogLevel level, String tag, String message, Throwable t) {
        return true;
    }
}
