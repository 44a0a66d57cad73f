/*
 * Sets match-parent width and height on the view held in the shared reference, so it fills its
 * parent.
 */
package tv.zenvotor.smartclientcore

import android.view.View
import android.view.ViewGroup.LayoutParams

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

internal class AdViewLayoutAction(private val adView: Ref.ObjectRef<View>) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Has no effect until WebViewSetupAction has stored a view.
        adView.element?.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }
}
