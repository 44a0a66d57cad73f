/*
 * Maps each product-details list from upstream into a subscription-infos state by collecting
 * upstream through a SubscriptionInfoCollector; each call to collect starts a new collection of
 * upstream.
 */
package de.syvovio.billing

import com.android.billingclient.api.ProductDetails
import de.eldelio.ntv.billing.SubscriptionInfosState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SubscriptionInfoFlow(
    private val upstream: Flow<List<ProductDetails>?>,
    private val service: GooglePlayBillingService,
) : Flow<SubscriptionInfosState>
{
    override suspend fun collect(collector: FlowCollector<SubscriptionInfosState>)
    {
        upstream.collect(
            SubscriptionInfoCollector(collector, service)
        )
    }
}
