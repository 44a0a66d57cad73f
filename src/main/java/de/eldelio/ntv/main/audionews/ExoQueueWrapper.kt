/*
 * Builds one media source from an audio feed and supplies item metadata to a media session queue
 * navigator. When the source is first read, each audio article in the feed that has an audio URL
 * becomes a media source. Articles that are not yet loaded are fetched one at a time on a worker
 * thread. Each successful fetch is stored on its article and reported to the optional callback on
 * the main thread.
 */
package de.eldelio.ntv.main.audionews

import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.d1_2
import com.google.android.exoplayer2.source.i_2
import de.eldelio.ntv.data.content.AudioArticle
import loader.ArticleFetcher
import player.NtvExoManager
import java.util.concurrent.Executors

class ExoQueueWrapper(
    private val ntvExoManager: NtvExoManager,
    val audioFeed: AudioFeed,
    private val articleCallback: ((AudioArticle) -> Unit)?
) {
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Built once, on first access, in section order. Items that are not audio articles, or that
     * have no audio URL, are left out and never fetched.
     */
    val concatenatedMediaSource: i_2 by lazy {
        val threadPool = Executors.newSingleThreadExecutor()
        val sourceList = audioFeed.feed.sections
            .asSequence()
            .flatMap {
                it.sectionItems
                    .asSequence()
                    .mapNotNull { item -> item as? AudioArticle }
                    .mapNotNull { audioArticle ->
                        val url = ArticleUrlResolver.getAudioUrl(audioArticle)
                        if (url == null) {
                            null
                        } else {
                            // Full article is fetched in the background if it is not loaded yet
                            if (!audioArticle.isArticleLoaded()) {
                                threadPool.submit { loadArticle(audioArticle, this) }
                            }
                            ntvExoManager.createMediaSource(url)
                        }
                    }
            }
            .toList()
            .toTypedArray()
        // This must come after toList: the sequence is lazy and submits fetches only while it is
        // consumed. Shutting down still lets the queued fetches finish.
        threadPool.shutdown()
        i_2(*sourceList)
    }


    fun createQueueNavigator(mediaSession: MediaSessionCompat): y3.b_2 {
        return QueueNavigator(mediaSession, audioFeed.queueEntries.size)
    }

    inner class QueueNavigator(mediaSession: MediaSessionCompat, size: Int) :
        y3.b_2(mediaSession, size) {

        override fun r(player: d1_2): Long {
            return super.r(player)
        }

        /**
         * Looks up the flat queue entry at the window index and returns its description.
         */
        override fun u(player: d1_2, windowIndex: Int): MediaDescriptionCompat {
            return audioFeed.flatQueue[windowIndex].description
        }
    }



    /**
     * Runs on the worker thread. A null fetch leaves the article unchanged and sends no notice.
     */
    private fun loadArticle(article: AudioArticle, wrapper: ExoQueueWrapper) {
        val fetchedArticle = ArticleFetcher(article.linkUrl).call()
        if (fetchedArticle != null) {
            article.setArticle(fetchedArticle)
            // The notice is posted so the callback always runs on the main thread. Here this and
            // wrapper are the same instance.
            mainHandler.post {
                wrapper.notifyArticleLoaded(this, article)
            }
        }
    }

    private fun notifyArticleLoaded(wrapper: ExoQueueWrapper, audioArticle: AudioArticle) {
        // Does nothing when no callback was given.
        wrapper.articleCallback?.invoke(audioArticle)
    }

}
