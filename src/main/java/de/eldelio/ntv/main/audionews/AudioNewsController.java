/*
 * Connects UI code to the audio playback service. The constructor binds the service, and when the
 * binder arrives a MediaControllerCompat is created from the service's session token. Transport
 * commands (next, previous, pause, jump to a queue item) go through that controller. Starting
 * playback, looking up the current article and requesting the feed go through the binder. Until
 * the connection exists both are null, and most methods then do nothing or return null or false.
 */
package de.eldelio.ntv.main.audionews;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.logging.NtvLogger;
import de.eldelio.robotarms.util.Tag;

import java.util.List;

/**
 * Verbindungsklasse zwischen Audio-Player/Steuergeraet und des MediaControllers
 */
public class AudioNewsController {

    private static final String TAG = Tag.of(AudioNewsController.class);
    private final NtvLogger logger = new NtvLogger(TAG);

    private final Context context;

    private AudioPlaybackBinder.ContentDeliveryCallback contentDeliveryCallback;
    /**
     * Keeps the binder and controller fields in step with the service binding; both are set on
     * connect and cleared on disconnect.
     */
    private final AudioPlaybackServiceConnection audioPlaybackServiceConnection = new AudioPlaybackServiceConnection() {
        @Override
        protected void onServiceConnected(AudioPlaybackBinder binder) {
            serviceBinder = binder;
            MediaSessionCompat.Token token = binder.getSessionToken();

            // Without a session token, no controller is created, so transport methods stay no-ops
            // even while bound.
            if (token != null) {
                mediaController = new MediaControllerCompat(context, token);
                mediaController.registerCallback(mediaControllerCallback);
            }

            // A feed request made while unbound is sent once here and then dropped, so a reconnect
            // does not send it again.
            if (contentDeliveryCallback != null) {
                serviceBinder.requestMainFeed(contentDeliveryCallback);
                contentDeliveryCallback = null;
            }
        }

        @Override
        public void onServiceDisconnected() {
            // Unregisters before dropping the reference, so the caller's callback gets no further
            // events from the old session.
            if (mediaController != null) {
                mediaController.unregisterCallback(mediaControllerCallback);
                mediaController = null;
            }
            serviceBinder = null;
        }
    };

    private MediaControllerCompat mediaController = null;
    private final MediaControllerCompat.Callback mediaControllerCallback;
    private AudioPlaybackBinder serviceBinder;

    public AudioNewsController(Context context, MediaControllerCompat.Callback callback, final Bundle rootHints) {

        this.context = context;
        this.mediaControllerCallback = callback;

        // The connection callbacks only log and defer to the library defaults; the subscription
        // callbacks only defer to the library defaults.
        new MediaBrowserCompat(context, new ComponentName(context, AudioPlaybackService.class), new MediaBrowserCompat.ConnectionCallback() {

            @Override
            public void onConnected() {
                logger.logCurrentMethod();
                super.onConnected();
            }

            @Override
            public void onConnectionSuspended() {
                logger.logCurrentMethod();
                super.onConnectionSuspended();
            }

            @Override
            public void onConnectionFailed() {
                logger.logCurrentMethod();
                super.onConnectionFailed();
            }
        }, rootHints).subscribe("Bla", new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                super.onChildrenLoaded(parentId, children);
            }

            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children, Bundle options) {
                super.onChildrenLoaded(parentId, children, options);
            }

            @Override
            public void onError(String parentId) {
                super.onError(parentId);
            }

            @Override
            public void onError(String parentId, Bundle options) {
                super.onError(parentId, options);
            }
        });


        // Binding is asynchronous, so the fields stay null until onServiceConnected runs.
        AudioPlaybackService.bind(context, audioPlaybackServiceConnection);

    }

    public boolean hasMedia(){
        // False while unbound, otherwise the service's answer on whether a current article exists.
        return serviceBinder != null && serviceBinder.hasMedia();
    }

    // startet playback eines Artikels innerhalb einer spezifizierten Section
    // und setzt Warteschlange der Medien neu.

    public void play(AudioArticle article, MediaBrowserCompat.MediaItem section, boolean queueEntireFeed) {

        if (serviceBinder != null) {
            serviceBinder.play(article, section, queueEntireFeed);
        }
    }

    /**
     * Converts a position in the controller's queue into that item's queue id, because
     * skipToQueueItem takes an id, not a position. Call it only while connected, with an index
     * inside the queue.
     */
    public void play(int index) {

        // eindeutiger QueueItem-Index innerhalb der Warteschlange
        List<MediaSessionCompat.QueueItem> queue = mediaController.getQueue();
        MediaSessionCompat.QueueItem qi = queue.get(index);

        mediaController.getTransportControls().skipToQueueItem(qi.getQueueId());
    }

    // start at current position
    public void play() {

        // Passing null lets the binder go on with the current item, or start its playlist from the
        // first audio when nothing is loaded.
        if (serviceBinder != null) {
            serviceBinder.play(null);
        }
    }

    public void skipToNext() {

        if (mediaController != null) {
            mediaController.getTransportControls().skipToNext();
        }
    }

    public void skipToPrevious() {

        if (mediaController != null) {
            mediaController.getTransportControls().skipToPrevious();
        }
    }

    public void pause() {

        if (mediaController != null) {
            mediaController.getTransportControls().pause();
        }
    }

    public PlaybackStateCompat getPlaybackState() {
        return mediaController != null ? mediaController.getPlaybackState() : null;
    }

    public AudioArticle getCurrentArticle() {
        return serviceBinder == null ? null : serviceBinder.getCurrentAudioArticle();
    }

    /**
     * The callback is unregistered and the service unbound, but mediaController and serviceBinder
     * keep their last values.
     */
    public void tearDown() {

        if (mediaController != null) {
            mediaController.unregisterCallback(mediaControllerCallback);
        }
        if (audioPlaybackServiceConnection != null) {
            context.unbindService(audioPlaybackServiceConnection);
        }
    }

    /**
     * Query the media controller about the play state and return true if the media is playing or buffering.
     *
     * @return true if playing.
     */
    public boolean isMediaPlaying() {
        if (mediaController == null) {
            return false;
        }
        final PlaybackStateCompat stateCompat = mediaController.getPlaybackState();
        if (stateCompat == null) {
            return false;
        }
        // Only STATE_PLAYING and STATE_BUFFERING count as playing; paused, stopped, error and none
        // give false.
        final int state = stateCompat.getState();
        final boolean notPlaying = state != PlaybackStateCompat.STATE_PLAYING && state != PlaybackStateCompat.STATE_BUFFERING;
        return !notPlaying;
    }

    public List<MediaSessionCompat.QueueItem> getQueue() {
        // Null, rather than an empty list, while no controller exists.
        return mediaController == null ? null : mediaController.getQueue();
    }

    // Fordert den Main-Feed beim Service an.

    public void requestMainContent(AudioPlaybackBinder.ContentDeliveryCallback callback) {
        // Stored only while unbound. When already bound, the feed is requested now and nothing is
        // kept for the next connect.
        if (serviceBinder != null) {
            serviceBinder.requestMainFeed(callback);
        } else {
            // A second call before connecting replaces the earlier callback, so only the last one
            // is served.
            contentDeliveryCallback = callback;
        }
    }
}
