// Stand-in for the Chartbeat Android SDK, which no registry serves: keeps the current view and sends nothing.
package com.chartbeat.androidsdk;

import android.content.Context;

import java.util.List;

public final class Tracker {

    private static String accountId;
    private static String currentViewId;

    private Tracker() {
    }

    public static void setupTracker(String accountId, String domain, Context context) {
        Tracker.accountId = accountId;
    }

    public static void stopTracker() {
        accountId = null;
        currentViewId = null;
    }

    public static void setAppReferrer(String referrer) {
    }

    public static void setPushReferrer(String referrer) {
    }

    /**
     * Only remembers the view; the Chartbeat SDK reports tracked views, while this stub sends
     * nothing.
     */
    public static void trackView(Context context, String viewId, String title) {
        if (accountId != null) {
            currentViewId = viewId;
        }
    }

    public static void setAuthors(List<String> authors) {
    }

    public static void setSections(List<String> sections) {
    }

    public static void userInteracted() {
    }

    public static void userLeftView(String viewId) {
        if (viewId != null && viewId.equals(currentViewId)) {
            currentViewId = null;
        }
    }
}
