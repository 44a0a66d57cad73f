// Stand-in for the Open Measurement SDK partner build used by the video ad SDK, which no registry serves:
// it keeps the player state and volume last reported and sends nothing.
package com.iab.omid.library.spotxtv.adsession.video;

import com.iab.omid.library.spotxtv.adsession.AdSession;

public final class VideoEvents {

    private PlayerState playerState = PlayerState.NORMAL;
    private float volume = 1f;
    private boolean paused;
    private boolean buffering;

    private VideoEvents() {
    }

    public static VideoEvents createVideoEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        return new VideoEvents();
    }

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

    public void bufferStart() {
        buffering = true;
    }

    public void bufferFinish() {
        buffering = false;
    }

    public void skipped() {
    }

    public void volumeChange(float videoPlayerVolume) {
        if (videoPlayerVolume < 0f || videoPlayerVolume > 1f) {
            throw new IllegalArgumentException("Invalid Video volume");
        }
        volume = videoPlayerVolume;
    }

    public void playerStateChanged(PlayerState playerState) {
        this.playerState = playerState;
    }
}
