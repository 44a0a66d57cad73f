/*
 * Joins media controllers to their session inside one process, so the service's session and the
 * controllers made on its token share state. Each MediaSession.Token maps to one Session record:
 * the MediaSession shadow fills in callback, handler, metadata and queue, and the MediaController
 * shadow registers each controller there and reads metadata and queue back. Transport calls and
 * media buttons from a controller are posted to the session's handler, so their effects appear
 * only once that looper runs. Records are only ever added to the static map.
 */
package de.eldelio.ntv.main.audionews;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for the system's media session service in the tests: Robolectric keeps media
 * controllers apart from the session they were made for, while Android joins them. These shadows
 * hand a session's metadata and queue to its controllers and their transport controls and media
 * buttons to the session's callback, in one process.
 */
public final class LocalMediaSessions {

    /**
     * Only of reads or adds to this map, and it is synchronized.
     */
    private static final Map<MediaSession.Token, Session> SESSIONS = new HashMap<>();

    private LocalMediaSessions() {
    }

    /**
     * Fields stay null until the session sets them; the controllers list holds every controller
     * made for the token, even those made before the session set a callback.
     */
    private static final class Session {
        MediaSession.Callback callback;
        Handler handler;
        MediaMetadata metadata;
        List<MediaSession.QueueItem> queue;
        final List<Controller> controllers = new ArrayList<>();
    }

    /**
     * computeIfAbsent lets a controller that is created before the session has set anything share
     * the record the session fills in later, as long as both sides' tokens are equal.
     */
    private static synchronized Session of(MediaSession.Token token) {
        return SESSIONS.computeIfAbsent(token, t -> new Session());
    }

    @Implements(MediaSession.class)
    public static class Media extends ShadowMediaSession {
        @RealObject
        private MediaSession real;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // the session's own part: the callback handles media buttons with the session's state
            reflector(SessionReflector.class, real).setCallback(callback, handler);
            Session session = of(real.getSessionToken());
            session.callback = callback;
            // A null handler falls back to the main looper, so posted calls always have a target.
            session.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            Session session = of(real.getSessionToken());
            session.metadata = metadata;
            // A copy is iterated, so a controller added while listeners run does not break the
            // loop; each controller tells its registered callbacks of the new metadata.
            for (Controller controller : new ArrayList<>(session.controllers)) {
                controller.executeOnMetadataChanged(metadata);
            }
        }

        @Implementation
        protected void setQueue(List<MediaSession.QueueItem> queue) {
            // Only stored; controllers read it on demand and get no change callback.
            of(real.getSessionToken()).queue = queue;
        }
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController real;

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            // Registers the controller under its token after the base shadow is set up, so later
            // metadata changes reach it.
            of(token).controllers.add(this);
        }

        @Override
        @Implementation
        protected MediaMetadata getMetadata() {
            return of(real.getSessionToken()).metadata;
        }

        @Implementation
        protected List<MediaSession.QueueItem> getQueue() {
            return of(real.getSessionToken()).queue;
        }

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            Session session = of(real.getSessionToken());
            // The key event is wrapped in a media-button intent, the form onMediaButtonEvent
            // takes; without a callback nothing is posted and false is returned.
            Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event);
            if (session.callback != null) {
                session.handler.post(() -> session.callback.onMediaButtonEvent(button));
            }
            return session.callback != null;
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls real;

        /**
         * Reaches the controller that owns these transport controls through the hidden field
         * linking the inner instance to its outer MediaController; with no callback set on the
         * session, the call is dropped.
         */
        private void send(Consumer<MediaSession.Callback> call) {
            try {
                Field outer = MediaController.TransportControls.class.getDeclaredField("this$0");
                outer.setAccessible(true);
                Session session = of(((MediaController) outer.get(real)).getSessionToken());
                if (session.callback != null) {
                    session.handler.post(() -> call.accept(session.callback));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void playFromSearch(String query, Bundle extras) {
            send(callback -> callback.onPlayFromSearch(query, extras));
        }

        @Implementation
        protected void play() {
            send(MediaSession.Callback::onPlay);
        }

        @Implementation
        protected void pause() {
            send(MediaSession.Callback::onPause);
        }

        @Implementation
        protected void stop() {
            send(MediaSession.Callback::onStop);
        }

        @Implementation
        protected void skipToNext() {
            send(MediaSession.Callback::onSkipToNext);
        }

        @Implementation
        protected void skipToPrevious() {
            send(MediaSession.Callback::onSkipToPrevious);
        }

        @Implementation
        protected void seekTo(long position) {
            send(callback -> callback.onSeekTo(position));
        }
    }
}
