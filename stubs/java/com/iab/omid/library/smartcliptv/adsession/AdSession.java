// Stand-in for the Open Measurement SDK partner build used by the video ad core, which no registry serves:
// it keeps the ad view, the friendly obstructions and whether the session runs.
package com.iab.omid.library.smartcliptv.adsession;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class AdSession {

    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private final String adSessionId = UUID.randomUUID().toString();
    private final List<View> friendlyObstructions = new ArrayList<>();
    private View adView;
    private boolean started;
    private boolean finished;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!com.iab.omid.library.smartcliptv.Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        return new AdSession(configuration, context);
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public AdSessionConfiguration getConfiguration() {
        return configuration;
    }

    public void registerAdView(View adView) {
        if (!finished) {
            this.adView = adView;
        }
    }

    /**
     * Only sets a flag; the OM SDK's start also begins the measurement session for the
     * verification scripts.
     */
    public void start() {
        if (!finished) {
            started = true;
        }
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
        if (!finished && view != null && !friendlyObstructions.contains(view)) {
            friendlyObstructions.add(view);
        }
    }

    public void removeAllFriendlyObstructions() {
        friendlyObstructions.clear();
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
