/*
 * Adapts the app's remote player contract to the Google Cast framework. The constructor registers
 * a session listener on the shared cast context. When a session starts or resumes, the listener
 * stores that session's RemoteMediaClient and attaches a status callback; when the session ends,
 * it tells consumers and clears the client. Start, toggle and stop act only through that stored
 * client, and they only log when it is absent. Each media status update is mapped to a
 * RemotePlaybackStatus and pushed to every registered consumer, and videos become MediaInfo
 * objects carrying Widevine custom data for the receiver.
 */
package de.eldelio.ntv.cast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.logging.Log;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.ImageFormat;
import de.eldelio.ntv.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class PlayServicesFacade implements RemotePlaybackManager.RemotePlayer {

    public static final String TAG = PlayServicesFacade.class.getSimpleName();
    /**
     * Session manager of the shared cast context, used to register the session listener that keeps
     * remoteMediaClient current.
     */
    private final SessionManager castSessionManager;

    /**
     * Set when a session starts or resumes and cleared when it ends. Null means there is no session, and
     * every playback call checks it first.
     */
    private RemoteMediaClient remoteMediaClient = null;

    /**
     * Consumers notified on connect, disconnect and each status update. Adding does not check for
     * duplicates, so a consumer added twice is notified twice until removed twice.
     */
    private final ArrayList<RemotePlaybackManager.RemotePlayerConsumer> consumers = new ArrayList<>();

    /**
     * Uses the application context for the shared cast context. Any exception from it propagates,
     * and RemotePlaybackManager checks isAvailable first and catches construction failures.
     */
    PlayServicesFacade(Context ctx) {

        castSessionManager = CastContext.getSharedInstance(ctx.getApplicationContext()).getSessionManager();
        castSessionManager.addSessionManagerListener(new CastSessionManagerListener(), CastSession.class);
    }

    /**
     * Builds a movie-type MediaInfo whose content is the adaptive stream URL, with headline,
     * channel and author as title, series title and artist, an optional square thumbnail, and live
     * or buffered stream type.
     */
    private static MediaInfo toMediaInfo(VideoArticle videoArticle)
    {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, videoArticle.getHeadline());
        movieMetadata.putString(MediaMetadata.KEY_SERIES_TITLE, videoArticle.getChannel());
        movieMetadata.putString(MediaMetadata.KEY_ARTIST, videoArticle.getAuthor());
        putImage(videoArticle, movieMetadata);

        MediaInfo.Builder builder = new MediaInfo.Builder(videoArticle.getAdaptiveStreamUrl())
                .setStreamType(getStreamType(videoArticle))
                .setMetadata(movieMetadata);

        // Widevine DRM settings for the receiver
        try {
            // The license URL is read from the application config on every conversion. The same
            // protection system and URL are written at the top level and again nested under
            // exoPlayerConfig.
            final JSONObject drmConfiguration = new JSONObject();
            drmConfiguration.put("protectionSystem", "widevine");
            drmConfiguration.put("licenseUrl", NtvApplication.getCurrentApplication().getApplicationConfig().getWidevineLicenseServerUrl());

            final JSONObject exoPlayerConfig = new JSONObject();
            exoPlayerConfig.put("protectionSystem", "widevine");
            exoPlayerConfig.put("licenseUrl", NtvApplication.getCurrentApplication().getApplicationConfig().getWidevineLicenseServerUrl());
            drmConfiguration.put("exoPlayerConfig", exoPlayerConfig);

            builder.setCustomData(drmConfiguration);
        } catch (JSONException ex) {
            // setCustomData is the last step of the try, so a JSON failure means the MediaInfo is
            // still built, just without DRM custom data.
            ex.printStackTrace();
        }
        return builder.build();
    }

    /**
     * Adds at most one image. It needs an article image, a best format for a 1:1 aspect ratio and
     * the value 512, and a non-empty URL; if any is missing, the metadata has no image. The width
     * and height come from the chosen format.
     */
    private static void putImage(VideoArticle videoArticle, MediaMetadata movieMetadata) {
        final Image image = videoArticle.getImage();
        if (image != null) {
            final ImageFormat imageFormat = ImageFormat.findBest(AspectRatio.AR_1BY1, 512);
            if (imageFormat != null) {
                String url = Utils.getUrl(image, imageFormat);
                if (!TextUtils.isEmpty(url)) {
                    movieMetadata.addImage(new WebImage(Uri.parse(url), imageFormat.width, imageFormat.height));
                }
            }
        }
    }

    private static int getStreamType(VideoArticle videoArticle) {
        // Only VideoLiveArticle instances are sent as live streams; every other article is
        // buffered.
        return videoArticle instanceof VideoLiveArticle ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED;
    }

    @Override
    public void setPlayList(ArrayList<VideoArticle> playList)
    {
        // Always throws; supportsPlayList returns false, so callers must check it before passing a
        // playlist.
        throw new UnsupportedOperationException("PlayLists not supported by remote player");
    }

    @Override
    public MediaRouteSelector getSelector() {
        // Fetched from the shared cast context on every call rather than cached.
        return CastContext.getSharedInstance(NtvApplication.getAppContext()).getMergedSelector();
    }

    @Override
    public boolean bindRoute(MediaRouter.RouteInfo route) {
        // Binding stores nothing. A route belongs to this player exactly when it matches the cast
        // selector, and RemotePlaybackManager uses this to pick its selected player.
        return route.matchesSelector(getSelector());
    }

    @Override
    public boolean isWillingToCast() {
        // Queries the session manager directly instead of the remoteMediaClient field, so a
        // session still connecting already counts as willing to cast.
        Session currentCastSession = CastContext.getSharedInstance(NtvApplication.getAppContext())
                .getSessionManager()
                .getCurrentCastSession();
        return currentCastSession != null && (currentCastSession.isConnected() || currentCastSession.isConnecting());
    }

    @Override
    public boolean startPlayback(VideoArticle videoArticle, final int seekPositionMs) {

        // The MediaInfo is built before the session check, so the conversion runs even when there
        // is no client.
        MediaInfo mediaInfo = toMediaInfo(videoArticle);

        if (remoteMediaClient != null) {
            try {
                // Playback starts automatically, and a negative seek position is clamped to the
                // start, for example -500 becomes 0 while 12000 is kept.
                MediaLoadRequestData mediaLoadRequestData = new MediaLoadRequestData.Builder()
                        .setMediaInfo(mediaInfo)
                        .setAutoplay(Boolean.TRUE)
                        .setCurrentTime(Math.max(seekPositionMs, 0))
                        .build();

                remoteMediaClient.load(mediaLoadRequestData);

                // True only means the load request was handed to the client, not that the receiver
                // began playing.
                return true;
            } catch (Exception ex) {
                Log.e(TAG, "Playback failed", ex);
                return false;
            }
        } else {
            Log.e(TAG, "Playback failed: No active cast session found");
        }

        return false;
    }

    @Override
    public void useMediaRouteButton(final MediaRouteButton castMediaButton) {
        // RemotePlaybackManager sets its own merged selector on the button after this call,
        // replacing whatever selector this setup applied.
        CastButtonFactory.setUpMediaRouteButton(NtvApplication.getAppContext(), castMediaButton);
    }

    @Override
    public void addConsumer(RemotePlaybackManager.RemotePlayerConsumer consumer)
    {
        // Null consumers are ignored here and in removeConsumer.
        if (consumer != null) {
            consumers.add(consumer);
        }
    }

    @Override
    public void removeConsumer(RemotePlaybackManager.RemotePlayerConsumer consumer)
    {
        if (consumer != null) {
            consumers.remove(consumer);
        }
    }

    /**
     * Maps the client's last media status onto the app's enum. Without a client or a status, the
     * result is UNKNOWN. An idle player is COMPLETE only when its idle reason is FINISHED;
     * otherwise it is IDLE.
     */
    public RemotePlaybackStatus getPlaybackStatus()
    {
        if (remoteMediaClient != null && remoteMediaClient.getMediaStatus() != null) {
            switch (remoteMediaClient.getMediaStatus().getPlayerState()) {
                case MediaStatus.PLAYER_STATE_IDLE:
                    if (remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                        return RemotePlaybackStatus.COMPLETE;
                    }
                    return RemotePlaybackStatus.IDLE;

                case MediaStatus.PLAYER_STATE_PLAYING:
                    return RemotePlaybackStatus.PLAYING;

                case MediaStatus.PLAYER_STATE_PAUSED:
                    return RemotePlaybackStatus.PAUSED;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    return RemotePlaybackStatus.BUFFERING;
                default:
                    return RemotePlaybackStatus.UNKNOWN;
            }
        }

        return RemotePlaybackStatus.UNKNOWN;

    }

    @Override
    public void togglePlayback(final VideoArticle videoArticle) {
        if (remoteMediaClient != null) {
            try {
                // An idle or unknown player has nothing to pause, so the given article is loaded
                // again from position 0. In any other state, the current media is toggled and the
                // article is not used.
                switch (remoteMediaClient.getPlayerState()) {
                    case MediaStatus.PLAYER_STATE_IDLE:
                    case MediaStatus.PLAYER_STATE_UNKNOWN:
                        // restart
                        startPlayback(videoArticle, 0);
                        break;

                    default:
                        remoteMediaClient.togglePlayback();
                        break;

                }
            } catch (Exception ex) {
                Log.e(TAG, "failed to toggle playback", ex);
                ex.printStackTrace();
            }
        } else {
            Log.e(TAG, "failed to toggle playback: No active cast session found");
        }
    }

    @Override
    public void stopPlayback() {
        if (remoteMediaClient != null) {
            try {
                // Errors from stop are logged and not rethrown, as in togglePlayback.
                remoteMediaClient.stop();
            } catch (Exception ex) {
                Log.e(TAG, "failed to stop playback", ex);
                ex.printStackTrace();
            }
        } else {
            Log.e(TAG, "failed to stop playback: No active cast session found");
        }
    }

    /**
     * Keeps remoteMediaClient in step with the cast session lifecycle. Only start, resume, suspend
     * and end are handled; the other callbacks do nothing.
     */
    private class CastSessionManagerListener implements SessionManagerListener<CastSession>
    {

        @Override
        public void onSessionStarting(final CastSession castSession) {
        }

        @Override
        public void onSessionStarted(final CastSession castSession, final String sessionId) {
            Log.i(TAG, String.format("Session started: %s, %s", castSession.getSessionId(), sessionId));
            // The client is stored before consumers hear onPlayerConnected, so a consumer that
            // starts playback from that callback finds a session.
            remoteMediaClient = castSession.getRemoteMediaClient();

            // Each start registers a fresh callback on the new session's client, which routes its
            // status updates to the consumers.
            remoteMediaClient.registerCallback(new RemoteMediaClientCallback());

            for (RemotePlaybackManager.RemotePlayerConsumer consumer : consumers) {
                consumer.onPlayerConnected();
            }
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onSessionEnded(final CastSession castSession, final int error) {
            Log.i(TAG, String.format("Session ended: %s, %d", castSession.getSessionId(), error));
            // Consumers are told about the disconnect while the client is still set; only
            // afterwards is it cleared, which makes later playback calls log and return.
            for (RemotePlaybackManager.RemotePlayerConsumer consumer : consumers) {
                consumer.onPlayerDisconnected();
            }
            remoteMediaClient = null;
        }

        @Override
        public void onSessionResuming(final CastSession castSession, final String sessionId) {
        }

        @Override
        public void onSessionResumed(final CastSession castSession, final boolean wasSuspended) {
            // Replaces the client and registers a callback only when the resumed session has a
            // different client, which avoids a second callback on the same client. Resuming does
            // not call onPlayerConnected.
            if (remoteMediaClient != castSession.getRemoteMediaClient()) {
                remoteMediaClient = castSession.getRemoteMediaClient();
                remoteMediaClient.registerCallback(new RemoteMediaClientCallback());
            }
        }

        /**
         * Suspension only logs. The client is kept, and a resume re-registers only a new client.
         */
        @Override
        public void onSessionSuspended(final CastSession castSession, final int reason) {
            Log.i(TAG, String.format(Locale.getDefault(), "Connection suspended: %s, %d", castSession.getSessionId(), reason));
        }

        @Override
        public void onSessionResumeFailed(final CastSession castSession, final int error) {
        }

        @Override
        public void onSessionStartFailed(final CastSession castSession, final int error) {
        }

        @Override
        public void onSessionEnding(final CastSession castSession) {
        }

        /**
         * Converts each raw status change into a RemotePlaybackStatus, computed per consumer
         * through getPlaybackStatus.
         */
        private class RemoteMediaClientCallback extends RemoteMediaClient.Callback {

            @Override
            public void onStatusUpdated() {

                for (RemotePlaybackManager.RemotePlayerConsumer c : consumers) {
                    c.onMediaStatusUpdated(getPlaybackStatus());
                }
            }

        }

    }

    /**
     * Any exception while obtaining the shared cast context counts as unavailable, which lets the
     * manager skip creating this player.
     */
    public static boolean isAvailable(Context ctx)
    {
        try {
            return CastContext.getSharedInstance(ctx) != null;
        } catch (Exception ex) {
            Log.e(TAG, "failed to initialize cast context, disabling cast media router", ex);
            return false;
        }
    }

    @Override
    public String getPlatformName() {
        // Fixed name reported for this platform.
        return "Google Cast";
    }

    @Override
    public boolean supportsPlayList() {
        // Paired with setPlayList, which throws for this player.
        return false;
    }
}
