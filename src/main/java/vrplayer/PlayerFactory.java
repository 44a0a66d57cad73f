/*
 * Builds the 360° objects for code outside the package: a VideoPlayerView around the renderer's
 * view for an activity, and a MediaPlayer for a URI and listener, whose constructor is
 * package-private.
 */
package vrplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.panframe.android.lib.PFObjectFactory;

/**
 * Creates the views and players of the 360° renderer.
 */
public final class PlayerFactory {

    private PlayerFactory() {
    }

    public static VideoPlayerView createView(Activity activity) {
        return new VideoPlayerView(PFObjectFactory.view(activity));
    }

    public static MediaPlayer createPlayer(Context context, Uri uri, PlaybackListener listener) {
        return new MediaPlayer(context, uri, listener);
    }
}
