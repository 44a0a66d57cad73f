/*
 * Maps timecodes to chapter indexes and back, assuming chapter start timecodes ascend.
 */
package de.syvovio.audio.newsbites

class NewsbitesChapters(val duration: Long, val chapters: List<Chapter>) {
    val size = chapters.size.coerceAtLeast(1)

    fun chapterIndexOfTimecode(timecode: Long): Int? {
        // Picks the last chapter starting at or before the timecode: starts 0 and 60 with timecode
        // 70 give 1.
        val index = chapters.indexOfLast {
            it.timecode <= timecode
        }
        return if (index < 0) null else index
    }

    fun timecodeOfChapter(index: Int): Long {
        // Indexes past the list give duration, so the last chapter ends there.
        return chapters.getOrNull(index)?.timecode ?: if (index < 1) 0L else duration
    }

    fun durationOfChapter(index: Int): Long {
        return timecodeOfChapter(index + 1) - timecodeOfChapter(index)
    }
}
