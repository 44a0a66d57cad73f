/*
 * Wraps a flow of billing clients so collectors receive each ready client as a success result,
 * while a client that is not ready throws instead.
 */
package de.syvovio.billing

import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ClientReadyFlow(private val upstream: Flow<BillingClient>) : Flow<Result<BillingClient>>
{
    override suspend fun collect(collector: FlowCollector<Result<BillingClient>>)
    {
        upstream.collect(
            ClientReadyCollector(collector)
        )
    }
}
