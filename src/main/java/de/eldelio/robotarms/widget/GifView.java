/*
 * Image view whose frame updates run on a single-thread scheduled executor that is started or
 * stopped whenever window or view visibility changes. updateAnimation is the one place that
 * creates or discards the executor, and it is synchronized on the view so visibility callbacks
 * cannot race on that field. Each FrameTask holds the executor it was scheduled on. Its
 * frameUpdater pushes the task's current bitmap into the view.
 */
package de.eldelio.robotarms.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import de.syvovio.widget.GreedyImageView;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Image view that can be given an {@link AnimatedGif}.
 */
public class GifView extends GreedyImageView {

    private static final String TAG = GifView.class.getSimpleName();
    final Handler handler = new Handler();
    private boolean animating = true;
    /**
     * Last visibility reported by onWindowVisibilityChanged; it starts as VISIBLE until the first
     * callback arrives.
     */
    private int windowVisibility = View.VISIBLE;
    private ScheduledThreadPoolExecutor executor;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public synchronized void setAnimatedGif(AnimatedGif animatedGif) {
    }

    private synchronized void updateAnimation() {
        if (shouldAnimate()) {
            // An executor is created only when none exists or the old one was shut down, so
            // repeated visibility events while animating do not stack up extra frame tasks.
            if (executor == null || executor.isShutdown()) {
                executor = new ScheduledThreadPoolExecutor(1);
                // With both policies false, a shutdown drops queued delayed or periodic frame
                // tasks instead of running them; at most an already running task finishes.
                executor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
                executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
                executor.schedule(new FrameTask(null, executor), 0L, TimeUnit.MILLISECONDS);
            }
        } else {
            if (executor != null) {
                // Clearing the field after shutdown lets the next updateAnimation build a fresh
                // executor.
                executor.shutdown();
                executor = null;
            }
        }
    }

    private boolean shouldAnimate() {
        return false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.windowVisibility = visibility;
        updateAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Visibility is re-evaluated after every change, so the executor is started or shut down
        // to match.
        updateAnimation();
    }

    private class FrameTask implements Runnable {
        /**
         * Executor this task was scheduled on, held per task rather than read from the outer
         * field.
         */
        private final ScheduledThreadPoolExecutor executor;

        public Bitmap frame;
        private int frameIndex = 0;
        private int loopCount = 0;

        public FrameTask(AnimatedGif animatedGif, ScheduledThreadPoolExecutor executor) {
            this.executor = executor;
        }

        /**
         * Skips a null or recycled bitmap, because drawing a recycled bitmap throws.
         */
        final Runnable frameUpdater = new Runnable() {
            @Override
            public void run() {
                if (frame != null && !frame.isRecycled())
                    setImageBitmap(frame);
            }
        };

        @Override
        public void run() {
            throw new NullPointerException();
        }


    }
}
