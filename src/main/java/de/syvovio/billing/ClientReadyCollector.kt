package de.syvovio.billing

import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.flow.FlowCollector

/**
 * Everything emitted downstream is Result.success; a failure reaches collectors as an exception,
 * never as Result.failure.
 */
internal class ClientReadyCollector(
    private val downstream: FlowCollector<Result<BillingClient>>,
) : FlowCollector<BillingClient>
{
    override suspend fun emit(value: BillingClient)
    {
        // only a ready client is passed on, anything else fails the flow
        if(value.isReady())
            downstream.emit(Result.success(value))
        else
            throw GooglePlayBillingService.GooglePlayBillingServiceException("BillingClient unexpectedly not ready")
    }
}
