/*
 * Owns the log database, its settings and a single background writer. While the "enabled"
 * preference is true, a LoggingTree is planted so each log call is stored; turning it off swaps
 * back to a plain LogTree. The crash handler is created here and shares the same persist path.
 */
package app.logging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import de.eldelio.ntv.logging.repository.LogDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.logger.LogTree;
import logging.Logger;

public class LogManager {

	private final LogDatabase database;
	private final SharedPreferences preferences;
	private CrashHandler uncaughtHandler;

	/**
	 * One worker thread runs inserts one at a time, in the order they were submitted, and keeps
	 * them off the caller's thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public LogManager(Application application) {
		database = Room.databaseBuilder(application, LogDatabase.class, "applog.db").fallbackToDestructiveMigration().build();
		preferences = application.getSharedPreferences("logging.preferences", Context.MODE_PRIVATE);
		// The stored switch is read at startup, so capture stays on across restarts once enabled.
		if (isEnabled()) plantTree();
	}

	private void uninstallTree() {
		Logger.setTree(new LogTree());
	}

	private void plantTree() {
		Logger.setTree(new LoggingTree(this));
	}

	public Future<?> persist(final LogEntry logEntry) {
		return executor.submit(new Runnable() {
			@Override
			public void run() {
				database.logDao().insert(logEntry);
			}
		});
	}

	public LogDatabase getDatabase() {
		return database;
	}

	public void installUncaughtHandler() {
		// One CrashHandler is reused, so its own check sees it is already the default and a repeat
		// install does nothing.
		if(uncaughtHandler == null) {
			uncaughtHandler = new CrashHandler(this);
		}
		uncaughtHandler.install();
	}

	public boolean isEnabled() {
		return preferences.getBoolean("enabled", false);
	}

	public void setEnabled(boolean enabled) {
		// Acting only on a real change stops repeated calls from planting a new tree each time.
		if(enabled != isEnabled()) {
			if (enabled) {
				plantTree();
			} else {
				uninstallTree();
			}
			// commit writes the preference synchronously before returning.
			preferences.edit().putBoolean("enabled", enabled).commit();
		}
	}
}
