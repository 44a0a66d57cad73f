/*
 * Bridges the billing library's product-details callback to a suspended coroutine. The response
 * and product list go to the service's resumeOrFail, together with a ReportedProductDetails object
 * that, when invoked, logs the products as a diagnostic and returns them.
 */
package de.syvovio.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.coroutines.Continuation

internal class ProductDetailsListener(
    private val billingClient: BillingClient,
    private val service: GooglePlayBillingService,
    private val continuation: Continuation<List<ProductDetails>>,
) : ProductDetailsResponseListener
{
    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetails: List<ProductDetails>
    )
    {
        try
        {
            service.resumeOrFail(
                continuation = continuation,
                result = billingResult,
                funcName = "queryProductDetails",
                details = ReportedProductDetails(
                    service = service,
                    productDetails = productDetails,
                )
            )
        }
        catch(ex: Throwable)
        {
            // Catching Throwable keeps any failure from resumeOrFail from propagating out of the
            // callback; it is only recorded in Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }
}
