/*
 * Hands GA4 events to GA4Tracker, as a static method for Java.
 */
package id

import analytics.GA4Tracker

import de.eldelio.ntv.data.tracking.googleanalytics.GA4Event

object GA4Proxy {

    @JvmStatic
    fun sendEvent(event: GA4Event) = GA4Tracker.track(event)
}
