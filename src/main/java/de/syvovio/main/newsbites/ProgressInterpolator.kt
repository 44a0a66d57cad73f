/*
 * Contract for mapping raw Long progress to Int values up to maxProgress and for filling a
 * LinearLayout with chapter views that report clicks.
 */
package de.syvovio.main.newsbites

import de.syvovio.audio.newsbites.Chapter

import android.widget.LinearLayout

interface ProgressInterpolator {
    val maxProgress: Int
    fun interpolate(rawProgress: Long): Int

    /**
     * Integer division truncates, so 2500 becomes 2 and 999 becomes 0.
     */
    val Long.reduce: Int
        get() = (this / 1000).toInt()
    fun prepareView(container: LinearLayout, chapterClickListener: (Chapter) -> Unit)
}
