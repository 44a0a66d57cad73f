// Stand-in for the Open Measurement SDK partner build used by the video ad core, which no registry serves:
// it keeps whether it was activated and measures nothing.
package com.iab.omid.library.smartcliptv;

import android.content.Context;

public final class Omid {

    private static volatile boolean active;

    private Omid() {
    }

    public static String getVersion() {
        return "1.3-standin";
    }

    public static void activate(Context context) {
        active = context != null;
    }

    public static boolean isActive() {
        return active;
    }

    public static void updateLastActivity() {
    }
}
