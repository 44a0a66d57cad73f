/*
 * Linear interpolator: duration and progress both go through reduce, so a duration of 90500 gives
 * maxProgress 90 and progress 45999 gives 45; it adds no chapter views and never calls the
 * listener.
 */
package de.syvovio.main.newsbites

import de.syvovio.audio.newsbites.Chapter

import android.widget.LinearLayout

open class SimpleProgressInterpolator(duration: Long) : ProgressInterpolator {

    override val maxProgress = duration.reduce

    override fun interpolate(rawProgress: Long): Int {
        return rawProgress.reduce
    }

    override fun prepareView(container: LinearLayout, chapterClickListener: (Chapter) -> Unit) {

    }
}
