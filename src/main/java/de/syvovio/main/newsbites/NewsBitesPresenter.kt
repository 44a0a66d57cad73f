/*
 * Plugs news bites into the feature mentor. isPresentable depends on the repository's isEnabled,
 * and present starts playback through AppComponents.
 */
package de.syvovio.main.newsbites

import de.eldelio.ntv.appframe.AppComponents
import de.eldelio.ntv.appframe.NtvHandsetApplication
import de.eldelio.ntv.help.mentor.Feature

/**
 * Presents the news bites feature by starting its playback.
 */
class NewsBitesPresenter : Feature.Presenter() {

    override fun isPresentable(ntvHandsetApplication: NtvHandsetApplication): Boolean {
        // Read on each call, so the answer follows the repository's current state.
        return ntvHandsetApplication.newsBitesRepository.isEnabled
    }

    override fun present(ntvHandsetApplication: NtvHandsetApplication) {
        AppComponents.from(ntvHandsetApplication).newsBitesRepository.play()
    }
}
