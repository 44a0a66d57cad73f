/*
 * Tracks an opened audio article in two steps. First, its link URL, when present, goes to Android
 * Auto tracking. Then either every pixel call or only the Google Analytics call fires for the same
 * article item.
 */
package de.eldelio.ntv.main.audionews

import de.eldelio.ntv.data.content.AudioArticle
import de.eldelio.ntv.data.tracking.ArticlePixelItem
import de.eldelio.ntv.tracking.PixelBroker
import tracking.AndroidAutoTracking

class AudioTrackers(private val androidAutoTracking: AndroidAutoTracking) {

    fun track(audioArticle: AudioArticle, googleAnalyticsOnly: Boolean) {
        audioArticle.linkUrl?.let { androidAutoTracking.onSectionOpened(it) }
        if (!googleAnalyticsOnly) {
            PixelBroker.doAllPixelCalls(ArticlePixelItem(audioArticle))
        } else {
            PixelBroker.doGoogleAnalyticsCall(ArticlePixelItem(audioArticle))
        }
    }
}
