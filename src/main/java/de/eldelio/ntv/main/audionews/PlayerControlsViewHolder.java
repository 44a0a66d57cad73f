/*
 * Connects the play/pause, next and previous buttons of a player view to a MediaControllerCompat
 * that can be swapped at any time. The constructor wires the clicks once, and each click reads the
 * controller field when it happens, so setMediaController takes effect without rewiring. The
 * shared callback keeps the play/pause button's selected state in step with playback.
 * setMediaController moves that callback from the old controller to the new one and pulls the
 * current state at once.
 */
package de.eldelio.ntv.main.audionews;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import de.eldelio.ntv.newsreader.lib.R;

/**
 * Play/pause, next and previous buttons of the audio player. Clicks go to the media session's
 * transport controls; the play/pause button shows "selected" while audio plays. Without a
 * controller the clicks do nothing.
 */
public class PlayerControlsViewHolder {

    private final View playPause;
    private final View skipNext;
    private final View skipPrevious;
    private MediaControllerCompat mediaController;

    /**
     * A single instance is kept so the same object can later be unregistered from the old
     * controller.
     */
    private final MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(final PlaybackStateCompat state) {
            updatePlayState(state);
        }
    };

    public PlayerControlsViewHolder(final View view, final MediaControllerCompat mediaController) {
        playPause = view.findViewById(R.id.button_play_pause);
        skipNext = view.findViewById(R.id.button_skip_next);
        skipPrevious = view.findViewById(R.id.button_skip_prev);
        // findViewById returns null for a button the layout lacks; that button is simply left
        // unwired.
        if (playPause != null) {
            playPause.setOnClickListener(v -> togglePlayPause());
        }
        if (skipNext != null) {
            skipNext.setOnClickListener(v -> {
                // Reads the field at click time, not the constructor argument, so a controller set
                // later is the one used.
                if (this.mediaController != null) this.mediaController.getTransportControls().skipToNext();
            });
        }
        if (skipPrevious != null) {
            skipPrevious.setOnClickListener(v -> {
                if (this.mediaController != null) this.mediaController.getTransportControls().skipToPrevious();
            });
        }
        // Runs after the button fields are assigned, because the initial state it pushes goes
        // through updatePlayState to playPause.
        setMediaController(mediaController);
    }

    public void setMediaController(final MediaControllerCompat mediaController) {
        // Unregistering first stops the old controller from driving this view; passing the same
        // controller again ends with one registration, not two.
        if (this.mediaController != null) {
            this.mediaController.unregisterCallback(callback);
        }
        this.mediaController = mediaController;
        if (mediaController != null) {
            mediaController.registerCallback(callback);
            // getPlaybackState may be null, which isPlaying treats as not playing, so the button
            // starts unselected.
            updatePlayState(mediaController.getPlaybackState());
        }
    }

    private void togglePlayPause() {
        if (mediaController == null) {
            return;
        }
        // Buffering counts as playing, so a press during buffering pauses instead of sending play
        // again.
        if (isPlaying(mediaController.getPlaybackState())) {
            mediaController.getTransportControls().pause();
        } else {
            mediaController.getTransportControls().play();
        }
    }

    private void updatePlayState(final PlaybackStateCompat state) {
        if (playPause != null) {
            playPause.setSelected(isPlaying(state));
        }
    }

    /**
     * For example, STATE_PAUSED or a null state gives false, while STATE_BUFFERING gives true.
     */
    private static boolean isPlaying(final PlaybackStateCompat state) {
        return state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING);
    }
}
