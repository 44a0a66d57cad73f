// Stand-in for the Open Measurement SDK partner build used by the video ad core, which no registry serves:
// skip offset, autoplay and position of a media ad.
package com.iab.omid.library.smartcliptv.adsession.media;

public final class VastProperties {

    private final boolean skippable;
    private final float skipOffset;
    private final boolean autoPlay;
    private final Position position;

    private VastProperties(boolean skippable, float skipOffset, boolean autoPlay, Position position) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean isAutoPlay, Position position) {
        return new VastProperties(true, skipOffset, isAutoPlay, position);
    }

    public static VastProperties createVastPropertiesForNonSkippableMedia(boolean isAutoPlay, Position position) {
        return new VastProperties(false, 0f, isAutoPlay, position);
    }

    public boolean isSkippable() {
        return skippable;
    }

    public float getSkipOffset() {
        return skipOffset;
    }

    public Position getPosition() {
        return position;
    }
}
