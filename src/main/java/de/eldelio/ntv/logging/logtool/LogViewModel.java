/*
 * Backs the log screen. It exposes stored entries at or above a chosen level, the current level,
 * the recording switch and date-based purging. Queries and purges run on one background executor.
 * A level change re-queries and swaps the query's LiveData source inside a MediatorLiveData, so
 * observers keep holding one stable LiveData. Sources are swapped on the main thread through a
 * Handler, because MediatorLiveData requires it. The executor is shut down when the model is
 * cleared.
 */
package de.eldelio.ntv.logging.logtool;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.logging.repository.LogDatabase;
import de.eldelio.ntv.logging.repository.LogEntry;
import de.eldelio.ntv.logging.repository.LogRepository;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogViewModel extends ViewModel {

    private final MediatorLiveData<List<LogEntry>> liveData = new MediatorLiveData<>();
    /**
     * Starts at Log.DEBUG, so entries below debug level stay hidden until the level is changed.
     */
    private final NonNullMutableLiveData<Integer> logLevelLiveData = new NonNullMutableLiveData<>(Log.DEBUG);
    /**
     * A single thread keeps reloads and purges in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LogRepository logRepository = NtvHandsetApplication.getCurrentApplication()
            .getLogRepository();
    private final LogDatabase logDatabase = logRepository.getLogDatabase();
    private LiveData<List<LogEntry>> currentSource;

    public LogViewModel() {
        reload();
    }

    private void reload() {
        // Detaches right away so results for the old level stop reaching observers while the new
        // query is prepared.
        if (currentSource != null) {
            liveData.removeSource(currentSource);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // loadLogEntries only builds the LiveData; the SELECT itself runs once the source
                // becomes active.
                final LiveData<List<LogEntry>> source = logDatabase.getLogDao()
                        .loadLogEntries(logLevelLiveData.getValue());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since a reload posted earlier may have
                        // installed a source after the first removal.
                        if (currentSource != null) {
                            liveData.removeSource(currentSource);
                        }
                        currentSource = source;
                        liveData.addSource(currentSource, new Observer<List<LogEntry>>() {
                            @Override
                            public void onChanged(final List<LogEntry> logEntries) {
                                // Forwards each result list of the current source to the
                                // mediator's own observers.
                                liveData.postValue(logEntries);
                            }
                        });
                    }
                });
            }
        });
    }

    public LiveData<List<LogEntry>> getLiveData() {
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the worker thread: already queued tasks still run, and later submissions are
        // rejected.
        executor.shutdown();
    }

    public boolean isLogRecordingEnabled() {
        return logRepository.isRecordingEnabled();
    }

    public void setLogRecordingEnabled(final boolean enabled) {
        logRepository.setRecordingEnabled(enabled);
    }

    /**
     * Deletes all entries before this date.
     *
     * @param year
     *            Year of the date chosen for deletion.
     * @param month
     *            0-based month of the year, see {@link Calendar#get(int)}
     * @param dayOfMonth
     *            the day of month where we want to delete everything before
     */
    public void deleteBefore(final int year, final int month, final int dayOfMonth) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Builds midnight at the start of the chosen day, because clear() zeroes the time
                // fields. Picking day 3 deletes entries stamped before 00:00:00.000 of day 3 in
                // the default time zone.
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.clear();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Rows strictly older than the cut-off are removed, and the table change makes the
                // current LiveData source re-query.
                logDatabase.getLogDao().purge(calendar.getTimeInMillis());
            }
        });
    }

    public LiveData<Integer> getLogLevelLiveData() {
        return logLevelLiveData;
    }

    public void setLogLevel(int logLevel) {
        // An equal level is a no-op, avoiding a redundant query; getValue is unboxed for the
        // comparison.
        if (logLevel != logLevelLiveData.getValue()) {
            logLevelLiveData.setValue(logLevel);
            reload();
        }
    }
}
