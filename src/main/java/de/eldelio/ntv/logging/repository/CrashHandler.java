package de.eldelio.ntv.logging.repository;

import de.eldelio.ntv.logging.LogLevel;

import java.util.concurrent.ExecutionException;

/**
 * <p>A {@link Thread.UncaughtExceptionHandler} that logs crashes and forwards to the previous
 * exception handler.</p>
 *
 * <p>A crash handler should be installed early in the application lifecycle. The {@link
 * #install()} method preserves the previous handler finally triggering it. This helps to
 * multiplex handling of uncaught exceptions.</p>
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final LogRepository logRepository;
    private Thread.UncaughtExceptionHandler previousExceptionHandler;

    public CrashHandler(final LogRepository logRepository) {
        this.logRepository = logRepository;
    }

    public void install() {
        Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Returns early when already installed, so repeated calls never make this handler its own
        // predecessor and loop.
        if (currentExceptionHandler == this) {
            return;
        }
        previousExceptionHandler = currentExceptionHandler;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        // Logged at ASSERT level, and the queued insert is awaited before the previous handler
        // runs, since that handler may end the process.
        try {
            logRepository.add(new LogEntry(System.currentTimeMillis(), LogLevel.ASSERT.logConstant,
                    CrashHandler.class.getSimpleName(), "Uncaught exception", e)).get();
        } catch (InterruptedException | ExecutionException ignored) {
            // The previous handler still runs when the entry could not be stored.
        }

        if (previousExceptionHandler != null) {
            previousExceptionHandler.uncaughtException(t, e);
        }
    }
}
