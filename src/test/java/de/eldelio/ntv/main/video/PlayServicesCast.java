package de.eldelio.ntv.main.video;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

import de.eldelio.ntv.cast.CastOptionsProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Cast module in the tests, which this machine lacks (the Cast
 * framework finds no module to load): the framework's classes keep their listeners, a session
 * starts when the test says the picked TV has connected, and the TV's media client keeps what it
 * was sent and its player's state.
 */
public final class PlayServicesCast {

    /** The control category of the routes to TVs that run the app's receiver. */
    public static final String CATEGORY = CastMediaControlIntent.categoryForCast(
            new CastOptionsProvider().getCastOptions(null).getReceiverApplicationId());

    private static final List<SessionManagerListener<Session>> LISTENERS = new ArrayList<>();
    private static CastContext castContext;
    private static SessionManager sessionManager;

    /** What the TV was handed to play, and its player's state. */
    public static MediaInfo loaded;
    public static int playerState = MediaStatus.PLAYER_STATE_UNKNOWN;

    private PlayServicesCast() {
    }

    /**
     * The session with the picked TV starts, as the framework reports it. Its class stays as it is
     * (instrumented, its constructor fails the JVM's check), so the session is made without one
     * and handed the TV's media client.
     */
    public static void startSession() throws ReflectiveOperationException {
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object allocator = unsafe.get(null);
        CastSession session = (CastSession) allocator.getClass().getMethod("allocateInstance", Class.class).invoke(allocator, CastSession.class);
        for (Field field : CastSession.class.getDeclaredFields()) {
            if (field.getType() == RemoteMediaClient.class) {
                field.setAccessible(true);
                field.set(session, Shadow.newInstanceOf(RemoteMediaClient.class));
            }
        }
        for (SessionManagerListener<Session> listener : LISTENERS) {
            listener.onSessionStarted(session, "session");
        }
    }

    /** The framework's shared context, with the options that the app's manifest names. */
    @Implements(CastContext.class)
    public static class Context {
        @Implementation
        protected static CastContext getSharedInstance(android.content.Context context) {
            if (castContext == null) {
                castContext = Shadow.newInstanceOf(CastContext.class);
            }
            return castContext;
        }

        @Implementation
        protected SessionManager getSessionManager() {
            if (sessionManager == null) {
                sessionManager = Shadow.newInstanceOf(SessionManager.class);
            }
            return sessionManager;
        }

        @Implementation
        protected CastOptions getCastOptions() {
            return new CastOptionsProvider().getCastOptions(null);
        }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            return new MediaRouteSelector.Builder().addControlCategory(CATEGORY).build();
        }
    }

    @Implements(SessionManager.class)
    public static class Sessions {
        @Implementation
        @SuppressWarnings("unchecked")
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            LISTENERS.add((SessionManagerListener<Session>) listener);
        }
    }

    /** The TV's media client: it keeps what it is handed and its player's state. */
    @Implements(RemoteMediaClient.class)
    public static class Client {
        @Implementation
        protected void registerCallback(RemoteMediaClient.Callback callback) {
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> load(MediaLoadRequestData request) {
            loaded = request.getMediaInfo();
            playerState = Boolean.TRUE.equals(request.getAutoplay()) ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
            return null;
        }

        @Implementation
        protected int getPlayerState() {
            return playerState;
        }

        @Implementation
        protected void togglePlayback() {
            playerState = playerState == MediaStatus.PLAYER_STATE_PLAYING ? MediaStatus.PLAYER_STATE_PAUSED : MediaStatus.PLAYER_STATE_PLAYING;
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> stop() {
            playerState = MediaStatus.PLAYER_STATE_IDLE;
            return null;
        }
    }
}
