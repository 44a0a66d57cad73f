/*
 * Receives the outcome of a purchase acknowledgement and passes it, with the waiting continuation
 * and a label naming the purchase, to the service's resumeOrFail.
 */
package de.syvovio.billing

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlin.coroutines.Continuation

class AcknowledgePurchaseListener(
    private val service: GooglePlayBillingService,
    private val continuation: Continuation<Boolean>,
    private val purchase: Purchase
) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // AlwaysTrueAction supplies the value true; the label embeds the purchase's string form
        // for diagnostics.
        service.resumeOrFail(
            continuation,
            billingResult, "acknowledgePurchase $purchase",
            AlwaysTrueAction
        )
    }
}
