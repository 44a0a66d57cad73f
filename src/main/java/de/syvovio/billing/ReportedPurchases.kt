/*
 * Invoking it records the purchase list as a service diagnostic and returns the same list; every
 * call logs once.
 */
package de.syvovio.billing

import com.android.billingclient.api.Purchase

internal class ReportedPurchases(
    private val service: GooglePlayBillingService,
    private val purchasesList: List<Purchase>,
) : () -> List<Purchase>
{
    override fun invoke(): List<Purchase>
    {
        service.addDiagnostic("reported purchases: $purchasesList")
        return purchasesList
    }
}
