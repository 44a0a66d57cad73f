package app.logging;

import de.eldelio.ntv.logging.LogLevel;

import java.util.concurrent.ExecutionException;

/**
 * Default uncaught-exception handler that stores the crash as a log entry and then passes it to
 * the handler it replaced.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler previousHandler;
	private final LogManager logManager;

	public CrashHandler(LogManager logManager) {
		this.logManager = logManager;
	}

	public void install() {
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second install would record itself as the previous handler, and
		// every crash would recurse until the stack overflows.
		if(defaultHandler == this) return;

		previousHandler = defaultHandler;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Always stored at ASSERT level under this class's name, whatever the thread.
		final LogEntry logEntry = new LogEntry(System.currentTimeMillis(), LogLevel.ASSERT.logConstant, CrashHandler.class.getSimpleName(), "Uncaught exception", e);
		// The insert is awaited, since the earlier handler may end the process.
		try {
			logManager.persist(logEntry).get();
		} catch (InterruptedException | ExecutionException ignored) {
			// The earlier handler still runs when the entry could not be stored.
		}
		// With no earlier handler, the exception ends here once it is stored.
		if (previousHandler != null) {
			previousHandler.uncaughtException(t, e);
		}
	}

}
