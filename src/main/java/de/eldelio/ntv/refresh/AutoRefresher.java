/*
 * Schedules onAutoRefresh calls on a shared ScheduledThreadPoolExecutor, posting them to the UI
 * thread when the target is an Activity. isAutoRefreshEnabled is false here, so only single
 * delayed runs are scheduled; an override returning true gets fixed-rate runs every
 * refreshPeriodMillis. lastUpdateTime sets the delay of the next start. It is updated by each run
 * and by updateAutoRefreshTime, and it survives Bundle save and restore.
 */
package de.eldelio.ntv.refresh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AutoRefresher {
    private static final String TAG = Tag.of(AutoRefresher.class);

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final int DEFAULT_REFRESH_INTERVAL_MILLIS = 5 * 60 * 1000;
    private static final String KEY_LAST_UPDATE_TIME = "AutoRefresher_Last_Update_Time";
    private ScheduledFuture<?> scheduledFuture;
    private Runnable runnable;
    private AutoRefreshable autoRefreshable;
    private int refreshPeriodMillis = DEFAULT_REFRESH_INTERVAL_MILLIS;
    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
    /**
     * Null means no refresh has happened yet, which gives a zero start delay.
     */
    private Long lastUpdateTime = null;
    private Context context;
    private final List<AutoRefresher> registered = new ArrayList<>();

    /**
     * A refresher of nothing that holds the refreshers {@link #register registered} with it, so
     * one call stops them all.
     */
    public AutoRefresher() {
    }

    public AutoRefresher(AutoRefreshable autoRefreshable, ScheduledThreadPoolExecutor scheduledThreadPoolExecutor, Context context) {
        this.autoRefreshable = autoRefreshable;
        this.scheduledThreadPoolExecutor = scheduledThreadPoolExecutor;
        this.context = context.getApplicationContext();
        // Builds the runnable; a refresher made with the no-arg constructor has none, so its start
        // does nothing.
        setAutoRefreshable(autoRefreshable);

        this.scheduledFuture = null;
    }

    public <T extends AutoRefresher> T register(T autoRefresher) {
        registered.add(autoRefresher);
        return autoRefresher;
    }

    /** Stops this refresher and the ones registered with it. */
    public void stopAll() {
        stop();
        for (AutoRefresher autoRefresher : registered) {
            autoRefresher.stop();
        }
    }

    public void setAutoRefreshable(AutoRefreshable autoRefreshable) {
        this.autoRefreshable = autoRefreshable;

        if (autoRefreshable instanceof Activity) {
            // The Activity wrapper reuses NonActivityRunnable, so the timestamp update and
            // callback both run on the UI thread.
            runnable = new ActivityRunnable((Activity) autoRefreshable, new NonActivityRunnable());
        } else {
            runnable = new NonActivityRunnable();
        }
    }

    public void start() {
        start(getMillisToNextUpdate());
    }

    /**
     * While disabled, a non-zero delay after a known update is skipped. Example: last update 2
     * minutes ago with a 5-minute period gives start() a 180000 ms delay, so nothing is scheduled;
     * start(0) runs at once. A still-pending future is never replaced.
     */
    public void start(long initialDelay) {
        if (runnable != null &&
                (initialDelay == 0 || lastUpdateTime == null || this.isAutoRefreshEnabled())) {
            if (scheduledFuture == null || scheduledFuture.isDone()) {
                if (this.isAutoRefreshEnabled()) {
                    scheduledFuture = scheduledThreadPoolExecutor.scheduleAtFixedRate(runnable, initialDelay, refreshPeriodMillis, TimeUnit.MILLISECONDS);
                } else {
                    scheduledFuture = scheduledThreadPoolExecutor.schedule(runnable, initialDelay, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    public void stop() {
        if (scheduledFuture != null) {
            // cancel(true) may interrupt a refresh that is already running.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    private long getMillisToNextUpdate() {
        if (lastUpdateTime == null) {
            return 0;
        } else {
            // Example: last update at T with 300000 ms period, now T+120000, gives 180000; an
            // overdue time gives 0.
            return Math.max(0, (lastUpdateTime + refreshPeriodMillis) - System.currentTimeMillis());
        }
    }

    public int getRefreshPeriodMillis() {
        return refreshPeriodMillis;
    }

    public void setRefreshPeriodMillis(int periodMillis) {
        // Takes effect only at the next scheduling; a running fixed-rate future keeps its old
        // period.
        this.refreshPeriodMillis = periodMillis;
    }

    private void updateLastUpdateTime() {
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Reschedules only while a future is pending, pushing the next run a full period past now. The
     * disabled branch schedules directly because start() would skip that non-zero delay once
     * lastUpdateTime is set.
     */
    public void updateAutoRefreshTime() {
        updateLastUpdateTime();

        if (this.scheduledFuture != null && !this.scheduledFuture.isDone()) {
            stop();
            if (this.isAutoRefreshEnabled()) {
                start();
            } else {
                scheduledFuture = scheduledThreadPoolExecutor.schedule(runnable, getMillisToNextUpdate(), TimeUnit.MILLISECONDS);
            }
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        // -1 marks an absent value, so a saved -1 also restores as null.
        lastUpdateTime = savedInstanceState.getLong(KEY_LAST_UPDATE_TIME, -1);
        if (lastUpdateTime == -1) {
            lastUpdateTime = null;
        }
    }

    public void saveInstanceState(Bundle outState) {
        // Nothing is written before the first refresh, so restoring yields null.
        if (lastUpdateTime != null) {
            outState.putLong(KEY_LAST_UPDATE_TIME, lastUpdateTime);
        }
    }

    private class NonActivityRunnable implements Runnable {
        @Override
        public void run() {
            if (autoRefreshable != null) {
                // The time is recorded before the callback, so a throwing onAutoRefresh still
                // counts as an update.
                updateLastUpdateTime();

                Log.v(TAG, "triggering auto refresh");
                autoRefreshable.onAutoRefresh();
            }
        }
    }

    private class ActivityRunnable implements Runnable {
        Activity activity;
        Runnable runnable;

        private ActivityRunnable(Activity activity, Runnable runnable) {
            this.activity = activity;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // Only posts the work, so the executor thread returns at once.
            activity.runOnUiThread(runnable);
        }
    }

    protected boolean isAutoRefreshEnabled() {
        return false;
    }
}
