/*
 * A do-nothing remote player that RemotePlaybackManager falls back to whenever no route is bound.
 * It matches no routes, refuses to cast or start playback, ignores consumers and playlists, and
 * hides a visible cast button.
 */
package de.eldelio.ntv.cast;

import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import de.eldelio.ntv.data.content.VideoArticle;

import java.util.ArrayList;

class DummyPlayer implements RemotePlaybackManager.RemotePlayer {

    @Override
    public MediaRouteSelector getSelector() {
        // An empty selector with no control categories, so no route can match it.
        return new MediaRouteSelector.Builder().build();
    }

    @Override
    public void addConsumer(RemotePlaybackManager.RemotePlayerConsumer consumer) {

    }

    @Override
    public void setPlayList(ArrayList<VideoArticle> playList) {

    }

    @Override
    public void removeConsumer(RemotePlaybackManager.RemotePlayerConsumer consumer) {

    }

    @Override
    public boolean bindRoute(MediaRouter.RouteInfo route) {
        return false;
    }

    @Override
    public String getPlatformName() {
        // The literal text "null" is the platform name, not a null reference, so callers always
        // get a usable string.
        return "null";
    }

    @Override
    public boolean isWillingToCast() {
        return false;
    }

    @Override
    public boolean startPlayback(VideoArticle videoArticle, final int seekPositionMs) {
        return false;
    }

    @Override
    public void useMediaRouteButton(MediaRouteButton castMediaButton) {
        // A null or already hidden button is left alone; only a visible one is set to GONE.
        if (castMediaButton != null && castMediaButton.getVisibility() == View.VISIBLE) {
            castMediaButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void togglePlayback(final VideoArticle videoArticle) {

    }

    @Override
    public void stopPlayback() {

    }

    @Override
    public boolean supportsPlayList() {
        return false;
    }
}
