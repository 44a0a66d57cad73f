// Stand-in for the Open Measurement SDK partner build used by the video ad core, which no registry serves:
// the creative type, impression type and event owners of a session.
package com.iab.omid.library.smartcliptv.adsession;

public final class AdSessionConfiguration {

    private final CreativeType creativeType;
    private final ImpressionType impressionType;
    private final Owner impressionOwner;
    private final Owner mediaEventsOwner;

    private AdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner) {
        this.creativeType = creativeType;
        this.impressionType = impressionType;
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
    }

    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType,
            Owner impressionOwner, Owner mediaEventsOwner, boolean isolateVerificationScripts) {
        if (impressionOwner == Owner.NONE) {
            throw new IllegalArgumentException("impression owner is none");
        }
        return new AdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner);
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    public Owner getMediaEventsOwner() {
        return mediaEventsOwner;
    }
}
