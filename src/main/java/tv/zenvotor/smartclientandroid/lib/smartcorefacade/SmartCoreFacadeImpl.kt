package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.webkit.JavascriptInterface
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.IControllable
import dev.ixbelio.utils.observable.IObservable
import dev.ixbelio.utils.observable.Observable
import java.io.IOException
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.named
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.zenvotor.smartclientandroid.lib.utils.TrackerRecorder

/**
 * The native side of the ad core: the core's page calls the player through this JavaScript
 * interface, and the SDK sends its commands to the page through the web view controller. What the
 * core reports (ad info, public ad and slot, its last event) is kept in observables.
 */
internal class SmartCoreFacadeImpl(di: IKoinDi) :
    SmartCoreFacade,
    CoreCommandDispatcher by di.getKoin().get<WebViewController>(),
    IKoinDi by di {

    private val controller: WebViewController by inject()
    private val mainScope: MainCoroutineScope by inject()
    private val volumeState: IVolumeState by inject()
    private val trackerRecorder: TrackerRecorder by inject()
    private val play: IControllable<Boolean> by inject(named("play"))
    private val position: IObservable<Long> by inject(named("position"))
    private val duration: IObservable<Long> by inject(named("duration"))

    override val adSlotDelegate: SxAdSlotDelegate by lazy { get<SxAdSlotDelegate>() }

    /** The player's position and duration in seconds, as the core reads them. */
    val mediaPositionObservable: IObservable<Float> = Observable(0f)
    val mediaDurationObservable: IObservable<Float> = Observable(0f)

    /** Position and duration of the ad as the core reports them, in seconds. */
    val positionCoreObserver: IObservable<Double> = Observable(0.0)
    val durationCoreObserver: IObservable<Double> = Observable(0.0)

    /** Volume and mute as the core set them last. */
    val volumeToCoreObservable: IObservable<Float> = Observable(1f)
    val muteToCoreObservable: IObservable<Boolean> = Observable(false)

    val adInfoObserver: IObservable<SxAdInfo> = Observable(SxAdInfo())
    val publicAdObserver: IObservable<SxPublicAd> = Observable(SxPublicAd())
    val publicAdSlotObserver: IObservable<SxPublicAdSlot> = Observable(SxPublicAdSlot())
    val adInfoEventTypeObserver: IObservable<SxAdInfoEventType?> = Observable(null, false)

    private val unObservePosition = position.observe { mediaPositionObservable.value = it / 1000f }
    private val unObserveDuration = duration.observe { mediaDurationObservable.value = it.coerceAtLeast(0L) / 1000f }

    @JavascriptInterface
    override fun onGetCurrentMediaPosition(): Float = mediaPositionObservable.value

    @JavascriptInterface
    override fun onGetCurrentMediaDuration(): Float = mediaDurationObservable.value

    @JavascriptInterface
    override fun onPlay() {
        mainScope.launchEx { play.value = true }
    }

    @JavascriptInterface
    override fun onPause() {
        mainScope.launchEx { play.value = false }
    }

    @JavascriptInterface
    override fun onSeek(value: Long) {
        mainScope.launchEx { adSlotDelegate.seek(value) }
    }

    @JavascriptInterface
    override fun onIsMuted(): Boolean = volumeState.mute

    @JavascriptInterface
    override fun onIsPaused(): Boolean = !play.value

    @JavascriptInterface
    override fun onGetVolume(): Float = volumeState.volume

    @JavascriptInterface
    override fun onSetVolume(volume: Float) {
        volumeToCoreObservable.value = volume
        mainScope.launchEx { volumeState.volume = volume }
    }

    @JavascriptInterface
    override fun onSetMute(mute: Boolean) {
        muteToCoreObservable.value = mute
        mainScope.launchEx { volumeState.mute = mute }
    }

    /**
     * The core wants the ad media played; startMutted mutes it first.
     */
    @JavascriptInterface
    override fun onLoadMedia(mediaUrl: String, startMutted: Boolean, startPlaying: Boolean) {
        mainScope.launchEx {
            if (startMutted) volumeState.mute = true
            adSlotDelegate.load(mediaUrl, startPlaying, true)
        }
    }

    @JavascriptInterface
    override fun onAdTagLoaded(wasStartAdCalled: Boolean) {
        mainScope.launchEx {
            controller.onAdTagLoaded(wasStartAdCalled)
            adSlotDelegate.onAdTagLoaded(wasStartAdCalled)
        }
    }

    @JavascriptInterface
    override fun onRequestUrlFailed(url: String, expectedMimeType: String) {
        Log.w("request failed: $url ($expectedMimeType)")
        mainScope.launchEx { adSlotDelegate.latestError = IOException("request failed: $url") }
    }

    /**
     * The core names an event; an unknown name leaves the last event as it is. The core's state is
     * read again afterwards.
     */
    @JavascriptInterface
    override fun onEventCallback(event: String) {
        val type = SxAdInfoEventType.JsonAdapter().fromJson(event.trim().removeSurrounding("\""))
        mainScope.launchEx {
            refreshMetaData()
            if (type != null) adInfoEventTypeObserver.value = type
        }
    }

    @JavascriptInterface
    override fun getError(): String? = adSlotDelegate.latestError?.message

    @JavascriptInterface
    override fun onCoreRequestedUrl(url: String) {
        trackerRecorder.onNewUrl(url)
    }

    /**
     * Reads ad info, public ad and slot from the core; false when the core reports no ad info.
     */
    override suspend fun refreshMetaData(): Boolean {
        val info = getAdInfo() ?: return false
        adInfoObserver.value = info
        getPublicAd()?.let {
            publicAdObserver.value = it
            positionCoreObserver.value = it.currentTime
            durationCoreObserver.value = it.duration
        }
        getPublicAdSlot()?.let { publicAdSlotObserver.value = it }
        return true
    }

    override fun release() {
        unObservePosition()
        unObserveDuration()
        controller.release()
    }
}
