package de.eldelio.ntv.appframe.systemissues;

import android.content.Context;
import android.content.Intent;

import de.eldelio.ntv.appframe.NtvApplication;

/**
 * A system setting that keeps push messages from arriving, and the settings screen that changes
 * it.
 */
public abstract class SystemIssue {

    /** Whether the setting is in the way on this device now. */
    public abstract boolean isVisible();

    /** The settings screen for the issue; null where the device has none. */
    protected abstract Intent getResolutionIntent(Context context);

    /** Opens the issue's settings screen; null where the device has none. */
    public Runnable getIssueResolutionStrategy(Context context) {
        Intent intent = getResolutionIntent(context);
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return () -> context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    protected static Context appContext() {
        return NtvApplication.getAppContext();
    }
}
