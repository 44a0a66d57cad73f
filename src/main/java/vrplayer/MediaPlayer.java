/*
 * Wraps one PFAsset built from a URI and forwards play, pause, stop and seek to it, converting its
 * times between seconds and milliseconds. Status messages from the asset reach the listener
 * together with this player.
 */
package vrplayer;

import android.content.Context;
import android.net.Uri;

import com.panframe.android.lib.PFAsset;
import com.panframe.android.lib.PFAssetObserver;
import com.panframe.android.lib.PFAssetStatus;
import com.panframe.android.lib.PFObjectFactory;

/**
 * Plays one 360° video; times are in milliseconds.
 */
public class MediaPlayer implements PFAssetObserver {

    private final PlaybackListener listener;
    private final PFAsset asset;

    MediaPlayer(Context context, Uri uri, PlaybackListener listener) {
        this.listener = listener;
        // Passing this as observer routes the asset's status messages to onStatusMessage.
        this.asset = PFObjectFactory.assetFromUri(context, uri, this);
    }

    PFAsset getAsset() {
        return asset;
    }

    @Override
    public void onStatusMessage(PFAsset asset, PFAssetStatus status) {
        // The listener may be null; status changes are then dropped.
        if (listener != null) {
            listener.onStatusChanged(this, status);
        }
    }

    public void play() {
        asset.play();
    }

    public void pause() {
        asset.pause();
    }

    public void stop() {
        asset.stop();
    }

    public PFAssetStatus getStatus() {
        return asset.getStatus();
    }

    public double getDuration() {
        // Seconds to milliseconds: 12.5 gives 12500.0.
        return asset.getDuration() * 1000.0;
    }

    public double getPosition() {
        return asset.getPlaybackTime() * 1000.0;
    }

    public void seekTo(int positionMillis) {
        // Float division keeps the fraction: 90500 ms becomes 90.5 s.
        asset.setPLaybackTime(positionMillis / 1000f);
    }

    /** Percent of the video downloaded. */
    public int getDownloadPercent() {
        // A progress of 0.456 gives 46.
        return Math.round(asset.getDownloadProgress() * 100);
    }

    public String getUrl() {
        return asset.getUrl();
    }
}
