/*
 * A no-argument callback that starts the fragment's subscription purchase each time it is invoked.
 */
package de.eldelio.ntv.main.video

internal class PurchaseSubscriptionAction(private val fragment: VideoFragment) : () -> Unit {
    override fun invoke() = purchaseSubscription()

    private fun purchaseSubscription() = fragment.purchaseSubscription()
}
