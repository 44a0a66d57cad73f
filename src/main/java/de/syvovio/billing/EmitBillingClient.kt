/*
 * Emits a usable billing client: the given one if it is already ready, otherwise whatever
 * connectBillingClient returns for it.
 */
package de.syvovio.billing

import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.flow.FlowCollector

suspend fun emitBillingClient(
    service: GooglePlayBillingService,
    flowCollector: FlowCollector<BillingClient>,
    billingClient: BillingClient
) {
    flowCollector.emit(
        when {
            billingClient.isReady -> billingClient
            else -> service.connectBillingClient(billingClient)
        }
    )
}
