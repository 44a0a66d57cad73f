package de.syvovio.util;

import android.view.animation.Animation;

/**
 * An {@link Animation.AnimationListener} that does nothing, so listeners override only the
 * callbacks they need.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
