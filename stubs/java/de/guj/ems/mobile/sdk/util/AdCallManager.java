// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: page impressions that reach no ad server.
package de.guj.ems.mobile.sdk.util;

import android.app.Activity;

public final class AdCallManager {
    private AdCallManager() {
    }

    public static void setToNewPageImpression(Activity activity) {
    }
}
