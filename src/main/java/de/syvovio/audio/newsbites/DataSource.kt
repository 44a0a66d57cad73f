package de.syvovio.audio.newsbites

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.AudioArticle
import de.syvovio.callables.FetchFeed
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

/**
 * One news update offered in the configuration ("newsbites.datasources"): its feed URL, title and
 * description. The id is the one its audio articles carry. Content counts as new until the latest
 * update has been played (prepared) once.
 */
data class DataSource(val id: String, val url: String, val title: String, val description: String) {

    private val latestArticleFlow = MutableStateFlow<AudioArticle?>(null)
    private val consumedVersionFlow = MutableStateFlow<String?>(null)

    /**
     * Loads the feed (with the chapters of its audios) and returns its first playable audio; null
     * when loading fails. Blocks: call it off the main thread.
     */
    val latestArticle: AudioArticle?
        get() = runCatching {
            NtvApplication.getCurrentApplication().let { FetchFeed(url, null, it.applicationConfig, it).call() }
        }.getOrNull()
            ?.sections
            ?.flatMap { it.sectionItems }
            ?.filterIsInstance<AudioArticle>()
            ?.firstOrNull { it.audioUrl() != null }
            ?.also { latestArticleFlow.value = it }

    val newContentFlow: Flow<Boolean> =
        latestArticleFlow.combine(consumedVersionFlow) { latest, consumed ->
            latest != null && version(latest) != consumed
        }

    /**
     * The article is about to play: its version counts as consumed.
     */
    suspend fun prepare(article: AudioArticle) {
        consumedVersionFlow.value = version(article)
    }

    private fun version(article: AudioArticle): String? = article.pubDate ?: article.linkUrl
}
