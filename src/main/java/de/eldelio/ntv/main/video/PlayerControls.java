/*
 * Builds a video control overlay with play/pause, skip buttons, a seek bar and time labels, and
 * drives it through a Callback supplied by the player. show() sets up each control from the
 * callback, makes the overlay visible and, while playing, schedules an automatic hide after
 * hideTimeout milliseconds; hide() fades it out and stops progress polling. While the overlay is
 * shown, a Timer task ticks every 500 ms and posts updateProgressRunnable to the Handler, so the
 * views are updated on the handler's thread. The task cancels itself once playback stops. Click
 * and seek listeners call back into the player and either re-arm or cancel the pending hide.
 */
package de.eldelio.ntv.main.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.newsreader.lib.R;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerControls {

    /**
     * Player side of the controls: the has* methods decide visibility and the canSkip* methods
     * decide whether the skip buttons are enabled. Duration and position are formatted as whole
     * seconds. Skip handlers default to doing nothing, and progress counts as seekable unless
     * overridden.
     */
    public static abstract class Callback {
        public abstract boolean hasPlayPause();
        public abstract boolean hasSkip();
        public abstract boolean canSkipForward();
        public abstract boolean canSkipBackward();
        public void onSkipForward() {}
        public void onSkipBackward() {}
        public abstract void onPlay();
        public abstract void onPause();
        public abstract void onSeeking(int progress);
        public abstract boolean isPlaying();
        public abstract boolean hasProgress();
        public boolean hasSeekableProgress() { return true; }
        public abstract int getMediaDuration();
        public abstract int getPlaybackPosition();
    }

    private final View playerControls;
    private final ImageButton buttonPlayPause;
    private final View buttonSkipForward;
    private final View buttonSkipBack;
    private final SeekBar scrubber;
    private final TextView textDuration;
    private final TextView textCurrentPosition;

    private final Timer scrubberMonitorTimer = new Timer();
    private TimerTask mediaTimeUpdateTask = null;
    private final Callback callback;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds these
     * controls.
     */
    private final Handler handler = new Handler();
    /**
     * Auto-hide delay in milliseconds, overwritten by every show call.
     */
    private int hideTimeout = 3000;

    /**
     * The overlay starts hidden and is added to parent only when one is given; otherwise the
     * caller attaches getView() itself.
     */
    private PlayerControls(final Context context, final LayoutInflater inflater, @LayoutRes final int layoutRes, final ViewGroup parent, final Callback callback) {
        this.callback = callback;
        playerControls = inflater.inflate(layoutRes, parent, false);
        playerControls.setVisibility(View.GONE);
        buttonPlayPause = playerControls.findViewById(R.id.button_play_pause);
        buttonSkipForward = playerControls.findViewById(R.id.button_skip_next);
        buttonSkipBack = playerControls.findViewById(R.id.button_skip_prev);
        scrubber = playerControls.findViewById(R.id.scrubber);
        textCurrentPosition = playerControls.findViewById(R.id.current_position);
        textDuration = playerControls.findViewById(R.id.duration);

        if (parent != null) {
            parent.addView(playerControls);
        }
        initUiHandling();
        ApplicationFont.applyFont(playerControls);
    }

    public PlayerControls(final Context context, final ViewGroup parent, final Callback callback, @LayoutRes int buttons) {
        this(context, LayoutInflater.from(context), R.layout.overlay_player_controls, parent, callback, buttons);
    }

    /**
     * After the base setup, inflates the caller's button layout into the custom container; the
     * font is applied again because those buttons did not exist when the base constructor applied
     * it.
     */
    private PlayerControls(final Context context, final LayoutInflater inflater, @LayoutRes final int layoutId, final ViewGroup parent, final Callback callback, @LayoutRes final int buttons) {

        this(context, inflater, layoutId, parent, callback);

        final ViewGroup playerButtonsContainer = playerControls.findViewById(R.id.custom_player_buttons_container);
        inflater.inflate(buttons, playerButtonsContainer, true);
        ApplicationFont.applyFont(playerButtonsContainer);
    }

    private void initUiHandling() {

        final View.OnClickListener buttonClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v == buttonPlayPause) {
                    // Pausing cancels any pending hide so the controls stay up. Playing restarts
                    // polling, which may have stopped itself during the pause, and re-arms the
                    // hide.
                    if (callback.isPlaying()) {
                        callback.onPause();
                        buttonPlayPause.setImageResource(R.drawable.button_play_over_video);
                        abortHiding();
                    } else {
                        callback.onPlay();
                        buttonPlayPause.setImageResource(R.drawable.button_pause_over_video);
                        if (callback.hasProgress()) {
                            startProgressUpdates();
                        }
                        scheduleHiding();
                    }
                } else if (v == buttonSkipBack) {
                    callback.onSkipBackward();
                    scheduleHiding();
                } else if (v == buttonSkipForward) {
                    callback.onSkipForward();
                    scheduleHiding();
                }
            }
        };

        buttonPlayPause.setOnClickListener(buttonClickHandler);
        buttonSkipBack.setOnClickListener(buttonClickHandler);
        buttonSkipForward.setOnClickListener(buttonClickHandler);
        scrubber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Playing state captured when the drag starts, so playback resumes on release only if
            // it was running before.
            boolean wasPlaying = false;

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                if (fromUser) {
                    // Every user-driven change pauses and seeks; playback is resumed only in
                    // onStopTrackingTouch.
                    callback.onPause(); // pause while seeking
                    callback.onSeeking(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                wasPlaying = callback.isPlaying();
                abortHiding();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (wasPlaying) {
                    callback.onPlay();
                    if (callback.hasProgress()) {
                        startProgressUpdates();
                    }
                    scheduleHiding();
                }
            }
        });
        // Seeking stays off until show() enables it for seekable progress.
        scrubber.setEnabled(false);
    }

    public View getView() {
        return playerControls;
    }

    /**
     * Clearing before posting leaves at most one pending hide. Nothing is scheduled while paused,
     * so the controls then stay visible.
     */
    private void scheduleHiding() {
        abortHiding();
        if (callback.isPlaying()) {
            handler.postDelayed(hideControlsRunnable, hideTimeout);
        }
    }

    private void abortHiding() {
        handler.removeCallbacks(hideControlsRunnable);
    }

    public void show() {
        show(3000);
    }
    public void show(final int milliseconds) {
        abortHiding();
        // A running fade from hide() is stopped before the controls are shown again.
        playerControls.animate().cancel();
        // The delay given here also applies to later hides scheduled by the click and seek
        // handlers.
        hideTimeout = milliseconds;

        buttonPlayPause.setImageResource(callback.isPlaying() ? R.drawable.button_pause_over_video : R.drawable.button_play_over_video);
        // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift.
        buttonPlayPause.setVisibility(callback.hasPlayPause() ? View.VISIBLE : View.INVISIBLE);
        buttonSkipBack.setVisibility(callback.hasSkip() ? View.VISIBLE : View.INVISIBLE);
        buttonSkipBack.setEnabled(callback.canSkipBackward());
        buttonSkipForward.setVisibility(callback.hasSkip() ? View.VISIBLE : View.INVISIBLE);
        buttonSkipForward.setEnabled(callback.canSkipForward());

        if(callback.hasProgress()) {
            textCurrentPosition.setVisibility(View.VISIBLE);
            textDuration.setVisibility(View.VISIBLE);
            scrubber.setVisibility(View.VISIBLE);
            scrubber.setEnabled(callback.hasSeekableProgress());

            startProgressUpdates();
        } else {
            textCurrentPosition.setVisibility(View.GONE);
            textDuration.setVisibility(View.GONE);
            scrubber.setVisibility(View.GONE);
        }

        playerControls.setAlpha(1);
        playerControls.setVisibility(View.VISIBLE);
        scheduleHiding();
    }

    private void startProgressUpdates() {
        // Cancelling the previous task keeps at most one poll running; the first tick comes after
        // 200 ms and then every 500 ms.
        if (mediaTimeUpdateTask != null) {
            mediaTimeUpdateTask.cancel();
        }
        scrubberMonitorTimer.schedule(mediaTimeUpdateTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(updateProgressRunnable);
                // The tick that finds playback stopped still posts one update, so the final
                // position is shown before polling ends.
                if (!callback.isPlaying()) {
                    cancel();
                }
            }
        }, 200, 500);
    }

    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Playback is checked again when the delay expires, so pausing in the meantime keeps
            // the controls visible.
            if (callback.isPlaying()) {
                hide();
            }
        }
    };

    private final Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            final int duration = callback.getMediaDuration();
            final int position = callback.getPlaybackPosition();

            // Both values must be positive; at position 0, for example at the start, the labels
            // show "--:--" and the bar is reset.
            if (duration > 0 && position > 0) {
                scrubber.setMax(duration);
                scrubber.setProgress(position);
                textDuration.setText(formatSeconds(duration));
                textCurrentPosition.setText(formatSeconds(position));
            } else {
                textDuration.setText("--:--");
                textCurrentPosition.setText("--:--");
                scrubber.setMax(0);
                scrubber.setProgress(0);
            }
        }
    };

    /**
     * Reusable buffer for formatSeconds; it is cleared at the start of each call.
     */
    StringBuilder mediaTimeBuilder = new StringBuilder(10);

    private String formatSeconds(int totalSeconds) {
        int seconds = totalSeconds;
        mediaTimeBuilder.delete(0, mediaTimeBuilder.length());
        // Hours are added only above 3600 and are not padded: 3725 gives "1", then 125 seconds
        // become "02:05", so the result is "1:02:05". Exactly 3600 gives "60:00".
        if (seconds > 3600) {
            mediaTimeBuilder.append(seconds / 3600);
            seconds %= 3600;
            mediaTimeBuilder.append(':');
        }
        final int minutes = seconds / 60;
        if (minutes < 10) {
            mediaTimeBuilder.append('0');
        }
        mediaTimeBuilder.append(minutes);
        mediaTimeBuilder.append(':');
        seconds %= 60;
        if (seconds < 10) {
            mediaTimeBuilder.append('0');
        }
        mediaTimeBuilder.append(seconds);
        return mediaTimeBuilder.toString();
    }

    public void hide() {
        // Fades out over 300 ms. Polling stops and the view becomes GONE only when the fade ends,
        // and show() cancels a fade that is still running.
        playerControls.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                if(mediaTimeUpdateTask != null) {
                    mediaTimeUpdateTask.cancel();
                    mediaTimeUpdateTask = null;
                }
                playerControls.setVisibility(View.GONE);
            }
        });
    }
}
