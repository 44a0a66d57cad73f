/*
 * Drives the given OmidController through one fixed sequence: set it up with context, partner and
 * version, hand it the video surface and overlay container, then start its session.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.view.View
import android.view.ViewGroup

import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope

import kotlinx.coroutines.CoroutineScope

import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration

/**
 * Initializes the OMID controller, registers the ad view and the friendly obstruction,
 * then starts the session.
 */
internal suspend fun CoroutineScope.omidInitLambda(
    initialized: Boolean,
    omidController: OmidController,
    applicationContext: Context,
    partner: String,
    version: String,
    config: SxConfiguration,
    overlayContainer: ViewGroup,
    facade: SmartCoreFacade,
    mainScope: MainCoroutineScope,
    videoSurfaceView: View
) {
    // Runs before the registrations below, so the controller is already set up when views are
    // handed to it.
    omidController.init(applicationContext, partner, version)
    omidController.registerAdView(videoSurfaceView)
    // The overlay container goes in as an obstruction, separate from the video surface registered
    // as the ad view.
    omidController.registerFriendlyObstruction(overlayContainer)
    // Comes last, after both views are registered.
    omidController.startSession()
}
