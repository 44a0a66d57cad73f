/*
 * Converts a playback position into progress where every chapter takes an equal share of the bar,
 * whatever its real length. It also fills a container with one button per chapter. For example,
 * take 3 chapters over 9000 ms, so the average is 3000 ms. A raw position of 5000 in chapter 1,
 * which starts at 2000 and lasts 6000, gives 3000*3000/6000 + 1*3000 = 4500. That value reduces to
 * 45.
 */
package de.syvovio.main.newsbites

import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.NewsbitesChapterButtonBinding
import de.syvovio.audio.newsbites.Chapter
import de.syvovio.audio.newsbites.NewsbitesChapters

class EquallyDistributingProgressInterpolator(val chapters: NewsbitesChapters) :
    SimpleProgressInterpolator(chapters.duration) {

    override val Long.reduce: Int
        get() = (this / 100).toInt()

    /**
     * This is integer division, so any remainder of the total duration is dropped.
     */
    protected val averageChapterDuration = chapters.duration / chapters.size

    override fun interpolate(rawProgress: Long): Int {
        // If no chapter contains the position, the index is null and the raw progress is only
        // reduced.
        val chapterIndex = chapters.chapterIndexOfTimecode(rawProgress)
        var newProgress = rawProgress
        // Maps the progress within a chapter onto an equally sized slot per chapter
        chapterIndex?.let { index ->
            val start = chapters.timecodeOfChapter(index)
            val duration = chapters.durationOfChapter(index)

            newProgress =
                (averageChapterDuration * (newProgress - start) / duration) + (index * averageChapterDuration)
        }
        return newProgress.reduce
    }

    override fun prepareView(container: LinearLayout, chapterClickListener: (Chapter) -> Unit) {
        // Clears earlier buttons, so repeated calls do not stack duplicates.
        container.removeAllViews()
        LayoutInflater.from(container.context).apply {
            chapters.chapters.forEach { chapter ->
                NewsbitesChapterButtonBinding.inflate(this, container, true)
                    .root.setOnClickListener {
                        // Each button's listener captures its own chapter from the loop.
                        chapterClickListener(chapter)
                    }
            }
        }
    }
}
