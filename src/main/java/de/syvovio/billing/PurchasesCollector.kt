/*
 * A suspend function object that collects the purchases state flow, passed through u, into a
 * PurchasesSink bound to the given scope. Any throwable is logged under the service's tag and not
 * rethrown.
 */
package de.syvovio.billing

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.u
import logging.Logger

internal class PurchasesCollector(
    private val source: MutableStateFlow<PurchasesResult>,
    private val service: GooglePlayBillingService,
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        try
        {
            source.u()
                .collect(PurchasesSink(scope, service))
        }
        catch(ex: Throwable)
        {
            Logger.error(service.TAG, "Collecting purchases failed", ex)
        }
    }
}
