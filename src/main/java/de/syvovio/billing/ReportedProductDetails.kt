/*
 * A deferred supplier of product details: each invocation records the list as a service
 * diagnostic, then returns the same list unchanged.
 */
package de.syvovio.billing

import com.android.billingclient.api.ProductDetails

internal class ReportedProductDetails(
    private val service: GooglePlayBillingService,
    private val productDetails: List<ProductDetails>,
) : () -> List<ProductDetails>
{
    override fun invoke(): List<ProductDetails>
    {
        service.addDiagnostic("reported products: $productDetails")
        return productDetails
    }
}
