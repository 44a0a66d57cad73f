/*
 * Adapts the billing library's purchases-query callback to a coroutine continuation. The result
 * and purchase list go to the service's resumeOrFail, with a ReportedPurchases object that records
 * the purchases as a diagnostic when invoked and returns them.
 */
package de.syvovio.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlin.coroutines.Continuation

internal class PurchasesListener(
    private val service: GooglePlayBillingService,
    private val continuation: Continuation<List<Purchase>>,
) : PurchasesResponseListener
{
    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchasesList: List<Purchase>
    )
    {
        service.resumeOrFail(
            continuation = continuation,
            result = billingResult,
            funcName = "queryPurchases",
            details = ReportedPurchases(
                service = service,
                purchasesList = purchasesList,
            )
        )
    }
}
