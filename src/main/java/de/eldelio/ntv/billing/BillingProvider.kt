package de.eldelio.ntv.billing

import androidx.fragment.app.FragmentActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Billing for devices without a store: nothing is offered or bought, so ads stay on. Subclasses
 * that accept billing services combine what those services report.
 */
open class BillingProvider : AdFreeStatus {

    protected val services: MutableList<BaseBillingService> = CopyOnWriteArrayList()

    private val purchasedMutableStateFlow = MutableStateFlow(SubscriptionInfosState(loaded = true))
    private val offeredMutableStateFlow = MutableStateFlow(SubscriptionInfosState(loaded = true))

    /**
     * The subscriptions bought through any service; loaded once every service has answered.
     */
    val purchased: StateFlow<SubscriptionInfosState> = purchasedMutableStateFlow

    val offered: StateFlow<SubscriptionInfosState> = offeredMutableStateFlow

    /**
     * Only a provider for a device with a store takes services; this one ignores them.
     */
    open fun configure(scope: CoroutineScope, billingServices: List<BaseBillingService>) {
    }

    /**
     * Keeps the combined purchased and offered states up to date while the scope lives.
     */
    protected fun collect(scope: CoroutineScope) {
        if (services.isEmpty()) return
        purchasedMutableStateFlow.value = SubscriptionInfosState()
        offeredMutableStateFlow.value = SubscriptionInfosState()
        scope.launch {
            combine(services.map { it.purchasedSubscriptionInfosStateFlow }) { states -> states.merge() }
                .collect { purchasedMutableStateFlow.value = it }
        }
        scope.launch {
            combine(services.map { it.offeredSubscriptionInfosStateFlow }) { states -> states.merge() }
                .collect { offeredMutableStateFlow.value = it }
        }
    }

    private fun Array<SubscriptionInfosState>.merge() =
        SubscriptionInfosState(all { it.loaded }, flatMap { it.subscriptions })

    open val isEnabled: Boolean
        get() = services.any { it.isEnabled }

    override fun isAdFree(): Boolean = purchased.value.subscriptions.any { SubscriptionInfoUtils.isActive(it) }

    suspend fun refresh() {
        services.forEach { it.querySubscriptions() }
    }

    /**
     * The first service that sells the type takes the purchase; false when none does.
     */
    fun purchase(activity: FragmentActivity, type: SubscriptionType): Boolean =
        services.any { it.purchaseSubscription(activity, type) }

    open fun generateDiagnosticData(data: StringBuilder) {
        services.forEach { it.generateDiagnosticData(data) }
    }
}
