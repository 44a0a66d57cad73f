/*
 * initialize() binds the service, and the connection then stores the binder, builds a controller,
 * hands it to the listener and runs the queued commands in the order they came. Every command goes
 * through whenConnected(), which runs it at once while a controller exists and queues it
 * otherwise. Feed and playAll are read when playArticle is called, not when its command runs.
 * release() drops queued commands, unregisters the callback and unbinds.
 */
package de.eldelio.ntv.main.audionews;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote control of the audio playback service for a host without screen of its own (the car head
 * unit): binds the service on initialize, forwards the session's state to the listener and sends
 * the host's commands to the session. Commands given before the service is bound run once it is.
 */
public class AudioNewsPlayer {

    /**
     * Called with each new controller on connection, then with every metadata and state change of
     * that session.
     */
    public interface Listener {
        void onMediaControllerChanged(MediaControllerCompat controller);

        void onMetadataChanged(MediaMetadataCompat metadata);

        void onPlaybackStateChanged(PlaybackStateCompat state);
    }

    private final Context context;
    private final Listener listener;
    /**
     * Commands waiting for a controller; duplicates are kept and all run.
     */
    private final List<Runnable> pendingCommands = new ArrayList<>();
    private boolean playAll;
    private Feed feed;
    private AudioPlaybackBinder binder;
    private MediaControllerCompat mediaController;
    private boolean bound;

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(final MediaMetadataCompat metadata) {
            listener.onMetadataChanged(metadata);
        }

        @Override
        public void onPlaybackStateChanged(final PlaybackStateCompat state) {
            listener.onPlaybackStateChanged(state);
        }
    };

    private final AudioPlaybackServiceConnection connection = new AudioPlaybackServiceConnection() {
        @Override
        protected void onServiceConnected(final AudioPlaybackBinder playbackBinder) {
            binder = playbackBinder;
            mediaController = new MediaControllerCompat(context, playbackBinder.getSessionToken());
            mediaController.registerCallback(controllerCallback);
            listener.onMediaControllerChanged(mediaController);
            // The loop runs over a copy, so a command that calls release(), which clears this
            // list, does not disturb it.
            final List<Runnable> commands = new ArrayList<>(pendingCommands);
            pendingCommands.clear();
            for (Runnable command : commands) {
                command.run();
            }
        }

        @Override
        protected void onServiceDisconnected() {
            // Queued commands stay as they are; later commands queue until the next connection.
            if (mediaController != null) {
                mediaController.unregisterCallback(controllerCallback);
            }
            mediaController = null;
            binder = null;
        }
    };

    /**
     * @param playAll whether playArticle queues the whole feed after the article (true) or plays
     *                the article alone
     */
    public AudioNewsPlayer(final Context context, final Listener listener, final boolean playAll) {
        this.context = context;
        this.listener = listener;
        this.playAll = playAll;
    }

    public void initialize() {
        bound = AudioPlaybackService.bind(context, connection);
    }

    public void release() {
        pendingCommands.clear();
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
            mediaController = null;
        }
        binder = null;
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }

    public void setFeed(final Feed feed) {
        this.feed = feed;
    }

    public void setPlayAll(final boolean playAll) {
        this.playAll = playAll;
    }

    public void playArticle(final AudioArticle article) {
        // Read now: with playAll false the playlist is set to null before the article plays.
        final Feed playlist = playAll ? feed : null;
        whenConnected(() -> {
            binder.setPlayList(playlist);
            binder.play(article);
        });
    }

    /**
     * Plays the feed's audio at the given position (all sections in order); a position outside the
     * feed plays nothing.
     */
    public void playItem(final int index) {
        // Indices count only audio articles with a URL, across sections in order: with two in the
        // first section and three in the second, index 3 is the second of the second section.
        final List<AudioArticle> articles = getAudioArticles();
        if (index >= 0 && index < articles.size()) {
            playArticle(articles.get(index));
        }
    }

    public void play() {
        whenConnected(() -> mediaController.getTransportControls().play());
    }

    public void pause() {
        whenConnected(() -> mediaController.getTransportControls().pause());
    }

    public void skipToNext() {
        whenConnected(() -> mediaController.getTransportControls().skipToNext());
    }

    public void skipToPrevious() {
        whenConnected(() -> mediaController.getTransportControls().skipToPrevious());
    }

    public boolean isPlaying() {
        final PlaybackStateCompat state = getPlaybackState();
        // Only STATE_PLAYING counts; buffering gives false here.
        return state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    public AudioArticle getCurrentArticle() {
        // Null until the service is connected.
        return binder != null ? binder.getCurrentAudioArticle() : null;
    }

    public PlaybackStateCompat getPlaybackState() {
        return mediaController != null ? mediaController.getPlaybackState() : null;
    }

    private List<AudioArticle> getAudioArticles() {
        final List<AudioArticle> articles = new ArrayList<>();
        if (feed != null) {
            for (Section section : feed.getSections()) {
                for (SectionItem item : section.getSectionItems()) {
                    // Other items and audio articles without a URL are skipped, so positions
                    // differ from section item positions.
                    if (item instanceof AudioArticle && ((AudioArticle) item).audioUrl() != null) {
                        articles.add((AudioArticle) item);
                    }
                }
            }
        }
        return articles;
    }

    private void whenConnected(final Runnable command) {
        // A non-null controller is what marks the player as connected.
        if (mediaController != null) {
            command.run();
        } else {
            pendingCommands.add(command);
        }
    }
}
