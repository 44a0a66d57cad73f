// Stand-in for the Panframe 360 SDK, which no registry serves:
// a 360° video that keeps its playback state and time; it decodes nothing.
package com.panframe.android.lib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class PFAsset {

    private final Uri uri;
    private final PFAssetObserver observer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PFAssetStatus status = PFAssetStatus.STOPPED;
    private float timeAtStart;
    private long startedAt;

    PFAsset(Uri uri, PFAssetObserver observer) {
        this.uri = uri;
        this.observer = observer;
        handler.post(() -> setStatus(uri != null ? PFAssetStatus.LOADED : PFAssetStatus.ERROR));
    }

    private void setStatus(PFAssetStatus newStatus) {
        status = newStatus;
        if (observer != null) {
            observer.onStatusMessage(this, newStatus);
        }
    }

    public void play() {
        if (status != PFAssetStatus.PLAYING && status != PFAssetStatus.ERROR) {
            startedAt = SystemClock.elapsedRealtime();
            setStatus(PFAssetStatus.PLAYING);
        }
    }

    public void pause() {
        if (status == PFAssetStatus.PLAYING) {
            timeAtStart = getPlaybackTime();
            setStatus(PFAssetStatus.PAUSED);
        }
    }

    public void stop() {
        timeAtStart = 0f;
        setStatus(PFAssetStatus.STOPPED);
    }

    public PFAssetStatus getStatus() {
        return status;
    }

    /** Seconds; unknown (0) without a decoder. */
    public float getDuration() {
        return 0f;
    }

    /** Seconds played. */
    public float getPlaybackTime() {
        if (status == PFAssetStatus.PLAYING) {
            return timeAtStart + (SystemClock.elapsedRealtime() - startedAt) / 1000f;
        }
        return timeAtStart;
    }

    public void setPLaybackTime(float seconds) {
        timeAtStart = Math.max(0f, seconds);
        startedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Fixed at 1 in this stub, as if already downloaded; the Panframe SDK reports how far the
     * asset's download has got.
     */
    public float getDownloadProgress() {
        return 1f;
    }

    public String getUrl() {
        return uri != null ? uri.toString() : null;
    }
}
