package de.syvovio.main.newsbites

import de.eldelio.ntv.data.content.ContentTypeEnum
import de.eldelio.ntv.data.content.SimpleArticle
import de.syvovio.audio.newsbites.Chapter
import de.syvovio.audio.newsbites.NewsbitesChapters
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The news update's progress bar gives every chapter the same width, whatever its length.
 */
@RunWith(RobolectricTestRunner::class)
class EquallyDistributingProgressInterpolatorTest {

    private fun chapter(timecode: Long) = Chapter(timecode, SimpleArticle(ContentTypeEnum.TEXT))

    @Test
    fun eachChapterGetsAnEqualSlotOfTheBar() {
        // Four chapters over 400 s: each gets a slot of 100 s, in tenths of a second.
        val chapters = NewsbitesChapters(400_000L, listOf(chapter(0L), chapter(50_000L), chapter(150_000L), chapter(200_000L)))
        val interpolator = EquallyDistributingProgressInterpolator(chapters)

        assertEquals(4000, interpolator.maxProgress)
        // Halfway through the third chapter (150 s to 200 s) is halfway through the third slot.
        assertEquals(2500, interpolator.interpolate(175_000L))
        // The long last chapter (200 s to the end) is squeezed into the fourth slot.
        assertEquals(3500, interpolator.interpolate(300_000L))
        assertEquals(0, interpolator.interpolate(0L))
    }

    @Test
    fun positionsBeforeTheFirstChapterAreNotScaled() {
        val chapters = NewsbitesChapters(100_000L, listOf(chapter(20_000L), chapter(60_000L)))

        assertEquals(null, chapters.chapterIndexOfTimecode(10_000L))
        assertEquals(100, EquallyDistributingProgressInterpolator(chapters).interpolate(10_000L))
        // The last chapter lasts up to the end of the audio.
        assertEquals(40_000L, chapters.durationOfChapter(1))
    }
}
