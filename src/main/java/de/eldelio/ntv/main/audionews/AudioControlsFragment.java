/*
 * Binding to AudioPlaybackService in onCreate brings the session token, from which the connection
 * builds a MediaControllerCompat and registers the callback. From then on, every state or metadata
 * change goes through show(). show() first updates the activity-scoped controls flag and then,
 * only while a view exists, the button text, title and progress bar. The view can be destroyed and
 * rebuilt while the controller lives on, so onCreateView repaints from the controller at once.
 * onDestroy drops the controller and then unbinds.
 */
package de.eldelio.ntv.main.audionews;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.AudioControlsBinding;
import de.eldelio.ntv.newsreader.lib.R;
import de.syvovio.main.viewmodels.BottomBarActivityViewModel;

/**
 * The mini player of the main screen: the title of the audio that AudioPlaybackService plays,
 * play/pause, 10 s back and the progress. It tells the screen's BottomBarActivityViewModel that
 * the player needs controls while audio plays or is paused; a tap opens the player screen. It
 * follows the service while that runs and starts none itself.
 */
public class AudioControlsFragment extends Fragment {

    /**
     * Step of the back10s button; the seek target is clamped at zero, so at 4 000 ms it goes to
     * max(0, -6 000) = 0.
     */
    private static final long BACK_MILLIS = 10_000L;

    /**
     * Non-null only between onCreateView and onDestroyView; show() checks it before touching
     * views.
     */
    private AudioControlsBinding binding;
    private BottomBarActivityViewModel bottomBarViewModel;
    /**
     * Null before the service connects and after releaseController(); each click handler checks
     * it.
     */
    private MediaControllerCompat mediaController;
    /**
     * True only if bindService accepted the binding, so onDestroy unbinds just what was bound.
     */
    private boolean bound;

    /**
     * Each event carries only one half, so the other half is read from the controller to give
     * show() both.
     */
    private final MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(final PlaybackStateCompat state) {
            show(state, mediaController.getMetadata());
        }

        @Override
        public void onMetadataChanged(final MediaMetadataCompat metadata) {
            show(mediaController.getPlaybackState(), metadata);
        }

        @Override
        public void onSessionDestroyed() {
            // Clears the mini player and sets the controls flag to false.
            show(null, null);
        }
    };

    private final AudioPlaybackServiceConnection connection = new AudioPlaybackServiceConnection() {
        @Override
        protected void onServiceConnected(final AudioPlaybackBinder binder) {
            // Without a token or while detached no controller is built, and the mini player keeps
            // its empty state.
            if (binder.getSessionToken() != null && getActivity() != null) {
                mediaController = new MediaControllerCompat(getActivity(), binder.getSessionToken());
                mediaController.registerCallback(callback);
                show(mediaController.getPlaybackState(), mediaController.getMetadata());
            }
        }

        @Override
        protected void onServiceDisconnected() {
            // The callback is unregistered before the empty state is shown, so no late event
            // repaints old data.
            releaseController();
            show(null, null);
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomBarViewModel = new ViewModelProvider(requireActivity()).get(BottomBarActivityViewModel.class);
        // No BIND_AUTO_CREATE: the connection comes when a player screen or a media browser has
        // started the service.
        bound = requireContext().bindService(new Intent(requireContext(), AudioPlaybackService.class), connection, 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = AudioControlsBinding.inflate(inflater, container, false);
        binding.getRoot().setOnClickListener(v -> startActivity(AudioPlayerActivity.createIntent(requireContext())));
        binding.miniAudioControls.playPause.setOnClickListener(v -> {
            if (mediaController != null) {
                // Buffering counts as playing here, so a tap while buffering sends pause.
                if (isPlaying(mediaController.getPlaybackState())) {
                    mediaController.getTransportControls().pause();
                } else {
                    mediaController.getTransportControls().play();
                }
            }
        });
        binding.miniAudioControls.back10s.setOnClickListener(v -> {
            if (mediaController != null && mediaController.getPlaybackState() != null) {
                // Uses the extrapolated position, so the jump is from where playback is now, not
                // from the last report.
                mediaController.getTransportControls().seekTo(Math.max(0L, position(mediaController.getPlaybackState()) - BACK_MILLIS));
            }
        });
        // Paints the current state for a recreated view instead of waiting for the next callback;
        // before connection both arguments are null.
        show(mediaController != null ? mediaController.getPlaybackState() : null, mediaController != null ? mediaController.getMetadata() : null);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The callback goes before the unbind, so nothing reaches show() after this.
        releaseController();
        if (bound) {
            requireContext().unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }

    private void releaseController() {
        if (mediaController != null) {
            mediaController.unregisterCallback(callback);
            mediaController = null;
        }
    }

    private void show(final PlaybackStateCompat state, final MediaMetadataCompat metadata) {
        final boolean playing = isPlaying(state);
        // Set before the binding check, so the bottom bar learns the state even without a view;
        // true for playing, buffering and paused, false for null or any other state.
        bottomBarViewModel.getPlayerNeedsControlsStateFlow().setValue(playing || (state != null && state.getState() == PlaybackStateCompat.STATE_PAUSED));
        if (binding == null) {
            return;
        }
        binding.miniAudioControls.playPause.setText(playing ? R.string.audio_pause : R.string.audio_play);
        binding.miniAudioControls.playingTitle.setText(metadata != null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) : null);
        final long duration = metadata != null ? metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : 0L;
        // With no known duration the bar gets a maximum of 1 and progress 0.
        binding.indicator.setMax(duration > 0 ? (int) duration : 1);
        // Clamped to the duration: at 60 000 ms duration and a computed 61 500 ms the bar shows 60
        // 000.
        binding.indicator.setProgress(duration > 0 && state != null ? (int) Math.min(position(state), duration) : 0);
    }

    /** The position now: the last reported one, moved on by the time since while audio plays. */
    private static long position(final PlaybackStateCompat state) {
        if (state.getState() != PlaybackStateCompat.STATE_PLAYING) {
            return state.getPosition();
        }
        // Example: position 30 000 reported at elapsed 1 000, now 3 000, speed 1.0 gives 32 000;
        // at speed 2.0 it gives 34 000.
        return state.getPosition() + (long) ((SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime()) * state.getPlaybackSpeed());
    }

    private static boolean isPlaying(final PlaybackStateCompat state) {
        return state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING);
    }
}
