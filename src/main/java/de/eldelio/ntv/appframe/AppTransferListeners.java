package de.eldelio.ntv.appframe;

import android.content.Context;

/**
 * What the app's players hand to their data sources beside the bandwidth meter: the app's user
 * agent, so every request of a player names the app as the other requests do.
 */
public final class AppTransferListeners {

    private AppTransferListeners() {
    }

    public static String create(Context context) {
        return UserAgentBuilder.buildUserAgent(context);
    }
}
