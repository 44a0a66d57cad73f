/*
 * Adds the shared reference's view to the ad container; yields null and leaves the container
 * untouched when no view has been stored yet.
 */
package tv.zenvotor.smartclientcore

import android.view.View
import android.view.ViewGroup

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

internal class AdViewAddAction(
    private val adView: Ref.ObjectRef<View>,
    private val adContainer: ViewGroup
) : suspend (CoroutineScope) -> Unit? {
    override suspend operator fun invoke(scope: CoroutineScope) = adView.element?.let {
        adContainer.addView(it)
    }
}
