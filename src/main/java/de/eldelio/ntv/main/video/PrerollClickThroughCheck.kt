/*
 * If the current ad has a click-through, this pauses the ad and shows the preroll click dialog
 * over the fragment. Failed lookups and ads without a click-through change nothing.
 */
package de.eldelio.ntv.main.video

import tv.zenvotor.smartclientcore.interfaces.AdSlotAPIInterface

internal class PrerollClickThroughCheck(private val adSlot: AdSlotAPIInterface, private val fragment: VideoFragment) {
    suspend fun run() {
        runCatching { adSlot.ad.await() }
            .getOrNull()
            ?.takeIf { it.hasClickThrough }
            ?.let {
                adSlot.pauseAd()
                val dialog = VideoFragment.ProRollClickDialog()
                dialog.setTargetFragment(fragment, 42)
                dialog.show(fragment.parentFragmentManager, "ProRollClickDialog")
            }
    }
}
