/*
 * Accepts every log call: returns true without looking at any argument.
 */
package de.eldelio.ntv.logging;

public class NonFilteringLogInterceptor implements LogInterceptor {

    @Override
    public boolean log(final LogLevel level, final String tag, final String msg, final Throwable tr) {
        return true;
    }
}
