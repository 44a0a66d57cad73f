// Stand-in for the Open Measurement SDK partner build used by the video ad SDK, which no registry serves:
// the owners of a session's events.
package com.iab.omid.library.spotxtv.adsession;

public final class AdSessionConfiguration {

    private final Owner impressionOwner;
    private final Owner videoEventsOwner;

    private AdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner) {
        this.impressionOwner = impressionOwner;
        this.videoEventsOwner = videoEventsOwner;
    }

    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner, boolean isolateVerificationScripts) {
        if (impressionOwner == Owner.NONE) {
            throw new IllegalArgumentException("impression owner is none");
        }
        return new AdSessionConfiguration(impressionOwner, videoEventsOwner);
    }
}
