/*
 * Copies each event parameter into a Bundle as a string and logs it under the event type.
 */
package analytics

import android.os.Bundle

import de.eldelio.ntv.data.tracking.googleanalytics.GA4Event

/**
 * Sends GA4 events to Firebase Analytics.
 */
object GA4Tracker {

    @JvmStatic
    fun track(event: GA4Event) {
        val params = Bundle()
        event.params.forEach { (key, value) -> params.putString(key, value) }
        FirebaseTracking.logEvent(event.eventType, params)
    }
}
