/*
 * Acknowledges a purchase, returning any thrown exception as a failed Result.
 */
package de.syvovio.billing

import com.android.billingclient.api.Purchase

suspend fun acknowledgeQuietly(service: GooglePlayBillingService, purchase: Purchase) =
    runCatching { service.acknowledgePurchase(purchase) }
