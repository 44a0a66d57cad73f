/*
 * Reports screen views as Firebase screen_view events carrying the screen name and the activity's
 * simple class name; all three entry points send the same event.
 */
package analytics

import android.app.Activity

import androidx.core.os.bundleOf

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Tells Firebase Analytics which screen the reader sees.
 */
object AnalyticsHelper {

    @JvmStatic
    fun setScreen(screenName: String, activity: Activity) {
        // Goes through FirebaseTracking, so the event is dropped until its init has run.
        FirebaseTracking.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to screenName,
                FirebaseAnalytics.Param.SCREEN_CLASS to activity.javaClass.simpleName
            )
        )
    }

    @JvmStatic
    fun trackScreen(screenName: String, activity: Activity) = setScreen(screenName, activity)

    @JvmStatic
    fun trackScreenView(screenName: String, activity: Activity) = setScreen(screenName, activity)
}
