/*
 * Passes a subscription purchase for the given activity, type and product details to
 * doPurchaseAdsFreeSubscription and returns its result unchanged.
 */
package de.syvovio.billing

import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.ProductDetails
import de.eldelio.ntv.billing.SubscriptionType

fun runPurchaseSubscription(
    service: GooglePlayBillingService,
    activity: FragmentActivity,
    subscriptionType: SubscriptionType,
    productDetails: ProductDetails
) = service.doPurchaseAdsFreeSubscription(
    activity,
    subscriptionType,
    productDetails
)
