/*
 * Asks the user for an app rating through the Google Play in-app review API whenever feedback is
 * not blocked by a stored timestamp. isPending reads the block time from the default shared
 * preferences. start requests review info, then launches the review flow and reports the outcome
 * to the listener.
 */
package de.syvovio.appframe

import android.app.Activity
import android.preference.PreferenceManager
import com.google.android.play.core.review.ReviewManagerFactory
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.main.FeedbackPopup
import logging.Logger

internal class PlayFeedbackFlow(private val ntvApplication: NtvApplication) : FeedbackPopup.FeedbackFlow {
    override fun isPending(): Boolean {
            val blockedUntil = PreferenceManager.getDefaultSharedPreferences(ntvApplication)
                    .getLong(ntvApplication.getString(R.string.preferenceKeyFeedbackBlockedUntil), 0)
            // With the default of 0, feedback stays pending until a future block time is stored.
            return System.currentTimeMillis() > blockedUntil
        }

    override fun start(activity: Activity, listener: FeedbackPopup.FeedbackFlow.FeedbackListener) {
        val manager = ReviewManagerFactory.create(activity)
        val requestFlow = manager.requestReviewFlow()
        // The listener gets true only when both requesting and launching succeed; either failure
        // is logged and reported as false.
        requestFlow.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object used to request the flow
                val reviewInfo = task.result
                // Launch the in-app review flow
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener { reviewTask ->
                    if (reviewTask.isSuccessful) {
                        listener.onResult(true)
                    } else {
                        Logger.error("PlayFeedbackFlow", "Google Play review flow failed", reviewTask.exception)
                        listener.onResult(false)
                    }
                }
            } else {
                Logger.error("PlayFeedbackFlow", "Google Play review flow failed", task.exception)
                listener.onResult(false)
            }
        }
    }
}
