/*
 * Collects batches of purchases and launches a separate acknowledgement for each one not yet
 * acknowledged, so emit returns without waiting for any acknowledgement to finish or fail.
 */
package de.syvovio.billing

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class AcknowledgeNewPurchases(
    private val scope: CoroutineScope,
    private val service: GooglePlayBillingService
) : FlowCollector<List<Purchase>> {
    override suspend fun emit(value: List<Purchase>) {
        value.forEach { purchase ->
            if (!purchase.isAcknowledged) {
                scope.launch {
                    acknowledgeQuietly(service, purchase)
                }
            }
        }
    }
}
