/*
 * Base delegate for one ad slot. It pulls its views, configuration, main coroutine scope, facade
 * and ad-info observable from Koin, passes ad loading and slot start to the facade, and reports
 * player state through the delegated OmidController calls. Event changes go through the eventType
 * property into the facade. When the current ad info header marks slot completion, an ENDED event
 * runs onAdSlotComplete on the main scope. Subclasses provide the player wrapper and seeking, and
 * must assign separatorClips before isCurrentSeparatorClip is called.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.view.View
import android.view.ViewGroup
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.misc.asUnit
import dev.ixbelio.utils.observable.IObservable
import org.koin.core.qualifier.TypeQualifier as d_2
import org.koin.core.inject
import tv.zenvotor.smartclientandroid.lib.SxAdSlotController
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.isInstream
import tv.zenvotor.smartclientandroid.lib.utils.keepScreenOn
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

abstract class SxAdSlotDelegate(
    koinDi: IKoinDi
) : OmidControllerWrapper by OmidController, IKoinDi by koinDi {

    val surfaceView: View by inject()

    val overlayContainer: ViewGroup by inject()

    protected val type: SxAdUseCase by inject()

    internal val config: SxConfiguration by lazy { getKoin().get<SxConfiguration>() }

    val mainScope: MainCoroutineScope by lazy { getKoin().get<MainCoroutineScope>() }

    internal val facade: SmartCoreFacadeImpl by lazy { getKoin().get<SmartCoreFacadeImpl>() }

    val mediaVolumeController: IVolumeState by inject()

    val adOverlayContainer: SxAdOverlayContainer by inject()

    // The ad info observable is qualified by the SxAdInfo type.
    protected val adInfoDelegate: IObservable<SxAdInfo> by lazy {
        getKoin().get<IObservable<SxAdInfo>>(d_2(SxAdInfo::class))
    }

    /**
     * Starts as a no-op, so release can call it even if no ad info observation was ever set up.
     */
    var adInfoUnObserve = { }

    private var currentClip: String? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so
     * isCurrentSeparatorClip needs it set first.
     */
    internal lateinit var separatorClips: List<String>

    internal abstract val playerWrapper: SxVideoPlayerWrapper

    var isBuffering: Boolean = false
        set(value) {
            // Only real changes are forwarded, so assigning the same value twice sends no
            // duplicate buffering notification to omidBufferingStateChanged.
            if(field != value) {
                field = value

                omidBufferingStateChanged(value)
            }
        }

    open var keepScreenOn: Boolean = false
        set(value) {
            // Unlike isBuffering, this applies the screen flag on every assignment, even when the
            // value is unchanged, and does so before storing the field.
            overlayContainer.context?.keepScreenOn(value)
            field = value
        }

    internal open var latestError: Throwable? = null
        set(value) {
            field = value
            // Assigning any error, including null, also switches eventType to ERROR and so runs
            // the eventType setter.
            eventType = SxEventType.ERROR
        }

    internal open var wasSkipped: Boolean = false

    var lastNonTimeUpdateEventType: SxEventType? = null
        protected set

    internal open suspend fun onAdRequested(url: String) {
        // Stored so isCurrentSeparatorClip can compare the latest requested URL against
        // separatorClips.
        currentClip = url

        adOverlayContainer.setVisible(true)
    }

    open suspend fun load(
        url: String,
        autoPlay: Boolean,
        disableSeeking: Boolean
    ) {
        // The base version only records the URL and shows the overlay; it does nothing with
        // autoPlay or disableSeeking.
        onAdRequested(url)
    }

    open suspend fun loadAd(adSlot: SxAdSlot) {
        facade.loadAd(adSlot)
    }

    open suspend fun startAdSlot() {
        facade.startAdSlot()
    }

    abstract suspend fun seek(offset: Long)

    open suspend fun applyLayoutConfiguration(context: Context, configuration: SxLayoutConfiguration) { }

    open suspend fun onControllerAvailable(controller: SxAdSlotController) {
        // The layout is applied to the player's surface view only for instream configurations.
        if(config.isInstream) {
            with(config.layoutConfiguration) {
                applyLayoutConfigurationToPlayerView(
                    playerWrapper.surfaceView,
                )
            }
        }
    }

    internal open fun onAdTagLoaded(usesAutoPlay: Boolean) { }

    internal open fun repeatAd() { }

    /**
     * Behaviour to be executed when watching ad slot is finished.
     *
     * Called from [eventType] when the current ad info header has the type
     * [SxAdInfoEventType.ON_AD_SLOT_COMPLETE] and the event is [SxEventType.ENDED].
     */
    open fun onAdSlotComplete() {
        // Runs the overlay change and omidStop on mainScope, and asUnit lets the function return
        // without waiting for them.
        launchEx(mainScope) {
            Log.d("onAdSlotComplete()")
            adOverlayContainer.skipVisible = false

            wasSkipped = false

            omidStop()
        }.asUnit()
    }

    open fun release() {
        // Stops observing ad info first, then releases the player, OMID and the facade in that
        // order.
        adInfoUnObserve()

        playerWrapper.release()

        omidRelease()

        facade.release()
    }

    internal open var eventType: SxEventType?
        get() = facade.eventType
        set(eventType) {
            // TIME_UPDATE events are skipped here, so after ENDED followed by TIME_UPDATE the last
            // non-time-update type is still ENDED.
            if(eventType != SxEventType.TIME_UPDATE) {
                lastNonTimeUpdateEventType = eventType
            }

            facade.eventType = eventType

            // Completion fires only when the header type is ON_AD_SLOT_COMPLETE and the new event
            // is ENDED; under any other header, ENDED only updates the facade.
            if(adInfoDelegate.value.header?.type == SxAdInfoEventType.ON_AD_SLOT_COMPLETE) {
                Log.i("ON_AD_SLOT_COMPLETE; value=$eventType")
                when (eventType) {
                    SxEventType.ENDED -> {
                        onAdSlotComplete()
                    }
                    else -> Unit
                }
            }
        }

    fun isCurrentSeparatorClip(): Boolean {
        // Returns false while no clip has been requested, because currentClip is null and the list
        // holds only non-null strings.
        return separatorClips.contains(currentClip)
    }
}
