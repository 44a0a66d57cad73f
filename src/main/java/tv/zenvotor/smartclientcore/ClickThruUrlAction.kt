/*
 * Handles a click on a non-linear ad: reports the click to the measurement session, then waits for
 * the ad and returns the click-through URL of its first non-linear creative.
 */
package tv.zenvotor.smartclientcore

import android.util.Log

import com.iab.omid.library.smartcliptv.adsession.media.InteractionType

import kotlinx.coroutines.CoroutineScope

internal class ClickThruUrlAction(private val api: AdSlotAPI) : suspend (CoroutineScope) -> String? {
    override suspend operator fun invoke(scope: CoroutineScope): String? {
        // Errors from reporting are caught, so they cannot stop the URL lookup.
        runCatching {
            api.omsdk?.apply {
                if (isMediaEventsInitialized)
                    mediaEvents.adUserInteraction(InteractionType.CLICK)
            }
        }
            .onFailure {
                val level = LOG_LEVEL.LIBRARY
                if (coreDebug && level == LOG_LEVEL.JS) {
                    Log.d("OMSDK", "adUserInteraction error: $it")
                }
            }

        // A null ad yields null, since null?.isLinear is null and not equal to false; linear ads
        // and empty nonLinear lists also yield null.
        return api.ad.await().let { ad ->
            if (ad?.isLinear == false) ad.nonLinear.firstOrNull()?.clickThroughURL?.toString() else null
        }
    }
}
