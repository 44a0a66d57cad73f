package de.syvovio.main.newsbites

import android.widget.LinearLayout

class SimpleProgressInterpolator(duration: Long) : ProgressInterpolator {

    /**
     * Uses the same reduction as interpolate, so progress maps linearly onto maxProgress.
     */
    override val maxProgress = getReduce(duration)

    override fun interpolate(rawProgress: Long): Int {
        return getReduce(rawProgress)
    }

    /**
     * This interpolator has no chapters, so the container is left untouched.
     */
    override fun prepareView(container: LinearLayout, chapterClickListener: (Chapter) -> Unit) {

    }
}
