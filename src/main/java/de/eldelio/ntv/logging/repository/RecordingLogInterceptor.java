/*
 * Stores every log call as a database entry, timestamped at call time, then answers like
 * NonFilteringLogInterceptor. The insert is only queued, so log calls do not wait for the
 * database.
 */
package de.eldelio.ntv.logging.repository;

import de.eldelio.ntv.logging.LogLevel;
import de.eldelio.ntv.logging.NonFilteringLogInterceptor;

public class RecordingLogInterceptor extends NonFilteringLogInterceptor {

    private final LogRepository logRepository;

    public RecordingLogInterceptor(final LogRepository logRepository) {
        this.logRepository = logRepository;
    }

    @Override
    public boolean log(final LogLevel logLevel, final String tag, final String msg, final Throwable tr) {
        LogEntry entry = new LogEntry(System.currentTimeMillis(), logLevel.logConstant, tag, msg, tr);
        // The returned future is not awaited, so storage failures do not reach the logging caller.
        logRepository.add(entry);
        return super.log(logLevel, tag, msg, tr);
    }
}
