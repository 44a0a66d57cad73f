package vrplayer;

import android.view.View;

import com.panframe.android.lib.PFNavigationMode;
import com.panframe.android.lib.PFView;

/**
 * The view a 360° player draws into.
 */
public class VideoPlayerView {

    private final PFView view;

    VideoPlayerView(PFView view) {
        this.view = view;
    }

    public View getView() {
        return view.getView();
    }

    public void attach(MediaPlayer mediaPlayer) {
        view.displayAsset(mediaPlayer.getAsset());
    }

    /**
     * Mode 0 shows one picture, 2 the side-by-side pair for a headset; aspect is width by height.
     */
    public void setAspectMode(int mode, float aspect) {
        view.setMode(mode, aspect);
    }

    public boolean supportsNavigationMode(PFNavigationMode mode) {
        return view.supportsNavigationMode(mode);
    }

    public void setNavigationMode(PFNavigationMode mode) {
        view.setNavigationMode(mode);
    }

    /**
     * Lays the picture out again for the current orientation.
     */
    public void reset() {
        view.handleOrientationChange();
    }
}
