package analytics

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import de.eldelio.ntv.tracking.TrackingLog

/**
 * Holds the Firebase Analytics instance that GA4 events and screen views go to.
 */
object FirebaseTracking {

    @Volatile
    private var firebaseAnalytics: FirebaseAnalytics? = null

    private var trackingLog: TrackingLog? = null

    @JvmStatic
    fun init(firebaseAnalytics: FirebaseAnalytics, trackingLog: TrackingLog) {
        this.firebaseAnalytics = firebaseAnalytics
        this.trackingLog = trackingLog
    }

    /**
     * Dropped until init has run.
     */
    @JvmStatic
    fun logEvent(name: String, params: Bundle) {
        val analytics = firebaseAnalytics ?: return
        analytics.logEvent(name, params)
        if (TrackingLog.isEnabled()) {
            trackingLog?.log("GA4", "$name $params")
        }
    }
}
