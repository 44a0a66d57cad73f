/*
 * Handles a click on an ad. It asks the slot for the click-through target and opens it as a web
 * link, and otherwise resumes the ad.
 */
package de.eldelio.ntv.main.video

import de.eldelio.ntv.appframe.ArticleNavigator
import de.eldelio.ntv.appframe.WebLinkTarget
import tv.zenvotor.smartclientcore.interfaces.AdSlotAPIInterface

internal class ClickThroughHandler(
    private val adSlot: AdSlotAPIInterface,
    private val fragment: VideoFragment
) {
    suspend fun run() {
        val result = runCatching { adSlot.clickThrough(true).await() }

        result.onSuccess {
            val targetUrl = it?.toString()
            if (targetUrl != null) {
                ArticleNavigator.open(fragment.requireContext(), WebLinkTarget(targetUrl), null)
            } else {
                // no click-through target: continue the ad
                adSlot.resumeAd()
            }
        }

        // A failed request ends the same way as a missing target: the ad resumes.
        result.onFailure {
            adSlot.resumeAd()
        }
    }
}
