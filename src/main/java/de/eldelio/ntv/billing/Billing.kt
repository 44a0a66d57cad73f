package de.eldelio.ntv.billing

import android.content.Context

import androidx.fragment.app.FragmentActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

/**
 * The app's access to subscriptions: the provider set at start decides whether the device can buy
 * them, and the billing services configured by the application sell them.
 */
object Billing : CoroutineScope, AdFreeStatus {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default

    @Volatile
    private var provider: BillingProvider = BillingProvider()

    @JvmStatic
    fun getInstance(): Billing = this

    @JvmStatic
    fun getProvider(): BillingProvider = provider

    @JvmStatic
    fun setProvider(billingProvider: BillingProvider) {
        provider = billingProvider
    }

    /**
     * Hands the billing services to the provider and asks them for the reader's subscriptions.
     */
    @JvmStatic
    fun configure(vararg services: BaseBillingService) {
        provider.configure(this, services.toList())
        refresh()
    }

    @JvmStatic
    fun isAdsFree(): Boolean = provider.isAdFree()

    override fun isAdFree(): Boolean = isAdsFree()

    @JvmStatic
    fun isSubscribed(): Boolean = isAdsFree()

    @JvmStatic
    fun isActive(): Boolean = isAdsFree()

    @JvmStatic
    fun isPremium(): Boolean = isAdsFree()

    @JvmStatic
    fun isPureSubscribed(): Boolean = isAdsFree()

    /**
     * True when a billing service can sell subscriptions on this device.
     */
    @JvmStatic
    fun isEnabled(): Boolean = provider.isEnabled

    @JvmStatic
    fun isBillingSupported(): Boolean = isEnabled()

    @JvmStatic
    fun isAvailable(): Boolean = isEnabled()

    @JvmStatic
    fun isPureAvailable(): Boolean = isEnabled()

    @JvmStatic
    fun isPuraboSupported(): Boolean = isEnabled()

    /**
     * Asks every billing service again for the offered and bought subscriptions.
     */
    @JvmStatic
    fun refresh() {
        val current = provider
        launch { current.refresh() }
    }

    @JvmStatic
    fun refreshPurchases() = refresh()

    @JvmStatic
    fun refreshSubscriptions() = refresh()

    /**
     * After a logout the account's subscriptions are gone; they are asked for again.
     */
    @JvmStatic
    fun reset(context: Context) = refresh()

    @JvmStatic
    fun disconnect() = refresh()

    /**
     * Returns false when no billing service sells the type.
     */
    @JvmStatic
    fun purchaseAdsFreeSubscription(activity: FragmentActivity, type: SubscriptionType): Boolean =
        provider.purchase(activity, type)

    /**
     * The subscription the reader owns, or null.
     */
    @JvmStatic
    fun getSubscriptionInfo(): SubscriptionInfo? =
        provider.purchased.value.subscriptions.firstOrNull { SubscriptionInfoUtils.isActive(it) }

    @JvmStatic
    fun getSubscriptionInfo(type: SubscriptionType): SubscriptionInfo? =
        (provider.purchased.value.subscriptions + provider.offered.value.subscriptions).firstOrNull { it.type == type }

    /**
     * The combo subscription extends the plain ones: it is offered as upgrade to their owners.
     */
    @JvmStatic
    fun getUpgradeOptions(info: SubscriptionInfo): List<SubscriptionInfo> =
        if (info.type == SubscriptionType.DPV_MONTHLY_COMBO) emptyList()
        else provider.offered.value.subscriptions.filter { it.type == SubscriptionType.DPV_MONTHLY_COMBO }

    @JvmStatic
    fun diagnostics(): String = StringBuilder().also { provider.generateDiagnosticData(it) }.toString()

    @JvmStatic
    fun getDiagnosticsReport(): String = diagnostics()
}
