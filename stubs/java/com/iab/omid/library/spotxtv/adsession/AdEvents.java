// Stand-in for the Open Measurement SDK partner build used by the video ad SDK, which no registry serves:
// it keeps whether the ad was seen.
package com.iab.omid.library.spotxtv.adsession;

public final class AdEvents {

    private final AdSession adSession;
    private boolean impression;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        return new AdEvents(adSession);
    }

    public void impressionOccurred() {
        if (!adSession.isStarted()) {
            throw new IllegalStateException("AdSession is not started");
        }
        impression = true;
    }
}
