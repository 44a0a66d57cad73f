package de.eldelio.ntv.tracking

import android.content.Context
import android.util.SparseArray

import androidx.preference.PreferenceManager

import analytics.GA4Tracker

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.base.R
import de.eldelio.ntv.data.tracking.EnforcedPixel
import de.eldelio.ntv.data.tracking.Pixel
import de.eldelio.ntv.data.tracking.PixelItem
import de.eldelio.ntv.data.tracking.RubricPixelItem
import de.eldelio.ntv.data.tracking.agof.AgofPixel
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Pixel
import de.eldelio.ntv.data.tracking.googleanalytics.GoogleAnalyticPixelItem
import de.eldelio.ntv.data.tracking.intern.InternPixel
import de.eldelio.ntv.callables.InternPixelCallable

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Sends the app's tracking: page views go to the AGOF measurement, the internal pixel and Google
 * Analytics, events go to Google Analytics. Every page view and event also reaches the registered
 * listeners, with the custom dimensions that go out with it. Each channel checks its own switch,
 * so one disabled channel never blocks the others.
 */
object PixelBroker {

    enum class Events {
        VIEW, VIDEOPLAY
    }

    /**
     * Sees each page view and event before it is sent; it may add custom dimensions.
     */
    interface Listener {
        fun onPageView(screenName: String, dimensions: SparseArray<String>) {}

        fun onEvent(category: String, action: String, label: String?, dimensions: SparseArray<String>) {}
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val dimensionProviders = CopyOnWriteArrayList<Analytics.GlobalDimensionProvider>()

    /**
     * Internal pixels are counted one after another, off the caller's thread.
     */
    private val internPixelExecutor = Executors.newSingleThreadExecutor()

    @Volatile
    private var tracker: GoogleTracker? = null

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Providers add dimensions that every page view and event carries, after the item's own.
     */
    @JvmStatic
    fun addCustomDimensionsProvider(provider: Analytics.GlobalDimensionProvider) {
        dimensionProviders.add(provider)
    }

    private fun tracker(): GoogleTracker {
        return tracker ?: synchronized(this) {
            tracker ?: NtvApplication.getCurrentApplication().let { app ->
                GoogleTracker(app, app.analyticsResource)
            }.also { tracker = it }
        }
    }

    // ---- page views

    /**
     * Sends the item's AGOF, internal and Google Analytics pixels.
     */
    @JvmStatic
    fun doAllPixelCalls(item: PixelItem?) {
        if (item == null) return
        item.agof?.let { trackAgofPixel(it) }
        trackPixel(item.internPixel)
        doGoogleAnalyticsCall(item)
    }

    /**
     * AGOF pixels go to the AGOF measurement; internal pixels, bare or enforced, to the internal
     * counter. Other pixels are skipped.
     */
    @JvmStatic
    fun doAllPixelCalls(pixels: List<Pixel?>?) {
        pixels?.forEach { pixel ->
            val inner = if (pixel is EnforcedPixel) pixel.pixel else pixel
            if (pixel is AgofPixel) {
                trackAgofPixel(pixel)
            } else if (inner is InternPixel) {
                trackPixel(pixel)
            }
        }
    }

    /**
     * Sends the item's Google Analytics page view only. Nothing is sent when the item has no
     * analytics URL or when Analytics is switched off.
     */
    @JvmStatic
    fun doGoogleAnalyticsCall(item: GoogleAnalyticPixelItem?) {
        val url = item?.googleAnalyticsUrl ?: return
        if (!isGoogleAnalyticsEnabled()) return
        val screenName = if (url.contains("frontpage") || (item is RubricPixelItem && item.rubric.isStartPage)) {
            "/&type=frontpage"
        } else {
            Analytics.getShortUrl(url)
        }
        val dimensions = dimensionsOf(item)
        listeners.forEach { it.onPageView(screenName, dimensions) }
        tracker().sendView(screenName, dimensions)
    }

    @JvmStatic
    fun track(item: PixelItem?, context: Context?) = doAllPixelCalls(item)

    @JvmStatic
    fun send(item: PixelItem?) = doAllPixelCalls(item)

    @JvmStatic
    fun send(item: PixelItem?, context: Context?) = doAllPixelCalls(item)

    @JvmStatic
    fun sendPixels(item: PixelItem?, context: Context?) = doAllPixelCalls(item)

    @JvmStatic
    fun dispatch(item: PixelItem?, context: Context?) = doAllPixelCalls(item)

    @JvmStatic
    fun trackPageView(item: PixelItem?, context: Context?) = doAllPixelCalls(item)

    @JvmStatic
    fun trackView(item: PixelItem?, context: Context?) = doAllPixelCalls(item)

    /**
     * A view the reader did not open himself (e.g. the next audio item): counted in Google
     * Analytics only.
     */
    @JvmStatic
    fun trackImplicitView(item: PixelItem?, context: Context?) = doGoogleAnalyticsCall(item)

    /**
     * A GA4 pixel goes to Firebase Analytics as the event it names.
     */
    @JvmStatic
    fun sendPixel(pixel: GA4Pixel, context: Context?) {
        val dimensions = dimensionsOf(null)
        listeners.forEach { it.onEvent("ga4", pixel.eventType, null, dimensions) }
        GA4Tracker.track(pixel)
    }

    @JvmStatic
    fun trackAgofPixel(pixel: AgofPixel) {
        if (isAgofTrackerEnabled()) {
            IOMbTracking.log(pixel)
        }
    }

    /**
     * Only an internal pixel is sent, bare or wrapped in an EnforcedPixel; the enforced one goes
     * out even when internal pixels are switched off.
     */
    @JvmStatic
    fun trackPixel(pixel: Pixel?) {
        val ownPixel = when {
            pixel is InternPixel -> pixel
            pixel is EnforcedPixel && pixel.pixel is InternPixel -> pixel.pixel as InternPixel
            else -> null
        }
        if (ownPixel != null && (isInternalPiEnabled() || pixel is EnforcedPixel)) {
            internPixelExecutor.submit(InternPixelCallable(ownPixel))
        }
    }

    // ---- events

    @JvmStatic
    fun sendGoogleAnalyticsEvent(category: String?, action: String?, label: String?) =
        sendGoogleAnalyticsEvent(category, action, label, null)

    /**
     * The item adds its custom dimensions to the event.
     */
    @JvmStatic
    fun sendGoogleAnalyticsEvent(category: String?, action: String?, label: String?, item: GoogleAnalyticPixelItem?) {
        sendEvent(category, action, label, null, item?.let { dimensionsOf(it) } ?: dimensionsOf(null), null)
    }

    @JvmStatic
    fun trackEvent(category: String?, action: String?, label: String?) =
        sendGoogleAnalyticsEvent(category, action, label, null)

    @JvmStatic
    fun trackEvent(category: String?, action: String?, label: String?, context: Context?) =
        sendGoogleAnalyticsEvent(category, action, label, null)

    @JvmStatic
    fun trackEvent(
        category: String?, action: String?, label: String?, value: Long?,
        customDimensions: SparseArray<String>?, customMetrics: SparseArray<Float>?, context: Context?
    ) {
        val dimensions = dimensionsOf(null)
        customDimensions?.let { for (i in 0 until it.size()) dimensions.put(it.keyAt(i), it.valueAt(i)) }
        sendEvent(category, action, label, value, dimensions, customMetrics)
    }

    @JvmStatic
    fun trackSimple(category: String?, action: String?, label: String?, context: Context?) =
        trackEvent(category, action, label, context)

    @JvmStatic
    fun F(category: String?, action: String?, label: String?, context: Context?) =
        trackEvent(category, action, label, context)

    @JvmStatic
    fun send(category: String?, action: String?, label: String?, context: Context?) =
        trackEvent(category, action, label, context)

    /**
     * An event about an article carries the article's dimensions.
     */
    @JvmStatic
    fun trackArticleEvent(category: String?, action: String?, label: String?, article: GoogleAnalyticPixelItem?, context: Context?) =
        sendGoogleAnalyticsEvent(category, action, label, article)

    @JvmStatic
    fun track(category: String?, action: String?, label: String?, article: GoogleAnalyticPixelItem?, context: Context?) =
        trackArticleEvent(category, action, label, article, context)

    @JvmStatic
    fun trackClickStoryflash(category: String?, action: String?, label: String?, context: Context?) =
        trackEvent(category, action, label, context)

    private fun sendEvent(
        category: String?, action: String?, label: String?, value: Long?,
        dimensions: SparseArray<String>, metrics: SparseArray<Float>?
    ) {
        if (category == null || action == null || !isGoogleAnalyticsEnabled()) return
        listeners.forEach { it.onEvent(category, action, label, dimensions) }
        tracker().sendEvent(category, action, label, value, dimensions, metrics)
    }

    /**
     * The item's list dimensions fill slots 1 onward, then its additional ones, then the
     * providers' dimensions.
     */
    private fun dimensionsOf(item: GoogleAnalyticPixelItem?): SparseArray<String> {
        val dimensions = SparseArray<String>()
        item?.customDimensions?.forEachIndexed { i, value -> dimensions.put(i + 1, value) }
        item?.applyAdditionalCustomDimensions(dimensions)
        dimensionProviders.forEach { it.applyDimensions(dimensions) }
        return dimensions
    }

    // ---- activity sessions

    @JvmStatic
    fun onActivityStart(context: Context?) = IOMbTracking.logActivityStart()

    @JvmStatic
    fun onActivityStop(context: Context?) = IOMbTracking.logActivityStop()

    @JvmStatic
    fun register(context: Context?) = onActivityStart(context)

    @JvmStatic
    fun unregister(context: Context?) = onActivityStop(context)

    // ---- switches

    /**
     * The reader may refuse the technical service pixels in the settings; they are allowed until
     * then.
     */
    @JvmStatic
    fun isTechnicalServiceOptOut(): Boolean {
        val app = NtvApplication.getCurrentApplication()
        return !PreferenceManager.getDefaultSharedPreferences(app)
            .getBoolean(app.getString(R.string.preferenceKeyTechnicalService), true)
    }

    /**
     * Release builds always send; debug builds may switch AGOF off.
     */
    private fun isAgofTrackerEnabled(): Boolean {
        val app = NtvApplication.getCurrentApplication()
        return !app.isDebugMode || app.getSharedPreferences("ntv.DebugSettings", 0).getBoolean("AGOF_TRACKER_ENABLED", true)
    }

    /**
     * The app config decides; debug builds may override it.
     */
    private fun isInternalPiEnabled(): Boolean {
        val app = NtvApplication.getCurrentApplication()
        val activatedInApp = app.applicationConfig.isInternalTrackingEnabled
        return if (app.isDebugMode) {
            app.getSharedPreferences("ntv.DebugSettings", 0).getBoolean("INTERNAL_PI_ENABLED", activatedInApp)
        } else activatedInApp
    }

    /**
     * Only a debug build can switch Analytics off.
     */
    private fun isGoogleAnalyticsEnabled(): Boolean {
        val app = NtvApplication.getCurrentApplication()
        return !app.isDebugMode || app.getSharedPreferences("ntv.DebugSettings", 0).getBoolean("GOOGLEANALYTICS_ENABLED", true)
    }
}
