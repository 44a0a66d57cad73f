/*
 * Turns ad-slot delegate input into events for an outstream state machine. Ad tag loads, ad and
 * media requests, public ad and variant changes, visibility, playback state and overlay clicks are
 * wrapped as combo events and passed to fireAndForget. initializePlayer runs on the main
 * dispatcher to set up the player view and subscribe the observers. Each subscription keeps its
 * unsubscribe lambda, which is called before resubscribing and again in release. playbackActive
 * switches the player, time updates, event requests and the reported event type together.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import android.content.Context
import com.google.android.exoplayer2.ui.PlayerView
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.builder.withContextEx
import dev.ixbelio.utils.delegates.OnChanged
import dev.ixbelio.utils.delegates.OnChanged2
import dev.ixbelio.utils.observable.IObservable
import dev.ixbelio.utils.observable.Observable
import dev.ixbelio.utils.statemachine.IMachineExHolder
import dev.ixbelio.utils.statemachine.conditionelements.ComboElement
import dev.ixbelio.utils.statemachine.conditionelements.combo
import kotlinx.coroutines.Dispatchers
import org.koin.core.inject
import org.koin.core.qualifier.qualifier
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.SxVariant
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserver
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventRequester
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher
import tv.zenvotor.smartclientandroid.lib.utils.BrowserHelper
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.toGone
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

abstract class BaseOutstreamStateMachine(koinDi: KoinDi) : SxAdSlotDelegate(koinDi),
    Releasable, IMachineExHolder, IOutstreamStateMachineFlags by OutstreamStateMachineFlags() {

    internal override val playerWrapper: SxVideoPlayerWrapper by inject()

    internal val context: Context by inject()
    internal val playerView: PlayerView by inject()
    /**
     * Unsubscribe handle for the playback state observer; it starts as a no-op so release and
     * initializePlayer can call it before any subscription exists, and the same holds for the
     * other unsubscribe fields.
     */
    protected var playbackStateUnObserve: () -> Unit = {}
    private val browserHelper: BrowserHelper by inject()
    internal val eventRequester: EventRequester by inject()
    internal val timeUpdateDispatcher: TimeUpdateDispatcher by inject()
    internal val visibilityObserver: VisibilityObserver by inject()
    protected var visibilityUnObserve: () -> Unit = {}

    /**
     * Starts at UNKNOWN; each value the observable reports is sent as ON_VARIANT_CHANGED with the
     * variant as its data.
     */
    protected val variantObservable: Observable<SxVariant> = Observable(SxVariant.UNKNOWN) {
        fireAndForget(ComboElement(OutstreamEvent.ON_VARIANT_CHANGED, OutstreamData.Variant(it)))
    }
    protected var variant: SxVariant by variantObservable

    /**
     * Starts at null; when the callback runs with null nothing is sent, while a non-null type is
     * sent as its own combo element.
     */
    protected var adInfoEventType: SxAdInfoEventType? by OnChanged2(null) { type ->
        type?.let { fireAndForget(it.combo) }
    }

    /**
     * Each callback run replaces the overlay root's click listener. The listener captures the
     * value of active from that run, so after false, clicks are taken without sending
     * ON_USER_CLICK. If the root is null, no listener is set.
     */
    protected var clickThroughActive: Boolean by OnChanged(false) { active ->
        adOverlayContainer.root?.setOnClickListener {
            if (active) fireAndForget(OutstreamEvent.ON_USER_CLICK.combo)
        }
    }

    // The public ad observable is registered under a type qualifier of SxPublicAd.
    protected val publicAdDelegate: IObservable<SxPublicAd> by inject(qualifier<SxPublicAd>())
    /**
     * The public-ad event is sent before the variant is assigned, so any ON_VARIANT_CHANGED this
     * assignment causes follows it.
     */
    private fun onNewPublicAd(ad: SxPublicAd) {
        fireAndForget(ComboElement(OutstreamEvent.ON_PUBLIC_AD_CHANGED, OutstreamData.PublicAd(ad)))
        variant = ad.info.variant
    }

    protected var publicAdUnObserver: () -> Unit = {}

    protected var skipOffset: Int = 0

    /**
     * Opens a [url] in a web browser.
     */
    internal suspend fun openWebBrowser(url: String) {
        browserHelper.openUrl(url)
    }

    /**
     * Runs the base release first, then stops the public-ad subscription, the visibility, event
     * and time-update producers and the screen-on flag, hides the player view, and finally drops
     * the visibility and playback subscriptions.
     */
    override fun release() {
        super.release()
        publicAdUnObserver()
        visibilityObserver.observingRequested = false
        eventRequester.active = false
        timeUpdateDispatcher.active = false
        keepScreenOn = false
        playerView.toGone()
        visibilityUnObserve()
        playbackStateUnObserve()
    }

    /**
     * Reads and writes the facade's unfiltered event type directly, with no checks on the value.
     */
    internal override var eventType: SxEventType?
        get() = facade.eventTypeUnfiltered
        set(value) {
            facade.eventTypeUnfiltered = value
        }

    internal override fun onAdTagLoaded(usesAutoPlay: Boolean) {
        fireAndForget(ComboElement(OutstreamEvent.ON_AD_TAG_LOADED, OutstreamData.AutoPlay(usesAutoPlay)))
    }

    override suspend fun loadAd(adSlot: SxAdSlot) {
        fireAndForget(ComboElement(OutstreamEvent.ON_AD_REQUEST, OutstreamData.AdRequest(adSlot)))
    }

    override suspend fun load(url: String, autoPlay: Boolean, disableSeeking: Boolean) {
        super.load(url, autoPlay, disableSeeking)
        fireAndForget(ComboElement(OutstreamEvent.ON_MEDIA_LOAD_REQUEST, OutstreamData.MediaUrl(url)))
    }

    /**
     * Runs on mainScope: the repeat button is hidden and the slot restarted before playWhenReady
     * is set, so playback begins only after startAdSlot returns.
     */
    internal override fun repeatAd() {
        mainScope.launchEx {
            adOverlayContainer.repeatButtonVisible = false
            startAdSlot()
            playerWrapper.playWhenReady = true
        }.asUnit()
    }

    /**
     * The getter reflects only playWhenReady, not the dispatchers. Turning playback on starts the
     * player before time updates and event requests and reports PLAYER_PLAY. Turning it off stops
     * those two before pausing and reports PLAYER_PAUSE.
     */
    internal var playbackActive: Boolean
        get() = playerWrapper.playWhenReady
        set(value) {
            if (value) {
                playerWrapper.playWhenReady = true
                timeUpdateDispatcher.active = true
                eventRequester.active = true
                eventType = SxEventType.PLAYER_PLAY
            } else if (!value) {
                timeUpdateDispatcher.active = false
                eventRequester.active = false
                playerWrapper.playWhenReady = false
                eventType = SxEventType.PLAYER_PAUSE
            }
        }

    /**
     * Seeking has no effect in this machine.
     */
    override suspend fun seek(offset: Long) = Unit

    internal suspend fun initializePlayer() {
        // Runs on Dispatchers.Main because it configures the player view and sets observers that
        // fire events.
        withContextEx(Unit, Dispatchers.Main) {
            config.layoutConfiguration.applyLayoutConfigurationToPlayerView(playerView)
            keepScreenOn = true
            clickThroughActive = false
            publicAdUnObserver()
            publicAdUnObserver = publicAdDelegate.observe {
                onNewPublicAd(it)
            }
            visibilityUnObserve()
            visibilityUnObserve = visibilityObserver.visibilityStateObs.observe { state ->
                fireAndForget(
                    ComboElement(
                        OutstreamEvent.ON_VISIBILITY_CHANGED,
                        OutstreamData.Visibility(OutstreamData.StateVisibility.getToStateData(state))
                    )
                )
            }
            playbackStateUnObserve()
            playbackStateUnObserve = playerWrapper.playbackStateObservable.observe { state ->
                fireAndForget(
                    ComboElement(OutstreamEvent.ON_MEDIA_PLAYBACK_STATE_CHANGED, OutstreamData.MediaPlaybackState(state))
                )
            }
            playerView.useController = false
            // With initialMuted the volume is set to 0; otherwise the current volume is written
            // back unchanged.
            mediaVolumeController.volume = if (config.initialMuted) 0f else mediaVolumeController.volume
        }
    }

    /**
     * Marks the ad as skipped, hides the skip button and pauses the player. Unlike playbackActive
     * = false, it leaves the time-update and event-request dispatchers as they are.
     */
    protected suspend fun skipAd() {
        facade.skipCurrentAd()
        wasSkipped = true
        adOverlayContainer.skipVisible = false
        playerWrapper.playWhenReady = false
    }

    internal suspend fun syncClickThroughActive() {
        // clickThroughActive is set to whatever the facade reports, which rebinds the overlay
        // click listener as described above.
        clickThroughActive = facade.hasClickThrough()
    }

    internal fun showRepeatButton() {
        adOverlayContainer.repeatButtonVisible = true
    }
}
