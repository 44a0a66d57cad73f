package de.eldelio.ntv.main;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.NtvApplication;
import de.syvovio.appframe.PlayFeedbackFlow;

/**
 * Asks the reader for a rating of the app, now and then: once asked, not again for 90 days.
 */
public final class FeedbackPopup {

    /**
     * The way the rating is asked for.
     */
    public interface FeedbackFlow {
        /** Whether the reader may be asked now. */
        boolean isPending();

        void start(Activity activity, FeedbackListener listener);

        interface FeedbackListener {
            /** @param completed true when the flow ran to its end */
            void onResult(boolean completed);
        }
    }

    private static final long BLOCK_AFTER_ASKING_MILLIS = TimeUnit.DAYS.toMillis(90);

    private FeedbackPopup() {
    }

    private static FeedbackFlow flow(NtvApplication application) {
        return new PlayFeedbackFlow(application);
    }

    public static boolean shouldShow(NtvApplication application) {
        return flow(application).isPending();
    }

    public static boolean isPending() {
        return shouldShow(NtvApplication.getCurrentApplication());
    }

    /**
     * Whatever the outcome, the reader is not asked again before the blocking time has passed.
     */
    public static void show(Activity activity) {
        if (activity == null) {
            return;
        }
        final NtvApplication application = NtvApplication.getCurrentApplication();
        flow(application).start(activity, completed -> PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putLong(application.getString(R.string.preferenceKeyFeedbackBlockedUntil), System.currentTimeMillis() + BLOCK_AFTER_ASKING_MILLIS)
                .apply());
    }

    public static void startIfPending(Activity activity) {
        if (isPending()) {
            show(activity);
        }
    }
}
