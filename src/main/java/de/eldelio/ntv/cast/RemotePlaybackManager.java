/*
 * Decides which remote player handles casting. The constructor collects the available players,
 * which is only the cast facade when Play Services load, merges their selectors and registers a
 * MediaRouter callback with active discovery for that selector. When the router selects a route,
 * the first player that binds it becomes the one getFacade returns. Unselection, or a route no
 * player binds, falls back to a shared DummyPlayer. Consumers and route buttons are passed to
 * every listed player, and getInstance returns a lazily created instance built with the
 * application context.
 */
package de.eldelio.ntv.cast;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;

import java.util.ArrayList;

public class RemotePlaybackManager {

    public static final String TAG = RemotePlaybackManager.class.getSimpleName();
    /**
     * Shared fallback that is never added to remotePlayers, so it gets no consumers, and
     * selectedRemotePlayer is never null.
     */
    private static final RemotePlayer dummyRemotePlayer = new DummyPlayer();
    /**
     * Real players in priority order for route binding; as built here, it holds zero entries or
     * the single cast facade.
     */
    private final ArrayList<RemotePlayer> remotePlayers;
    private final MediaRouter mediaRouter;
    /**
     * Union of every player's selector; it stays empty when no player could be created.
     */
    private final MediaRouteSelector selector;

    private RemotePlayer selectedRemotePlayer;


    /**
     * The app frame creates one with the application context; getInstance() holds the shared one.
     */
    public RemotePlaybackManager(final Context ctx) {

        remotePlayers = new ArrayList<>();
        // The dummy is the selected player until the router reports a selected route.
        selectedRemotePlayer = dummyRemotePlayer;

        if (PlayServicesFacade.isAvailable(ctx)) {
            try {
                // A failure here leaves the list empty, so the merged selector is empty and every
                // route falls back to the dummy.
                remotePlayers.add(new PlayServicesFacade(ctx));
            } catch (Exception ex) {
                Log.e(TAG, "Failed to initialize Google cast services, disabling google cast media routing", ex);
            }
        } else {
            Log.i(TAG, "Google cast services not availabe, disabling google cast media routing");
        }

        final MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder();
        for (RemotePlayer rp : remotePlayers) {
            builder.addSelector(rp.getSelector());
        }
        selector = builder.build();


        mediaRouter = MediaRouter.getInstance(ctx);
        // Requests active discovery for routes matching the merged selector; route selection
        // events reach MediaRouterCallback, which updates selectedRemotePlayer.
        mediaRouter.addCallback(selector, new MediaRouterCallback(), MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

    }

    /**
     * Lazy loading singleton; the instance is created by the class loader on first access.
     */
    private static class LazyHolder {
        /**
         * The JVM initializes the holder class once, on the first getInstance call, which makes
         * creation lazy and thread safe without locking.
         */
        private static final RemotePlaybackManager instance = new RemotePlaybackManager(NtvApplication.getAppContext());
    }

    public static RemotePlaybackManager getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Returns the player bound to the selected route, or the dummy; never null.
     */
    public RemotePlayer getFacade()
    {
        return selectedRemotePlayer;
    }

    public void addConsumer(RemotePlayerConsumer consumer)
    {
        // Consumers go to every real player, whether or not it is selected, so they hear about
        // sessions on any platform.
        for (RemotePlayer rp : remotePlayers) {
            rp.addConsumer(consumer);
        }
    }

    public void removeConsumer(RemotePlayerConsumer consumer)
    {
        for (RemotePlayer rp : remotePlayers) {
            rp.removeConsumer(consumer);
        }
    }

    public boolean hasActiveRoute() {
        // True only if the router has a selected route and the selected player reports a connected
        // or connecting session; the dummy always yields false.
        return mediaRouter.getSelectedRoute() != null && getFacade() != null && getFacade().isWillingToCast();
    }


    public void useMediaRouteButton(final MediaRouteButton castMediaButton) {
        for (RemotePlayer rp : remotePlayers) {
            rp.useMediaRouteButton(castMediaButton);
        }
        // Set after the players configure the button so the merged selector wins.
        castMediaButton.setRouteSelector(selector);
    }

    /**
     * Inflates the media route item and wires its action view the same way as useMediaRouteButton.
     * The item's visibility is computed once here from route availability, so it does not change
     * when routes appear later.
     */
    public void createOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.media_route, menu);

        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);

        // Note that we use .getActionView(), not .getActionProvider() to initialize the button.
        View view = mediaRouteMenuItem.getActionView();
        if (view instanceof MediaRouteButton)
        {

            for (RemotePlayer rp : remotePlayers) {
                rp.useMediaRouteButton((MediaRouteButton) view);
            }

            ((MediaRouteButton) view).setRouteSelector(selector);
        }


        mediaRouteMenuItem.setVisible(mediaRouter.isRouteAvailable(selector, 0));
    }


    /**
     * Mostly logs router events and passes them to the base class; only selection and unselection
     * change the chosen player.
     */
    private class MediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRouteAdded: " + route);
            super.onRouteAdded(router, route);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRouteRemoved: " + route);
            super.onRouteRemoved(router, route);
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRouteChanged: " + route);
            super.onRouteChanged(router, route);
        }

        @Override
        public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRouteVolumeChanged: " + route);
            super.onRouteVolumeChanged(router, route);
        }

        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRoutePresentationDisplayChanged: " + route);
            super.onRoutePresentationDisplayChanged(router, route);
        }

        @Override
        public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {
            Log.d(TAG, "onProviderAdded: " + provider);
            super.onProviderAdded(router, provider);
        }

        @Override
        public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo provider) {
            Log.d(TAG, "onProviderRemoved: " + provider);
            super.onProviderRemoved(router, provider);
        }

        @Override
        public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
            Log.d(TAG, "onProviderChanged: " + provider);
            super.onProviderChanged(router, provider);
        }

        /**
         * Picks the first player in list order whose bindRoute accepts the route. For example, a
         * cast device route matches the facade's selector and selects it, while any other route
         * selects the dummy.
         */
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRouteSelected: " + route);
            super.onRouteSelected(router, route);
            for (RemotePlayer player : remotePlayers) {
                if (player.bindRoute(route)) {
                    selectedRemotePlayer = player;
                    return;
                }
            }
            selectedRemotePlayer = dummyRemotePlayer;
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRouteUnselected: " + route);
            super.onRouteUnselected(router, route);
            selectedRemotePlayer = dummyRemotePlayer;
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
            Log.d(TAG, "onRouteUnselected(" + reason + "): " + route);
            super.onRouteUnselected(router, route, reason);
            selectedRemotePlayer = dummyRemotePlayer;
        }
    }

    /**
     * Contract shared by the cast facade and the dummy.
     */
    public interface RemotePlayer {

        MediaRouteSelector getSelector();
        /**
         * Callers must check this before setPlayList, because the cast facade throws there.
         */
        boolean supportsPlayList();
        void setPlayList(ArrayList<VideoArticle> playList);

        void addConsumer(RemotePlayerConsumer consumer);

        void removeConsumer(RemotePlayerConsumer consumer);

        /**
         * Returns whether this player accepts the route; the first acceptance decides the selected
         * player.
         */
        boolean bindRoute(MediaRouter.RouteInfo route);

        String getPlatformName();

        boolean isWillingToCast();

        /**
         * Returns whether a playback request was issued; false when there is no session or loading
         * failed.
         */
        boolean startPlayback(VideoArticle videoArticle, final int seekPositionMs);

        void useMediaRouteButton(final MediaRouteButton castMediaButton);

        void togglePlayback(final VideoArticle videoArticle);

        void stopPlayback();
    }

    /**
     * Receives session and media status events from the remote players it was added to.
     */
    public interface RemotePlayerConsumer
    {
        /**
         * The consumer may rely on this callback to update its view to reflect the new status
         *
         * @param status the current remote playback status
         */
        public void onMediaStatusUpdated(RemotePlaybackStatus status);

        /**
         * The cast facade sends this when a session starts, not when one resumes.
         */
        public void onPlayerConnected();

        public void onPlayerDisconnected();
    }

}
