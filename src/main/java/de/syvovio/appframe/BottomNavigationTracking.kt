/*
 * Sends one bottom_navigation event per tap to PixelBroker, carrying the tapped label and the
 * level id of the Action fixed at construction.
 */
package de.syvovio.appframe

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.tracking.PixelBroker

class BottomNavigationTracking (
    private val ntvApplication: NtvApplication,
    private val action: Action
) {
    fun track(label: String) {
        PixelBroker.trackEvent(
            "bottom_navigation",
            action.id,
            label,
            ntvApplication
        )
    }

    enum class Action(val id: String) {
        _1ST_LEVEL("1st-level"),
        _2ND_LEVEL("2nd-level");
    }
}
