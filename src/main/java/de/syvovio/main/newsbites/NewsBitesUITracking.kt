package de.syvovio.main.newsbites

import android.util.SparseArray
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.AudioArticle
import de.eldelio.ntv.tracking.PixelBroker
import de.syvovio.audio.AudioTrackers
import de.syvovio.audio.newsbites.DataSource

/**
 * Sends the user's actions on the news update as events of the category "newsbites". Each event
 * carries the dimensions of the article the Context holds (none without one); the label is the
 * player component clicked or the chosen data source.
 */
class NewsBitesUITracking(
    private val context: Context,
    private val ntvApplication: NtvApplication
) {
    interface Context {
        val audioArticle: AudioArticle?
        val dataSource: DataSource?
    }

    fun trackPauseClicked(uiComponent: AudioTrackers.UIComponent) = track("pause_clicked", uiComponent.id)

    fun trackResumeClicked(uiComponent: AudioTrackers.UIComponent) = track("resume_clicked", uiComponent.id)

    fun trackOpened(uiComponent: AudioTrackers.UIComponent) = track("opened", uiComponent.id)

    fun trackClosed(uiComponent: AudioTrackers.UIComponent) = track("closed", uiComponent.id)

    fun trackNewsBiteSkipped() = track("skipped", context.dataSource?.id)

    fun trackDeactivated() = track("deactivated", context.dataSource?.id)

    fun trackReactivated() = track("reactivated", context.dataSource?.id)

    fun trackFeedbackClicked() = track("feedback_clicked", context.dataSource?.id)

    fun trackTopicFocusChanged(dataSource: DataSource) = track("topic_focus_changed", dataSource.id)

    private fun track(action: String, label: String?) {
        val customDimensions = context.audioArticle
            ?.let { AudioTrackers.createCustomDimensions(it, ntvApplication) }
            ?: SparseArray()
        PixelBroker.trackEvent(CATEGORY, action, label, null, customDimensions, null, ntvApplication)
    }

    companion object {
        const val CATEGORY = "newsbites"
    }
}
