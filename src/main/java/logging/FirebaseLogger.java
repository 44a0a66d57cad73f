/*
 * One shared instance passes each message to Logger at the level its method names, always under
 * the same tag, so these messages take the same path as every other Logger call.
 */
package logging;

/**
 * Logger of the Firebase bridge; its messages carry the tag "FirebaseCrashlytics".
 */
public final class FirebaseLogger {

    /**
     * Built once at class load; getLogger returns this instance.
     */
    private static final FirebaseLogger INSTANCE = new FirebaseLogger("FirebaseCrashlytics");

    private final String tag;

    private FirebaseLogger(String tag) {
        this.tag = tag;
    }

    public static FirebaseLogger getLogger() {
        return INSTANCE;
    }

    public void verbose(String msg) {
        Logger.verbose(tag, msg);
    }

    public void debug(String msg) {
        Logger.debug(tag, msg);
    }

    public void warn(String msg) {
        Logger.warn(tag, msg);
    }

    public void warn(String msg, Throwable t) {
        Logger.warn(tag, msg, t);
    }
}
