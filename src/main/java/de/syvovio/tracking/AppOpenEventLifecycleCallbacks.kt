/*
 * Runs an action when the app goes from no started activities to one, which marks an app open.
 */
package de.syvovio.tracking

import android.app.Activity

import de.eldelio.ntv.appframe.handleFailure
import de.syvovio.appframe.BaseActivityLifecycleCallbacks

class AppOpenEventLifecycleCallbacks(private val eventAction: () -> Unit) : BaseActivityLifecycleCallbacks() {

    private var startedActivityCounter = 0

    override fun onActivityStarted(activity: Activity) {
        // Post-increment compares the old value, so the action runs only on the 0 to 1 step. A
        // failure in the action goes to handleFailure instead of escaping from onActivityStarted.
        if (startedActivityCounter++ == 0) {
            runCatching {
                eventAction()
            }.handleFailure()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Correct counting needs each start to be paired with a stop.
        startedActivityCounter--
    }
}
