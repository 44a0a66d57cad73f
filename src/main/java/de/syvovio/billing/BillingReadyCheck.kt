/*
 * Runs after billing setup: it logs whether the client is ready, logs missing subscription
 * support, records whether product details are supported, and returns the same client.
 */
package de.syvovio.billing

import com.android.billingclient.api.BillingClient

class BillingReadyCheck(
    private val service: GooglePlayBillingService,
    private val billingClient: BillingClient
) : () -> BillingClient {
    override fun invoke(): BillingClient {
        service.addDiagnostic("billing client ready? ${billingClient.isReady}")
        val checkSubscriptionsSupported =
            billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        // Unsupported subscriptions are only logged, and the client is still returned.
        if (checkSubscriptionsSupported.responseCode != BillingClient.BillingResponseCode.OK) {
            service.addDiagnostic("billing client does not support subscriptions: $checkSubscriptionsSupported")
        }

        val checkBillingFeatureSupported =
            billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
        // isOk checks the result under the label "Product details"; its answer sets whether
        // purchases are offered.
        service.billingClientOffersPurchases.value =
            service.isOk(checkBillingFeatureSupported, "Product details")
        return billingClient
    }
}
