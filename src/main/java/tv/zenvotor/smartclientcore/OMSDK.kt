/*
 * Reports one ad's playback to the Open Measurement SDK. Construction activates the SDK and builds
 * a Partner. setupSession then creates the session context, the configuration, the AdSession,
 * AdEvents and MediaEvents, and registers the player view. startSession starts the session and
 * reports the loaded VAST properties and the media start. setupListeners forwards ad slot events
 * such as quartiles, pause and resume, volume, skip, click, impression and creative view into
 * those event objects. Those lateinit objects are shared by every path, so setupSession must
 * succeed before startSession or any forwarded event runs. stopSession finishes the session if one
 * exists and detaches the recorded listeners.
 */
package tv.zenvotor.smartclientcore

import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.iab.omid.library.smartcliptv.adsession.CreativeType
import com.iab.omid.library.smartcliptv.adsession.ImpressionType
import com.iab.omid.library.smartcliptv.adsession.Owner
import com.iab.omid.library.smartcliptv.adsession.media.InteractionType
import com.iab.omid.library.smartcliptv.adsession.media.Position
import com.iab.omid.library.smartcliptv.adsession.media.VastProperties
import com.iab.omid.library.smartcliptv.adsession.media.MediaEvents

import java.util.ConcurrentModificationException

import com.iab.omid.library.smartcliptv.adsession.AdEvents
import com.iab.omid.library.smartcliptv.adsession.AdSession
import com.iab.omid.library.smartcliptv.adsession.AdSessionConfiguration
import com.iab.omid.library.smartcliptv.adsession.AdSessionContext
import com.iab.omid.library.smartcliptv.adsession.Partner
import com.iab.omid.library.smartcliptv.adsession.VerificationScriptResource

import com.iab.omid.library.smartcliptv.Omid

import tv.zenvotor.smartclientcore.EVENT.*
import tv.zenvotor.smartclientcore.bridge.EventListener
import tv.zenvotor.smartclientcore.interfaces.AdEvent
import tv.zenvotor.smartclientcore.interfaces.FacadeBase
import tv.zenvotor.smartclientcore.utils.ApplicationProvider

class OMSDK {
    internal var partner: Partner

    /**
     * Assigned only in setupSession; stopSession checks isInitialized before touching it, because
     * it can run when no session was ever set up.
     */
    internal lateinit var adSession: AdSession
    internal val jsServiceContent: String
        get() {
            return JSServiceContent.toString()
        }
    val version: String get() {
        return Omid.getVersion()
    }
    internal lateinit var adEvents: AdEvents
    internal lateinit var mediaEvents: MediaEvents

    internal val isMediaEventsInitialized: Boolean
            get() = ::mediaEvents.isInitialized


    /**
     * Set by the pause handler so that ON_AD_PLAYING sends resume only after a pause and not on
     * the first playback.
     */
    private var wasPaused: Boolean = false
    /**
     * -1.0 means no volume event has been seen yet. Being neither 0 nor above 0, it sends the
     * first volume change to the else branch, which reports the facade volume as it is.
     */
    private var storedVolume: Double = -1.0

    /**
     * Holds one listener handle per event, so registering the same event again overwrites the
     * earlier handle, and only the latest one is removed in stopSession.
     */
    private val eventListenerIndices: MutableMap<EVENT, EventListener<AdEvent>> =  mutableMapOf()

    init {
        //activate the sdk with the application, if there is one
        ApplicationProvider.application?.let{ Omid.activate(it) }
        // Activation is skipped when there is no application, so this throws unless the SDK is
        // already active from an earlier activation.
        if(!Omid.isActive()) {
            throw IllegalStateException("OMSDK failed to activate.")
        }
        // createPartner can return null, which is turned into an exception so construction never
        // yields an OMSDK without a Partner.
        partner = Partner.createPartner(PARTNER_NAME, "3.2.4")
            ?: throw IllegalStateException("OMSDK unknown partner $PARTNER_NAME")
    }

    private fun addApiEventListener(api: AdSlotAPI, event: EVENT, block: (event: AdEvent) -> Unit) {
        log(LOG_LEVEL.LIBRARY) { "OMSDK adding listener $event" }
        // Keeps the handle returned by addEventListener because removeEventListener in stopSession
        // needs that exact handle.
        eventListenerIndices[event] = api.addEventListener(event, block)
    }

    /**
     * Handlers read mediaEvents and adEvents only when an event fires, so registering early is
     * fine, but an event arriving before setupSession succeeds hits an uninitialized lateinit and
     * throws.
     */
    internal fun setupListeners(api: AdSlotAPI, facade: FacadeBase, currentAd : PublicAd) {
        addApiEventListener(api, ON_AD_FIRST_QUARTILE) {
            mediaEvents.firstQuartile()
        }
        addApiEventListener(api, ON_AD_MID_POINT) {
            mediaEvents.midpoint()
        }
        addApiEventListener(api, ON_AD_THIRD_QUARTILE) {
            mediaEvents.thirdQuartile()
        }
        addApiEventListener(api, ON_AD_FINISHED) {
            mediaEvents.complete()
        }
        addApiEventListener(api, ON_AD_PAUSED) {
            wasPaused = true
            mediaEvents.pause()
        }
        addApiEventListener(api, ON_AD_PLAYING) {
            if (wasPaused)
                mediaEvents.resume()
            wasPaused = false
        }
        addApiEventListener(api, ON_AD_VOLUME_CHANGED) {
            // Mute transitions are reported as exact 0 or 1. For example, going from stored 0.0 to
            // 0.4 reports 1.0, going from 0.6 to 0.0 reports 0.0, and going from 0.6 to 0.3
            // reports 0.3.
            when {
                //handle case when we unmute
                storedVolume == 0.0 && facade.volume > 0.0 -> {
                    mediaEvents.volumeChange(1.toFloat())
                }
                //handle case when we mute
                storedVolume > 0.0 && facade.volume <= 0.0 -> {
                    mediaEvents.volumeChange(0.toFloat())
                }
                else -> {
                    mediaEvents.volumeChange(facade.volume.toFloat())
                }
            }
            //it is important to update the stored volume only after sending the event
            storedVolume = facade.volume
        }
        addApiEventListener(api, ON_AD_SKIPPED) {
            mediaEvents.skipped()
        }
        addApiEventListener(api, ON_AD_CREATIVE_VIEW) {
            // Obstructions are re-registered on every creative view. A failure on one is
            // swallowed, so the rest are still added.
            val friendlyObstructions = facade.friendlyObstructions
            // clear the obstructions before adding them again
            adSession.removeAllFriendlyObstructions()
            friendlyObstructions.forEach {
                runCatching {
                    adSession.addFriendlyObstruction(it.view, it.purpose, null)
                }.onFailure { throwable ->
                    if (coreDebug) {
                        Log.d("OMSDK", "OMSDK: addFriendlyObstruction failed with ${throwable.message}")
                    }
                }
            }
        }
        addApiEventListener(api, ON_AD_IMPRESSION) {
            if (coreDebug) {
                Log.d("OMSDK", "OMSDK: ON_AD_IMPRESSION, sending impression")
            }
            adEvents.impressionOccurred()
        }

        addApiEventListener(api, ON_AD_CLICKED) {
            mediaEvents.adUserInteraction(InteractionType.INVITATION_ACCEPTED)
        }
    }

    /**
     * Each factory that returns null becomes an IllegalStateException, which is captured in a
     * failed Result instead of being thrown. adSession may already be assigned when a later step
     * fails. An AUDIO ad gets an AUDIO creative type; any other type gets VIDEO.
     */
    internal fun setupSession(facade: FacadeBase, verificationScriptResources: List<VerificationScriptResource>, currentAd : PublicAd): Result<Unit> {
        return runCatching {
            val adSessionContext = AdSessionContext.createNativeAdSessionContext(
                partner,
                jsServiceContent,
                verificationScriptResources,
                null,
                null
            ) ?: throw IllegalStateException("could not create AdSessionContext")
            log(LOG_LEVEL.LIBRARY) {
                "OMSDK created session context"
            }

            val creativeType = when (currentAd.type) {
                AdType.AUDIO -> CreativeType.AUDIO
                else -> CreativeType.VIDEO
            }
            // Impressions count at begin-to-render, and both impressions and media events are
            // owned by the native side.
            val adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                creativeType,
                ImpressionType.BEGIN_TO_RENDER,
                Owner.NATIVE,
                Owner.NATIVE,
                false
            )
                ?: throw IllegalStateException("OMSDK failed to create AdSessionConfiguration")
            log(LOG_LEVEL.LIBRARY) {
                "OMSDK created adSessionConfiguration"
            }
            adSession =
                (AdSession.createAdSession(adSessionConfiguration, adSessionContext)
                    ?: throw IllegalStateException("OMSDK failed to create AdSession"))
            if (coreDebug) {
                Log.d("OMSDK", "OMSDK created the Ad Session ${adSession.adSessionId}")
            }

            adEvents = AdEvents.createAdEvents(adSession)
                ?: throw IllegalStateException("OMSDK failed to create AdEvents")
            mediaEvents = MediaEvents.createMediaEvents(adSession)
                ?: throw IllegalStateException("OMSDK failed to create MediaEvents")
            // reg view
            adSession.registerAdView(facade.playerElement)
        }
    }

    /**
     * The outer Result fails if start, adding an obstruction, or loaded throws. Obstructions here
     * are not caught one by one, so a single failure ends the call. The inner Result is
     * mediaEvents.start wrapped in its own runCatching, so a start failure shows only there.
     */
    internal fun startSession(facade: FacadeBase, currentAd : PublicAd, adBreak: ParsedAdBreak?): Result<Result<Unit>> {
        return runCatching {
            adSession.start()
            val friendlyObstructions = facade.friendlyObstructions
            friendlyObstructions.forEach { obstruction ->
                adSession.addFriendlyObstruction(obstruction.view, obstruction.purpose, null)
            }

            // Break position codes 1, 2 and 3 map to preroll, midroll and postroll. For example, 2
            // gives MIDROLL. A null break, a null position or any other code gives STANDALONE.
            var position = when (adBreak?.adBreakPosition?.toInt()) {
                1 -> Position.PREROLL
                2 -> Position.MIDROLL
                3 -> Position.POSTROLL
                else -> Position.STANDALONE
            }
            log(LOG_LEVEL.LIBRARY) {
                "OMSDK: found position to be $position from ${adBreak?.adBreakPosition}"
            }
            val vastProperties = when {
                // Skippable ads pass their skipOffset as a float, with autoplay set to true in
                // both branches.
                currentAd.isSkippable -> {
                    VastProperties.createVastPropertiesForSkippableMedia(
                        currentAd.skipOffset.toFloat(),
                        true,
                        position
                    )
                }
                else -> {
                    VastProperties.createVastPropertiesForNonSkippableMedia(true, position)
                }
            }
            adEvents.loaded(vastProperties)
            if (coreDebug) {
                Log.d("OMSDK", "OMSDK started the Ad Session")
            }
            var duration: Float = facade.duration.toFloat()
            val volume: Float = facade.volume.toFloat()

            if (coreDebug) {
                Log.d("OMSDK", "OMSDK: sending start and impression, using $duration as duration, and $volume as volume")
            }
            // A zero or negative player duration falls back to the ad's own duration. For example,
            // a facade duration of 0 and an ad duration of 30 report 30.
            if (duration <= 0.0f) {
                duration = currentAd.duration.toFloat()
                if (coreDebug) {
                    Log.d("OMSDK", "OMSDK: found negative duration updating duration to: $duration")
                }
            }
            runCatching {
                mediaEvents.start(duration, volume)
            }.onFailure { throwable ->
                if (coreDebug) {
                    Log.d("OMSDK", "OMSDK: start failed with ${throwable.message}")
                }
            }
        }
    }

    /**
     * Besides the lifecycle callback, callers can invoke it directly; the initialization guard
     * makes it harmless before setupSession or after a failed one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stopSession(api: AdSlotAPI) {
        if(this::adSession.isInitialized) {
            log(LOG_LEVEL.LIBRARY) { "OMSDK stopping the Ad Session" }
            adSession.removeAllFriendlyObstructions()
            adSession.finish()
        }

        try {
            // If ConcurrentModificationException is thrown, clear is skipped and the entries not
            // yet removed stay in the map.
            eventListenerIndices.forEach { (event, listener) ->
                log(LOG_LEVEL.LIBRARY) { "OMSDK removing listeners $event and $listener" }
                api.removeEventListener(event, listener)
            }
            eventListenerIndices.clear()
        } catch (e: ConcurrentModificationException) {
            log(LOG_LEVEL.LIBRARY) { "OMSDK ConcurrentModificationException: ${e.message}" }
        }
    }

    companion object {
        /**
         * Passed to createPartner together with the version string; if the SDK rejects it,
         * construction throws.
         */
        const val PARTNER_NAME = "Smartcliptv"
    }
}
