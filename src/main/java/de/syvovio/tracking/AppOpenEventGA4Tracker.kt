/*
 * Sends a GA4 "app_open" pixel with "{}" as its data each time the lifecycle callbacks report that
 * the first activity has started; the callbacks fire only once registered with the application.
 */
package de.syvovio.tracking

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Pixel
import de.eldelio.ntv.tracking.PixelBroker

class AppOpenEventGA4Tracker(private val ntvApplication: NtvApplication) {
    val appOpenEventLifecycleCallbacks = AppOpenEventLifecycleCallbacks {
        PixelBroker.sendPixel(GA4Pixel("{}", "app_open"), ntvApplication)
    }
}
