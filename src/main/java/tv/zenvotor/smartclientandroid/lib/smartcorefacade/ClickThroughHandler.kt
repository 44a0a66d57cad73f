/*
 * Turns taps on the ad overlay into clickthrough actions, and accepts taps only while an ad is
 * playing. Ad events arrive through an observable of SxAdInfoEventType. onStateChanged moves to
 * the main scope and sets the active flag, and each change of that flag attaches or clears the
 * overlay click listener. A tap is filtered in onUserClick, and processClickType then either opens
 * the URL at once or pauses playback and tracking until the user confirms or declines. release
 * stops observing and detaches the listener.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.builder.withContextEx
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.delegates.IOnChangedScope
import dev.ixbelio.utils.delegates.OnChanged
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.IObservable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.TypeQualifier

import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxClickType
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.zenvotor.smartclientandroid.lib.instream.InstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserver
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.ifN
import tv.zenvotor.smartclientandroid.lib.utils.BrowserHelper
import tv.zenvotor.smartclientandroid.lib.video_player.AbsVideoPlayerWrapper
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

/**
 * Handles click events on the video overlay.
 *
 * It observes [SxAdInfoEventType] to add or remove the click listener on the overlay container.
 * When clicked it requests the clickthrough url from the [SmartCoreFacade] and opens it in the browser,
 * depending on the configured click type directly or after confirmation in a dialog.
 */
internal class ClickThroughHandler internal constructor(private val koinDi: KoinDi) : IClickThroughHandler,
    KoinComponent {

    private val type: SxAdUseCase by inject()
    private val context: Context by inject()
    private val defScope: DefaultCoroutineScope by inject()
    private val config: SxConfiguration by inject()
    private val overlayContainer: ConstraintLayout by inject()
    private val facade: SmartCoreFacade by inject()

    private val videoPlayer: SxVideoPlayerWrapper by inject()
    private val browserHelper: BrowserHelper by inject()
    private val adSlotDelegate: SxAdSlotDelegate by inject()
    /**
     * Resolved eagerly at construction, so the init block can subscribe to it right away.
     */
    private val eventObserver: IObservable<SxAdInfoEventType> = get(TypeQualifier(SxAdInfoEventType::class))
    private val timeUpdateDispatcher: TimeUpdateDispatcher by inject()
    private val eventRequester: EventRequester by inject()
    private val visibilityObserver: VisibilityObserver by inject()
    private val instreamStateMachine: InstreamStateMachine by inject()
    /**
     * Each assignment runs onActiveChanged. The flag starts false, so no listener exists until a
     * playing event arrives.
     */
    private var active: Boolean by OnChanged(false) { onActiveChanged(this, it) }

    private var eventUnObserve: (() -> Unit)? = null

    /**
     * Reads are delegated to eventObserver, so this holds the most recently observed ad event.
     * onUserClick checks it for ON_AD_SLOT_COMPLETE.
     */
    override val eventType: SxAdInfoEventType by eventObserver

    init {
        eventUnObserve = eventObserver.observe(::onStateChanged)
        eventType // read the current value once
    }

    override fun getKoin(): Koin = koinDi.getKoin()

    /**
     * On accept, the URL is fetched on the default scope and opened, and then the play veto is
     * lifted. On decline, it undoes onDialogOpened step by step and resumes playback.
     */
    private fun onDialogClosed(accepted: Boolean){
        if(accepted){
            defScope.launchEx {
                val url = facade.clickThrough() ?: return@launchEx
                browserHelper.openUrl(url)
                (videoPlayer as? AbsVideoPlayerWrapper)?.playWhenReadyVeto = false
            }
        } else {
            timeUpdateDispatcher.active = true
            eventRequester.active = true
            visibilityObserver.observingRequested = true
            videoPlayer.also {
                (it as? AbsVideoPlayerWrapper)?.playWhenReadyVeto = false
                it.playWhenReady = true
            }
        }
        // Instream ads report the closing and its accepted flag on both paths.
        if(type == SxAdUseCase.INSTREAM){
            instreamStateMachine.event = InstreamEvent.ClickThroughDialogClosed(accepted)
        }
    }

    /**
     * Suspends time updates, event requests and visibility observation, and pauses the player. The
     * veto is set only when the player is an AbsVideoPlayerWrapper; onDialogClosed clears it on
     * both paths.
     */
    private fun onDialogOpened(){
        timeUpdateDispatcher.active = false
        eventRequester.active = false
        visibilityObserver.observingRequested = false

        videoPlayer.playWhenReady = false
        (videoPlayer as? AbsVideoPlayerWrapper)?.playWhenReadyVeto = true
        if(type == SxAdUseCase.INSTREAM){
            instreamStateMachine.event = InstreamEvent.ClickThroughDialogOpened
        }

    }

    /**
     * Each tap runs on the default scope and is dropped in order: on a separator clip, after the
     * slot has completed, or when the facade has no clickthrough.
     */
    internal fun onUserClick(): Unit {
        defScope.launchEx test@{
            if(adSlotDelegate.isCurrentSeparatorClip()){
                Log.w("swallow click event")
                return@test
            }
            if(eventType == SxAdInfoEventType.ON_AD_SLOT_COMPLETE){
                Log.w("swallow click event")
                return@test
            }
            if (facade.hasClickThrough()) {
                processClickType()
            } else {
                Log.w("swallow click event")
            }
        }.asUnit()
    }

    /**
     * onDialogOpened runs before any UI appears, so playback is paused even when a custom
     * clickThroughListener handles the confirmation. Whichever side receives the listener must
     * call it with the user's choice, or tracking stays suspended.
     */
    private fun openClickThroughDialog(context: Context) {
        Log.d()
        onDialogOpened()
        val listener: (Boolean) -> Unit = { accepted ->
            Log.v("listener accepted=$accepted; isInstream=${type == SxAdUseCase.INSTREAM}")
            onDialogClosed(accepted)
        }

        config.clickThroughListener
            ?.invoke(listener)
            .ifN {
                showDialog(context, listener)
            }
    }

    /**
     * The FragmentManager used to host the dialog is resolved from Koin at show time.
     */
    private fun showDialog(context: Context, listener: (Boolean) -> Unit) {
        ClickThroughDialog
            .newInstance(context, config, listener)
            .show(
                get<FragmentManager>()
            )
    }

    /**
     * Unsubscribes from ad events first, so later notifications no longer change the flag. It then
     * forces the flag false, which removes the overlay click listener.
     */
    override fun release() {
        eventUnObserve?.invoke().asUnit()
        setActive(false)
    }

    private fun onActiveChanged(scope: IOnChangedScope<Boolean>, active: Boolean) {
        Log.i("active=${active}")
        if (active) {
            overlayContainer?.setOnClickListener { onUserClick() }
        } else {
            overlayContainer.setOnClickListener(null)
        }
    }

    /**
     * Work runs in the main scope because it touches the overlay view. For example,
     * ON_AD_PLAYBACK_START during a separator clip yields setActive(false), so taps stay ignored.
     * Events not listed leave the flag unchanged.
     */
    private fun onStateChanged(scope: IOnChangedScope<out SxAdInfoEventType>, value: SxAdInfoEventType?) {
        get<MainCoroutineScope>().launch {
            when (value) {
                SxAdInfoEventType.ON_AD_PLAYING,
                SxAdInfoEventType.ON_AD_PLAYBACK_START -> setActive(adSlotDelegate.isCurrentSeparatorClip().not())
                SxAdInfoEventType.ON_AD_PAUSED,
                SxAdInfoEventType.ON_AD_SLOT_COMPLETE,
                SxAdInfoEventType.ON_AD_PLAYBACK_FINISHED -> setActive(false)
                else -> {
                    // NO-OP
                }
            }
        }
    }

    internal fun setActive(active: Boolean) {
        this.active = active
    }

    /**
     * Runs on Dispatchers.Default. CLICKABLE_ON_FULL_AREA opens the URL directly and returns it,
     * or returns null when there is none. CLICKABLE_WITH_CONFIRMATION_DIALOG switches to
     * Dispatchers.Main for the dialog. Any other click type does nothing and returns Unit.
     */
    internal suspend fun processClickType(): Any? = withContextEx(Dispatchers.Default) {
        Log.i("clickType=${config.clickType}")
        when (config.clickType) {
            SxClickType.CLICKABLE_ON_FULL_AREA -> facade.clickThrough()?.also { browserHelper.openUrl(it) }
            SxClickType.CLICKABLE_WITH_CONFIRMATION_DIALOG -> withContextEx(Unit, Dispatchers.Main) { openClickThroughDialog(context) }
            else -> Unit
        }
    }
}
