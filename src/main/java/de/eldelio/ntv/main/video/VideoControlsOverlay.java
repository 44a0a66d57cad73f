/*
 * Builds a video controls overlay from an inflated layout and drives it through a caller-supplied
 * PlaybackControls object. showFor makes the overlay visible and syncs the buttons to the playback
 * state. When there is a timeline, it also starts a Timer task that posts a progress refresh to
 * the Handler every 500 ms until playback stops. Clicks and scrubbing call into PlaybackControls
 * and re-arm or cancel a delayed fade-out that only fires while playing. fadeOut animates alpha to
 * zero, then stops the progress task and sets the view GONE.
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

import de.eldelio.lit.ntv.android.R;

import de.eldelio.ntv.appframe.ViewHelper;

import java.util.Timer;
import java.util.TimerTask;

public abstract class VideoControlsOverlay {

    /**
     * The Timer runs on its own background thread, so its task only posts to handler and never
     * touches views directly.
     */
    private final Timer timer = new Timer();
    private TimerTask hideTask = null;
    /**
     * Bound to the looper of the constructing thread, so the overlay must be created on a looper
     * thread such as the main thread.
     */
    private final Handler handler = new Handler();

    /**
     * Overwritten by every showFor call. scheduleHide reads it as the fade-out delay.
     */
    private int hideDelayMs = 3000;
    private final View root;
    private final ImageButton playPauseButton;
    private final SeekBar scrubber;
    private final View prevButton, nextButton;
    private final PlaybackControls controls;
    private final TextView positionText, durationText;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // While paused the overlay stays visible; the hide only happens during playback.
            if (controls.isPlaying()) fadeOut();
        }
    };

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int d = controls.getDuration(), p = controls.getPosition();
            // Both values must be positive. A position of exactly 0, as at the very start, shows
            // placeholders and resets the scrubber to 0 of 0.
            if (d > 0 && p > 0) {
                scrubber.setMax(d);
                scrubber.setProgress(p);
                durationText.setText(formatTime(d));
                positionText.setText(formatTime(p));
            } else {
                durationText.setText("--:--");
                positionText.setText("--:--");
                scrubber.setMax(0);
                scrubber.setProgress(0);
            }
        }
    };

    StringBuilder timeBuilder = new StringBuilder(10);

    /**
     * Reuses the shared timeBuilder, so calls must come from one thread; here only progressUpdater
     * calls it, on the Handler's thread. Example: 3725000 ms is 3725 s, above 3600, giving "1:",
     * then 125 s gives "02:05", so the result is "1:02:05". Exactly 3600 s skips the hour branch
     * and yields "60:00".
     */
    private String formatTime(int ms) {
        timeBuilder.delete(0, timeBuilder.length());
        ms /= 1000;
        if (ms > 3600) {
            timeBuilder.append(ms / 3600);
            ms %= 3600;
            timeBuilder.append(':');
        }
        int t;
        t = ms/60;
        if (t < 10)
            timeBuilder.append('0');
        timeBuilder.append(t);
        timeBuilder.append(':');
        t = ms % 60;
        if (t < 10)
            timeBuilder.append('0');
        timeBuilder.append(t);
        return timeBuilder.toString();
    }

    /**
     * The overlay polls this for state and calls it for actions. Skipping defaults to doing
     * nothing, and seeking is allowed unless overridden.
     */
    public abstract static class PlaybackControls {
        public abstract boolean isPlaying();

        public abstract void play();

        public abstract void pause();

        public abstract boolean isPlayPauseVisible();

        public abstract boolean isSkipVisible();

        public abstract boolean canSkipPrevious();
        public abstract boolean canSkipNext();

        public void skipPrevious() {}
        public void skipNext() {}

        public abstract int getDuration();

        public abstract int getPosition();

        public abstract boolean hasTimeline();

        public abstract void seekTo(int position);

        public boolean isSeekable() { return true; }

    }

    public VideoControlsOverlay(Context context, ViewGroup parent, PlaybackControls controls, int customControlsLayout) {
        // Uses the standard overlay_player_controls layout and inflates customControlsLayout into
        // its custom button container.
        this(context, LayoutInflater.from(context), R.layout.overlay_player_controls, parent, controls, customControlsLayout);
    }

    private void bindListeners() {
        // One listener serves all three buttons and tells them apart by view identity.
        final View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == playPauseButton) {
                    if (controls.isPlaying()) {
                        controls.pause();
                        playPauseButton.setImageResource(R.drawable.button_play_over_video);
                        // Cancelling the hide keeps the controls on screen while paused. Resuming
                        // re-arms it.
                        cancelHide();
                    } else {
                        controls.play();
                        playPauseButton.setImageResource(R.drawable.button_pause_over_video);
                        scheduleHide();
                    }
                }
                else if (v == prevButton) {
                    controls.skipPrevious();
                    scheduleHide();
                }
                else if (v == nextButton) {
                    controls.skipNext();
                    scheduleHide();
                }
            }
        };
        playPauseButton.setOnClickListener(ocl);
        prevButton.setOnClickListener(ocl);
        nextButton.setOnClickListener(ocl);

        scrubber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Records the state at touch start so that releasing the scrubber resumes playback
            // only if it was playing before.
            boolean wasPlaying = false;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Every user-driven change pauses and seeks. Playback resumes only in
                    // onStopTrackingTouch.
                    controls.pause();
                    controls.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                wasPlaying = controls.isPlaying();
                cancelHide();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (wasPlaying) {
                    controls.play();
                    scheduleHide();
                }
            }
        });
        // Stays disabled until showFor enables it, depending on isSeekable, when a timeline
        // exists.
        scrubber.setEnabled(false);
    }

    private void scheduleHide() {
        // Cancelling first leaves at most one pending hide. Nothing is scheduled while paused.
        cancelHide();
        if (controls.isPlaying()) {
            handler.postDelayed(hideRunnable, hideDelayMs);
        }
    }

    private void cancelHide() {
        handler.removeCallbacks(hideRunnable);
    }

    public View getView() { return root; }

    public void fadeOut() {
        // The end listener is attached to the view's shared animator. showFor clears it before
        // cancelling, so an interrupted fade cannot hide a freshly shown overlay.
        root.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Stops progress polling once hidden, so no refreshes are posted for an invisible
                // overlay.
                if (hideTask != null) {
                    hideTask.cancel();
                    hideTask = null;
                }
                root.setVisibility(View.GONE);
            }
        });
    }

    public void show() {
        showFor(3000);
    }

    public void showFor(int delayMilliseconds) {
        cancelHide();
        // Removing the listener before cancel matters because cancelling fires onAnimationEnd,
        // which would otherwise set the view GONE.
        root.animate().setListener(null).cancel();
        hideDelayMs = delayMilliseconds;
        playPauseButton.setImageResource(controls.isPlaying() ? R.drawable.button_pause_over_video : R.drawable.button_play_over_video);
        playPauseButton.setVisibility(controls.isPlayPauseVisible() ? View.VISIBLE : View.INVISIBLE);
        prevButton.setVisibility(controls.isSkipVisible() ? View.VISIBLE : View.INVISIBLE);
        prevButton.setEnabled(controls.canSkipPrevious());
        nextButton.setVisibility(controls.isSkipVisible() ? View.VISIBLE : View.INVISIBLE);
        nextButton.setEnabled(controls.canSkipNext());
        if (controls.hasTimeline()) {
            positionText.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            scrubber.setVisibility(View.VISIBLE);
            scrubber.setEnabled(controls.isSeekable());

            // Cancels any earlier progress task so that only one polls at a time.
            if (hideTask != null) {
                hideTask.cancel();
            }
            hideTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(progressUpdater);
                    // After paused playback is seen, one last refresh is posted and the task stops
                    // itself. hideTask is cleared only if no newer showFor has replaced it.
                    if (!controls.isPlaying()) {
                        cancel();
                        if (hideTask == this) hideTask = null;
                    }
                }
            };
            // First refresh after 200 ms, then every 500 ms.
            timer.schedule(hideTask, 200, 500);
        } else {
            positionText.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
            scrubber.setVisibility(View.GONE);
        }
        // Alpha is reset because a previous fadeOut left it at 0.
        root.setAlpha(1f);
        root.setVisibility(View.VISIBLE);
        // Armed last so that it uses the delay just stored. It only arms when playing.
        scheduleHide();
    }

    private VideoControlsOverlay(Context context, LayoutInflater inflater, int baseLayout, ViewGroup parent, PlaybackControls controls, int customControlsLayout) {
        this(context, inflater, baseLayout, parent, controls);
        ViewGroup cp = (ViewGroup)root.findViewById(R.id.custom_player_buttons_container);
        // Custom buttons are attached into the container before the theme is applied to it, so
        // they are themed too.
        inflater.inflate(customControlsLayout, cp, true);
        ViewHelper.applyTheme ( cp );
    }

    private VideoControlsOverlay(Context context, LayoutInflater inflater, int layout, ViewGroup parent, PlaybackControls controls) {
        this.controls = controls;
        // The parent is used only for layout params; the view is attached below only when a parent
        // exists, otherwise callers take it from getView.
        root = inflater.inflate(layout, parent, false);
        // Starts hidden until showFor is called.
        root.setVisibility(View.GONE);

        playPauseButton = (ImageButton)root.findViewById(R.id.button_play_pause);
        nextButton = root.findViewById(R.id.button_skip_next);
        prevButton = root.findViewById(R.id.button_skip_prev);
        scrubber = (SeekBar)root.findViewById(R.id.scrubber);
        positionText = (TextView)root.findViewById(R.id.current_position);
        durationText = (TextView)root.findViewById(R.id.duration);

        if (parent != null) {
            parent.addView(root);
        }
        // Runs after every view field is assigned, because the listeners reference them.
        bindListeners();
        ViewHelper.applyTheme( root );
    }
}
