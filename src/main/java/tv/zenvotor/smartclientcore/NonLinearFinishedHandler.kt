/*
 * Removes the non-linear ad's view from its container once the finished event arrives, after
 * optionally logging that event. The event's content is not read, so any AdEvent passed in
 * triggers the removal.
 */
package tv.zenvotor.smartclientcore

import android.util.Log
import android.view.View
import android.view.ViewGroup

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

import tv.zenvotor.smartclientcore.interfaces.AdEvent

internal class NonLinearFinishedHandler(
    private val scope: CoroutineScope,
    private val adView: Ref.ObjectRef<View>,
    private val adContainer: ViewGroup
) : (AdEvent) -> Unit {
    override fun invoke(event: AdEvent) {
        scope.run {
            // Logged with the scope's class name as tag
            val level = LOG_LEVEL.LIBRARY
            val tag = javaClass.simpleName
            if (coreDebug && level == LOG_LEVEL.JS) {
                Log.d(tag, "the nonlinear ad finished")
            }

            // Nothing is removed while the reference is still empty.
            adView.element?.let { adContainer.removeView(it) }

        }
    }
}
