package vrplayer;

import com.panframe.android.lib.PFAssetStatus;

/**
 * Receives the state changes of a 360° player.
 */
public interface PlaybackListener {
    void onStatusChanged(MediaPlayer mediaPlayer, PFAssetStatus status);
}
