package tv.zenvotor.smartclientandroid.lib.instream

import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.delegates.IOnChangedScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.IObservable

import org.koin.core.qualifier.TypeQualifier as d_2

import org.koin.core.inject

import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import dev.ixbelio.utils.misc.asUnit
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper

class InstreamPlayerDelegate(
    koinDi: IKoinDi,
) : SxAdSlotDelegate(koinDi) {

    internal val sequencer: SxSequencer by inject()
    override val playerWrapper: SxInstreamVideoPlayerWrapper by inject()

    private val adInfoObserver: IObservable<SxAdInfo> by inject(
        qualifier = d_2(SxAdInfo::class)
    )

    private fun onNewEvent(event: IOnChangedScope<SxAdInfo>, adInfo: SxAdInfo) {
        Log.i("adInfo=${adInfo}")
        // Re-evaluated on every event, so the progress display follows the current variant.
        adOverlayContainer.setProgressVisible(
            config.variantsWithProgress.contains(adInfo.variant)
        )

        val eventType = adInfo.header?.type
        when (eventType) {
            SxAdInfoEventType.ON_AD_VERIFICATION_DETECTED -> {
                // OMID is set up only when both the surface view and the overlay container exist;
                // otherwise the event is dropped.
                surfaceView?.let { sv ->
                    overlayContainer?.let { oc ->
                        launchEx(mainScope) {
                            omidInitialize(
                                facade,
                                sv,
                                oc,
                                config,
                                mainScope
                            )
                        }
                    }
                }
            }

            SxAdInfoEventType.ON_AD_SLOT_COMPLETE -> {
                // Completion waits for playback end or a skip; a slot that ends otherwise is left
                // open until one of them arrives.
                if (lastNonTimeUpdateEventType == SxEventType.ENDED || wasSkipped) {
                    onAdSlotComplete()
                } else {
                    // only complete directly when the slot ends right after the tag was parsed
                    val previousEventType = event.previousValue?.header?.type
                    // A slot completing straight after the tag was parsed played no ad, so it
                    // finishes at once.
                    if (previousEventType == SxAdInfoEventType.ON_AD_TAG_PARSED) {
                        onAdSlotComplete()
                    }
                }
            }

            SxAdInfoEventType.ON_AD_SKIPPABLE_STATE_CHANGE -> {
                adOverlayContainer.setSkipVisible(true)
            }

            SxAdInfoEventType.ON_AD_SKIPPED -> {
                adOverlayContainer.setSkipVisible(false)
                wasSkipped = true

                // The skip may come after a slot-complete that was held back; in that case this
                // finishes the slot. wasSkipped covers a slot-complete that arrives later.
                val wasSlotCompleteProcessed = event.previousValues
                    .any { it?.header?.type == SxAdInfoEventType.ON_AD_SLOT_COMPLETE }

                if (wasSlotCompleteProcessed) {
                    onAdSlotComplete()
                }
            }

            SxAdInfoEventType.ON_AD_PLAYBACK_FINISHED -> {
                adOverlayContainer.setSkipVisible(false)
            }

            else -> {
                // ignore
            }
        }

        // Runs for every event, including ignored ones, and with a null type when the header is
        // missing.
        omidNewEvent(adInfo.header?.type)
    }

    override suspend fun load(
        url: String,
        autoPlay: Boolean,
        disableSeeking: Boolean,
    ) {
        sequencer.stateMachine.setEvent(
            InstreamEvent.AdClipRequested(url, autoPlay, disableSeeking)
        )
        super.load(url, autoPlay, disableSeeking)
        playerWrapper.loadAd(url)
    }

    override fun onAdSlotComplete() {
        super.onAdSlotComplete()
        adOverlayContainer.setVisible(false)
    }

    override fun onAdTagLoaded(usesAutoPlay: Boolean) {
        super.onAdTagLoaded(usesAutoPlay)
        Log.i("autoPlay=${usesAutoPlay}")
        // Ad info events are handled only after the tag has loaded; onContentRequested stops them
        // again.
        adInfoUnObserve = adInfoObserver.observe(::onNewEvent)
        if (usesAutoPlay) {
            launchEx(mainScope) {
                facade.startAdSlot()
            }
        }
    }

    internal fun onContentRequested() {
        adInfoUnObserve()
        adOverlayContainer.setVisible(false)
        mediaVolumeController.setMute(false)
    }

    override fun release() {
        // Detaches the injected container from its parent, if it has one, before the base release.
        val container: ConstraintLayout = getKoin().get()
        (container.parent as? ViewGroup)?.removeView(container)
        super.release()
    }

    override suspend fun seek(offset: Long) = playerWrapper.seek(offset).asUnit()
}
