// Stand-in for the Open Measurement SDK partner build used by the video ad SDK, which no registry serves:
// it keeps the ad view, the friendly obstructions and whether the session runs.
package com.iab.omid.library.spotxtv.adsession;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class AdSession {

    private final List<View> friendlyObstructions = new ArrayList<>();
    private View adView;
    private boolean started;
    private boolean finished;

    private AdSession() {
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!com.iab.omid.library.spotxtv.Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        return new AdSession();
    }

    public void registerAdView(View adView) {
        if (!finished) {
            this.adView = adView;
        }
    }

    public void addFriendlyObstruction(View view) {
        if (!finished && view != null && !friendlyObstructions.contains(view)) {
            friendlyObstructions.add(view);
        }
    }

    public void start() {
        if (!finished) {
            started = true;
        }
    }

    public void finish() {
        finished = true;
        started = false;
        adView = null;
        friendlyObstructions.clear();
    }

    public boolean isStarted() {
        return started;
    }
}
