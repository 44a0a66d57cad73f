/*
 * Turns each emitted product-details list into a subscription-infos state for the downstream
 * collector: details are converted through the service, entries it cannot convert are dropped, and
 * the result goes to toState.
 */
package de.syvovio.billing

import com.android.billingclient.api.ProductDetails
import de.eldelio.ntv.billing.SubscriptionInfosState
import de.eldelio.ntv.billing.SubscriptionInfosStates
import de.eldelio.ntv.billing.SubscriptionType
import kotlinx.coroutines.flow.FlowCollector

internal class SubscriptionInfoCollector(
    private val downstream: FlowCollector<SubscriptionInfosState>,
    private val service: GooglePlayBillingService,
) : FlowCollector<List<ProductDetails>?>
{
    override suspend fun emit(value: List<ProductDetails>?)
    {
        // yearly subscriptions are left out
        val infos = value
            ?.map { productDetail -> service.toSubscriptionInfo(productDetail) }
            ?.filterNotNull()
            ?.filterNot { sub -> sub.type == SubscriptionType.IAP_YEARLY }

        // A null input stays null through the chain, while a list whose entries are all dropped
        // arrives here as an empty list.
        downstream.emit(
            SubscriptionInfosStates.toState(infos)
        )
    }
}
