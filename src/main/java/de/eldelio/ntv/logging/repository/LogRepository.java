/*
 * Owns the application's log database and the recording switch, which is persisted in shared
 * preferences. Turning recording on installs a RecordingLogInterceptor on Log so that messages are
 * also stored. Turning it off installs an interceptor that stores nothing. Inserts queue on a
 * single background thread. The repository can also install a crash handler that stores uncaught
 * exceptions.
 */
package de.eldelio.ntv.logging.repository;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.logging.NonFilteringLogInterceptor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LogRepository {

    private final SharedPreferences sharedPreferences;
    private final LogDatabase logDatabase;
    private CrashHandler crashHandler;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public LogRepository(Application application) {
        // Schema changes drop and recreate the database instead of migrating, so stored entries
        // are lost on a version change.
        logDatabase = Room.databaseBuilder(application, LogDatabase.class, "applog.db")
                .fallbackToDestructiveMigration()
                .build();
        sharedPreferences = application.getSharedPreferences("logging.preferences", Context.MODE_PRIVATE);
        // Restores the earlier choice at startup; recording stays off when the preference was
        // never set.
        if (isRecordingEnabled()) {
            enable();
        }
    }

    public boolean isRecordingEnabled() {
        return sharedPreferences.getBoolean("enabled", false);
    }

    private void enable() {
        Log.setLogInterceptor(new RecordingLogInterceptor(this));
    }

    private void disable() {
        Log.setLogInterceptor(new NonFilteringLogInterceptor());
    }

    public LogDatabase getLogDatabase() {
        return logDatabase;
    }

    /**
     * Inserts run on a single background thread in call order, so logging never waits on the
     * database. The returned future lets a caller wait for the insert.
     */
    public Future<?> add(final LogEntry logEntry) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                logDatabase.getLogDao().insert(logEntry);
            }
        });
    }

    @SuppressLint("ApplySharedPref")
    public void setRecordingEnabled(final boolean enabled) {
        // Only a real change swaps the interceptor and writes the preference.
        if (enabled != isRecordingEnabled()) {
            if (enabled) {
                enable();
            } else {
                disable();
            }
            // commit writes synchronously, so the choice is on disk before this method returns.
            sharedPreferences.edit().putBoolean("enabled", enabled).commit();
        }
    }

    public void installCrashHandler() {
        // One handler is kept, and install returns early when it is already the default, so
        // repeated calls do not chain it to itself.
        if (crashHandler == null) {
            crashHandler = new CrashHandler(this);
        }
        crashHandler.install();
    }
}
