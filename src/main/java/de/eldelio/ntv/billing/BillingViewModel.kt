/*
 * Turns the shared billing provider's state flows into LiveData for screens and forwards refreshes
 * and purchases to Billing. The provider is read once when the model is created, so a provider set
 * later is not seen here.
 */
package de.eldelio.ntv.billing

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

import state.BillingState

/**
 * The billing state for the screens: what is offered, what the reader owns, and whether ads stay.
 */
class BillingViewModel : ViewModel(), AdFreeStatus {

    private val provider: BillingProvider = Billing.getProvider()

    /**
     * An active subscription wins even before every service has answered; otherwise loaded gives
     * OK and not loaded gives UNKNOWN. For example, loaded=false with one active entry yields
     * AD_FREE.
     */
    val billingState: LiveData<BillingState> = provider.purchased.map { purchased ->
        when {
            purchased.subscriptions.any { SubscriptionInfoUtils.isActive(it) } -> BillingState.AD_FREE
            purchased.loaded -> BillingState.OK
            else -> BillingState.UNKNOWN
        }
    }.distinctUntilChanged().asLiveData()

    val state: LiveData<BillingState>
        get() = billingState

    /**
     * The subscriptions the reader has bought.
     */
    val subscriptions: LiveData<List<SubscriptionInfo>> = provider.purchased.map { it.subscriptions }.asLiveData()

    val subscriptionInfos: LiveData<List<SubscriptionInfo>>
        get() = subscriptions

    /**
     * Emits again whenever either flow changes; the second list keeps only running subscriptions,
     * while subscriptions holds all bought ones.
     */
    private val offersAndActive: LiveData<Pair<List<SubscriptionInfo>?, List<SubscriptionInfo>?>> =
        combine(provider.offered, provider.purchased) { offered, purchased ->
            Pair(offered.subscriptions, purchased.subscriptions.filter { SubscriptionInfoUtils.isActive(it) })
        }.asLiveData()

    /**
     * The offered subscriptions and the running ones.
     */
    fun subscriptions(): LiveData<Pair<List<SubscriptionInfo>?, List<SubscriptionInfo>?>> = offersAndActive

    override fun isAdFree(): Boolean = provider.isAdFree()

    fun hasPurchase(): Boolean = provider.purchased.value.subscriptions.any { SubscriptionInfoUtils.isActive(it) }

    /**
     * True when subscriptions can be bought on this device.
     */
    fun isReady(): Boolean = provider.isEnabled

    /**
     * Goes through Billing, which refreshes its current provider, not necessarily the one this
     * model holds.
     */
    fun refresh() = Billing.refresh()

    fun purchase(activity: FragmentActivity, type: SubscriptionType): Boolean =
        Billing.purchaseAdsFreeSubscription(activity, type)
}
