package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.IObservable

import kotlin.LazyThreadSafetyMode

import org.koin.core.get
import org.koin.core.qualifier.named

import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings
import dev.ixbelio.utils.misc.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.isVisible
import tv.zenvotor.smartclientandroid.lib.utils.setVisible

/**
 * Drives the bar from player or core position updates; the bar only moves forward until a reset.
 */
class ProgressBarController(
    val progressBar: ProgressBar,
    koinDi: IKoinDi
) : IKoinDi by koinDi, Releasable {
    /**
     * Kept as an observable, not only a delegate, so updateProgress can subscribe to it.
     */
    private val positionFromPlayerObservable =
        get<IObservable<Long>>(named("position"))

    private val positionFromPlayer by positionFromPlayerObservable

    private val durationFromPlayer by
        get<IObservable<Long>>(named("duration"))

    private val durationFromCore by
        get<IObservable<Double>>(named("durationFromCore"))

    private val positionFromCore by
        get<IObservable<Double>>(named("positionFromCore"))

    private val publicAdSlot by
        get<IObservable<SxPublicAdSlot>>(named<SxPublicAdSlot>())

    private val adInfoObservable =
        get<IObservable<SxAdInfo>>(named<SxAdInfo>())

    private val adInfo by adInfoObservable

    private val mainScope by lazy(LazyThreadSafetyMode.NONE) { get<MainCoroutineScope>() }

    /**
     * A fraction of the whole slot, 0.0 to 1.0, not a bar value.
     */
    private var currentProgress = 0.0
    private var progressReset = false
    private var adInfoUnObserve: (() -> Unit)? = null
    private var positionFromPlayerUnObserve: (() -> Unit)? = null

    // player duration of each commercial, keyed by its id
    private val durations = HashMap<Int, Long>()
    private var currentCommercialId = -1
    private var previousPositionFromCore = -1.0

    // summed duration of all commercials before the current one
    private val pastDuration: Long
        get() = durations.filter {
            it.key < currentCommercialId
        }.values.sum()

    /**
     * Ignores smaller values so position jitter never moves the bar back; a reset lets exactly one
     * lower value through. With max 100, 0.25 sets 25.
     */
    private fun setProgress(progress: Double) {
        if (progress > currentProgress || progressReset) {
            progressBar.progress = (progressBar.max * progress).toInt()
            currentProgress = progress
            progressReset = false
        }
    }

    /**
     * True while either subscription is held; the setter only subscribes or unsubscribes when the
     * state actually changes, so listeners are never doubled.
     */
    private var progressUpdaterActive
        get() = positionFromPlayerUnObserve != null || adInfoUnObserve != null
        set(value) {
            when {
                value && !progressUpdaterActive -> {
                    adInfoUnObserve = adInfoObservable.observe { updateProgress() }

                    positionFromPlayerUnObserve =
                        positionFromPlayerObservable.observe { updateProgress() }
                }
                !value && progressUpdaterActive -> {
                    adInfoUnObserve?.invoke()
                    adInfoUnObserve = null

                    positionFromPlayerUnObserve?.invoke()
                    positionFromPlayerUnObserve = null
                }
            }
        }

    init {
        progressUpdaterActive = true
    }

    private fun updateProgress() {
        val useCore = (
            IDebugSettings.debugSettings?.useCoreAsProgressSource == true
            )
        if (useCore) {
            setProgress(positionFromCore / durationFromCore)
        } else {
            publicAdSlot.currentCommercial?.let { currentCommercial ->
                if (adInfo.variant.isCommercial) {
                    // Core position going back, a lower commercial id or a completed slot means a
                    // new pass, so the stored durations and the forward-only guard are cleared.
                    if (positionFromCore < previousPositionFromCore || currentCommercial < currentCommercialId ||
                        adInfo.header?.type == SxAdInfoEventType.ON_AD_SLOT_COMPLETE
                    ) {
                        Log.d("key reset ($currentCommercial < $currentCommercialId")
                        durations.clear()
                        progressReset = true
                        setProgress(0.00)
                    }

                    // Skipped while the player reports no duration, so a commercial is never
                    // stored with zero length.
                    durationFromPlayer.takeIf { it > 0 }?.also { duration ->
                        previousPositionFromCore = positionFromCore

                        // The first duration seen for a commercial is kept; later values are
                        // ignored.
                        if (currentCommercial !in durations) {
                            Log.v("new key ${currentCommercial}")
                            durations[currentCommercial] = duration
                            currentCommercialId = currentCommercial
                        }

                        // Player values are divided by 1000 to match durationFromCore: 15000 past
                        // plus 5000 current over 30 gives 20 / 30 = 0.667.
                        setProgress((pastDuration + positionFromPlayer) / 1_000.0 / durationFromCore)
                    }
                }
            }
        }
    }

    var progressVisible
        get() = progressBar.isVisible()
        set(value) {
            // Posted to the main scope, so the getter may still return the old state until this
            // runs.
            mainScope.launchEx {
                progressBar.setVisible(value)
            }.asUnit()
        }

    private val progress
        get() = progressBar.progress.toDouble() / progressBar.max.toDouble()

    /**
     * Only stops updates; the bar stays in its layout.
     */
    override fun release() {
        progressUpdaterActive = false
    }

    companion object {
        /**
         * Adds a themed bar to the layout and stores its controller in the tag.
         */
        fun create(layout: ViewGroup, koinDi: IKoinDi): ProgressBar =
            layout.context.run {
                val config = koinDi.get<SxConfiguration>()

                val styledContext =
                    ContextThemeWrapper(this, config.progressBarStyle)
                val bar = ProgressBar(
                    styledContext,
                    null,
                    0
                )

                bar.id = View.generateViewId()
                layout.addView(bar)

                ProgressBarController(bar, koinDi).apply {
                    progressBar.tag = this
                }.progressBar
            }
    }
}

/**
 * Throws unless the tag holds a controller, as set by create.
 */
val ProgressBar.controller
    get() = tag as ProgressBarController
