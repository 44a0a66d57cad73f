package de.syvovio.audio.newsbites

import de.eldelio.ntv.data.Article

/**
 * A chapter of a news update: where it starts in the audio (milliseconds) and the article it
 * tells about.
 */
data class Chapter(val timecode: Long, val relatedArticle: Article)
