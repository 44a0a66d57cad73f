// Stand-in for the Open Measurement SDK partner build used by the video ad core, which no registry serves:
// it keeps the player state and volume last reported and sends nothing.
package com.iab.omid.library.smartcliptv.adsession.media;

import com.iab.omid.library.smartcliptv.adsession.AdSession;

public final class MediaEvents {

    private final AdSession adSession;
    private PlayerState playerState = PlayerState.NORMAL;
    private float volume = 1f;
    private boolean paused;

    private MediaEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static MediaEvents createMediaEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        return new MediaEvents(adSession);
    }

    public void start(float duration, float mediaPlayerVolume) {
        if (duration <= 0f) {
            throw new IllegalArgumentException("Invalid Media duration");
        }
        volumeChange(mediaPlayerVolume);
    }

    /**
     * Empty in this stub, like the other quartile, complete, skipped and interaction calls; the OM
     * SDK publishes each as a media event to the ad session.
     */
    public void firstQuartile() {
    }

    public void midpoint() {
    }

    public void thirdQuartile() {
    }

    public void complete() {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void skipped() {
    }

    public void volumeChange(float mediaPlayerVolume) {
        if (mediaPlayerVolume < 0f || mediaPlayerVolume > 1f) {
            throw new IllegalArgumentException("Invalid Media volume");
        }
        volume = mediaPlayerVolume;
    }

    public void playerStateChange(PlayerState playerState) {
        this.playerState = playerState;
    }

    public void adUserInteraction(InteractionType interactionType) {
    }
}
