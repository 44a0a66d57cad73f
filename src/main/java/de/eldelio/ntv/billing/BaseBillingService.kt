package de.eldelio.ntv.billing

import androidx.fragment.app.FragmentActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

import kotlin.coroutines.CoroutineContext

/**
 * One way to buy a subscription (the platform's store or the cross-platform web shop), with the
 * subscriptions it offers and those the reader has bought there.
 */
abstract class BaseBillingService(final override val coroutineContext: CoroutineContext) : CoroutineScope {

    abstract val isEnabled: Boolean

    abstract val allowsPurchase: Boolean

    abstract val purchasedSubscriptionInfosStateFlow: StateFlow<SubscriptionInfosState>

    abstract val offeredSubscriptionInfosStateFlow: StateFlow<SubscriptionInfosState>

    abstract suspend fun isPurchasable(type: SubscriptionType): Boolean

    abstract suspend fun querySubscriptions()

    /**
     * Returns false when this service does not sell the type.
     */
    abstract fun purchaseSubscription(activity: FragmentActivity, type: SubscriptionType): Boolean

    abstract fun generateDiagnosticData(data: StringBuilder)
}
