/*
 * Exposes log entries as LiveData and re-points it at a new DAO query whenever the level value in
 * retentionDays changes. Date-based deletes run off the main thread. The reload method swaps the
 * mediator's single current source, so logs follows one query at a time. Deletes go through the
 * single-thread executor, which is shut down when the view model is cleared.
 */
package app.logging.ui;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import de.eldelio.ntv.appframe.AppServices;
import de.eldelio.ntv.logging.repository.LogDatabase;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.logging.LogManager;

/**
 * Log entries at or above the minimum level held in retentionDays (the android.util.Log
 * priority; 3 is DEBUG). The single-thread executor runs deletes in submission order.
 */
public class LogViewModel extends AndroidViewModel {

    /**
     * Observers hold this stable object while reload replaces its upstream query, so they never
     * need to subscribe again.
     */
    private final MediatorLiveData logs = new MediatorLiveData();
    private final DefaultValueLiveData retentionDays;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final LogManager repository;
    private final LogDatabase database;
    private LiveData source;

    public LogViewModel(Application application) {
        super(application);

        // LogViewModel unboxes this value, so it must start non-null. The default is 3 (DEBUG).
        retentionDays = new DefaultValueLiveData(3);
        repository = AppServices.from(application).getLogRepository();
        database = repository.getDatabase();
        reload();
    }

    private void reload() {
        // Removing the old source first stops entries from the query at the previous level from
        // still reaching logs.
        if (source != null) {
            logs.removeSource(source);
        }
        // MediatorLiveData takes sources on the main thread only; Room runs the query itself on
        // its own executor.
        source = database.getLogDao().observeLogsByLevel((Integer)retentionDays.getValue());
        logs.addSource(source, new Observer<List>() {
            @Override
            public void onChanged(List entries) {
                logs.postValue(entries);
            }
        });
    }

    public void deleteLogsOlderThan(final int year, final int month, final int day) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Calendar cday = Calendar.getInstance();
                // Clearing wipes the current time of day, so the cutoff is midnight at the start
                // of the picked day in the default time zone. The month is zero-based as
                // DatePicker delivers it, so 2 means March.
                cday.clear();
                cday.set(Calendar.YEAR, year);
                cday.set(Calendar.MONTH, month);
                cday.set(Calendar.DAY_OF_MONTH, day);
                database.getLogDao().deleteOlderThan(cday.getTimeInMillis());
            }
        });
    }

    public LiveData getLogs() {
        return logs;
    }

    public LiveData getRetentionDays() {
        return retentionDays;
    }

    public boolean isEnabled() {
        return repository.isEnabled();
    }

    public void setRetentionDays(int days) {
        // The cast relies on the non-null start value. Only a changed value re-queries, so setting
        // 3 while 3 is held does nothing.
        if (days != ((Integer)retentionDays.getValue()).intValue()) {
            retentionDays.setValue(days);
            reload();
        }
    }

    public void setEnabled(final boolean enabled) {
        repository.setEnabled(enabled);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // shutdown lets deletes already submitted finish but refuses new ones.
        executor.shutdown();
    }
}
