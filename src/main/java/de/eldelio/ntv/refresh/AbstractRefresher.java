package de.eldelio.ntv.refresh;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import de.eldelio.ntv.appframe.NtvApplication;

/**
 * An {@link AutoRefresher} on the app's context; subclasses that return true from
 * isAutoRefreshEnabled refresh periodically.
 */
public class AbstractRefresher extends AutoRefresher {
    public AbstractRefresher(AutoRefreshable autoRefreshable, ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {
        super(autoRefreshable, scheduledThreadPoolExecutor, NtvApplication.getAppContext());
    }
}
