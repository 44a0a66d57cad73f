/*
 * Refreshes the ad progress bar and remaining-time label from the current ad slot's commercial
 * timing. Each update call awaits the slot, animates the bar linearly from its present value to
 * where it should be one period later, and shows the time left as minutes and seconds. Failures
 * are only logged, and a null slot changes nothing. Each animation lasts updatePeriodMillis, so
 * calls repeated at that interval give continuous motion.
 */
package de.eldelio.ntv.main.video

import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator
import logging.Logger
import tv.zenvotor.smartclientcore.interfaces.AdSlotAPIInterface

internal class AdSlotProgressUpdater(
    private val ad: AdSlotAPIInterface,
    private val updatePeriodMillis: Long,
    private val fragment: VideoFragment
) {
    suspend fun update() {
        runCatching { ad.adSlot.await() }
            .onSuccess { adSlot ->
                if (adSlot != null) {
                    // The timing is taken as seconds, matching the period being divided by 1e3
                    // below.
                    val remainingTimeRaw = adSlot.totalCommercialsDuration.toDouble() - adSlot.totalCommercialsCurrentTime.toDouble()
                    // progress expected one update period ahead; the bar is animated towards it over that period
                    val progressAfterUpdate = (adSlot.totalCommercialsCurrentTime.toDouble() + updatePeriodMillis/1e3) / adSlot.totalCommercialsDuration.toDouble()

                    with(fragment.binding) {
                        val progressMax = adProgress.max
                        // Example: current time 10, duration 40 and period 1000 ms give (10 + 1) /
                        // 40 = 0.275, so with max 1000 the target is 275. A zero duration makes
                        // the ratio infinite or NaN, and toInt then yields Int.MAX_VALUE or 0.
                        val progressUpdateTarget = (progressAfterUpdate * progressMax).toInt()

                        Logger.log("ZenvoTor.AdSlot", "$adSlot, progress = $progressUpdateTarget")

                        // Starts from the bar's present value, so the bar moves on from wherever
                        // the last update left it.
                        val animator = ObjectAnimator.ofInt(adProgress, "progress", adProgress.progress, progressUpdateTarget)
                        animator.duration = updatePeriodMillis
                        animator.interpolator = LinearInterpolator()
                        animator.start()

                        // toInt truncates toward zero, so 125.9 seconds become 125 and are shown
                        // as 02:05.
                        val remainingTimeRoundedSeconds = remainingTimeRaw.toInt()
                        val minutesRemaining = remainingTimeRoundedSeconds / 60
                        val secondsRemainingAfterMinutes = remainingTimeRoundedSeconds % 60
                        adTime.text = String.format("%02d:%02d", minutesRemaining, secondsRemainingAfterMinutes)
                    }
                }
            }
            .onFailure { Logger.logError("ZenvoTor.AdSlot", "failed to retrieve AdSlot data", it) }
    }
}
