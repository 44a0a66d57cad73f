package tracking

import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.SparseArray

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.appframe.NtvHandsetApplication
import de.eldelio.ntv.data.Article

/**
 * Counts the use of the audio player from Android Auto in the car analytics: the sections opened
 * there as views, the player actions as events. Nothing is counted while no car is connected.
 */
class AndroidAutoTracking(private val mediaSession: MediaSessionCompat) {

    private val analytics = (NtvApplication.getCurrentApplication() as NtvHandsetApplication).carAnalytics

    /**
     * Every view carries the source as custom dimension 9.
     */
    private val customDimensions = SparseArray<String>(1).apply { put(9, "Android Auto") }

    private var connected = false
    private var currentArticle: Article? = null

    /**
     * A car that connects while playback runs takes the playback over ("Handover").
     */
    fun setConnected(connected: Boolean) {
        val wasConnected = this.connected
        this.connected = connected
        if (connected && !wasConnected && mediaSession.controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING) {
            trackAction("Handover")
        }
    }

    fun setCurrentArticle(article: Article?) {
        currentArticle = article
    }

    fun onPlay() = trackAction("Play")

    fun onPause() = trackAction("Pause")

    fun onSkipToNext() = trackAction("Forward")

    fun onSkipToPrevious() = trackAction("Backward")

    fun onSectionOpened(section: String) {
        if (connected) {
            analytics.sendView(section, customDimensions)
        }
    }

    /**
     * The label is the article playing, null when there is none.
     */
    private fun trackAction(action: String) {
        if (connected) {
            analytics.sendEvent("Android Auto", action, currentArticle?.linkUrl)
        }
    }
}
