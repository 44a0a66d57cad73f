package de.eldelio.ntv.logging;

import de.eldelio.ntv.appframe.NtvApplication;

import java.util.Arrays;

/**
 * For code readability this logger class may be implemented by methods requiring log output.
 *
 * <p>Usage:</p>
 *
 * <pre>
 * public class SampleActivity extends NtvActivity {
 *
 *     private static final NtvLogger LOG = new NtvLogger(SampleActivity.class.getSimpleName());
 *
 *     {@literal @}Override
 *     protected void onCreateDependencyInjectionInitialization() {
 *         // [my code here]
 *         LOG.logCurrentMethod();
 *     }
 * }
 * </pre>
 */
public class NtvLogger {

    private final String tag;

    public NtvLogger(final String tag) {
        this.tag = tag;
    }

    /**
     * <p>Logs the current method name and parameters in a condensed way.</p>
     *
     * <p><strong>Hint:</strong> This logger should only be used in debug mode. Outside of debug
     * mode the method name is not collected.</p>
     *
     * @param params
     *            parameters of the current method to log
     */
    public void logCurrentMethod(Object ...params) {
        // The depth is a fixed frame index, so adding or removing a call between here and
        // getStackTrace shifts which method name is reported.
        Log.d(tag, condenseMethod(getCurrentMethodName(4), params));
    }

    /**
     * Example: condenseMethod("onCreate", 1, null) gives "onCreate[1, null]"; with no params it
     * gives "onCreate[]".
     */
    public static String condenseMethod(String methodName, Object ...params) {
        return methodName + Arrays.toString(params);
    }

    /**
     * Returns an empty string outside debug mode, and a placeholder when the depth lies beyond the
     * stack trace.
     */
    public static String getCurrentMethodName(final int depth) {
        if (NtvApplication.getCurrentApplication().isDebugMode()) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            return depth < stackTrace.length ? stackTrace[depth].getMethodName() : "method name unknown";
        } else {
            return "";
        }
    }
}
