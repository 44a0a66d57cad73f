// Stand-in for the Open Measurement SDK partner build used by the video ad SDK, which no registry serves:
// it keeps whether it was activated and measures nothing.
package com.iab.omid.library.spotxtv;

import android.content.Context;

public final class Omid {

    private static volatile boolean active;

    private Omid() {
    }

    public static String getVersion() {
        return "1.2-standin";
    }

    public static boolean activateWithOmidApiVersion(String omidApiVersion, Context context) {
        active = context != null && omidApiVersion != null;
        return active;
    }

    public static boolean isActive() {
        return active;
    }
}
