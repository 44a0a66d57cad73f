// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: debug switches and the log hook.
package de.daltalix.lib.iomb;

public final class IOLDebug {

    public interface LogListener {
        void onLog(int priority, String tag, String msg, Throwable tr);
    }

    private static LogListener logListener;
    private static boolean debugMode;

    private IOLDebug() {
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }
}
