/*
 * Drives the Billing singleton with a provider and one or more TestStore billing services, then
 * checks ads-free, enabled and where a purchase goes. Each configure call sets a new provider and
 * a new set of services; awaitLoaded then polls until the provider's purchased state is loaded,
 * since the answer arrives asynchronously rather than within configure. TestStore publishes what
 * it sells and holds when queried and records each purchase it accepts, so a test can tell which
 * service received a purchase.
 */
package de.eldelio.ntv.billing

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import de.eldelio.ntv.AppRun
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import state.BillingState
import java.util.Date

/**
 * Billing answers unpaid unless a billing service reports a running subscription. The paying
 * store here is a test double: it lies among the tests alone.
 */
@RunWith(RobolectricTestRunner::class)
class BillingTest {

    /**
     * sells decides both isPurchasable and purchaseSubscription; bought is what the store
     * publishes as purchased once querySubscriptions runs, and both flows hold a default state
     * until then.
     */
    private class TestStore(
        private val sells: Set<SubscriptionType>,
        private val bought: List<SubscriptionInfo>
    ) : BaseBillingService(Billing.coroutineContext) {
        val purchases = mutableListOf<SubscriptionType>()
        private val purchased = MutableStateFlow(SubscriptionInfosState())
        private val offered = MutableStateFlow(SubscriptionInfosState())

        override val isEnabled = true
        override val allowsPurchase = true
        override val purchasedSubscriptionInfosStateFlow: StateFlow<SubscriptionInfosState> = purchased
        override val offeredSubscriptionInfosStateFlow: StateFlow<SubscriptionInfosState> = offered
        override suspend fun isPurchasable(type: SubscriptionType) = type in sells
        override suspend fun querySubscriptions() {
            // Every sold type becomes an offer whose name is the enum constant's name, e.g.
            // DPV_MONTHLY offered as "DPV_MONTHLY".
            offered.value = SubscriptionInfosState(true, sells.map { SubscriptionInfo(it.name, it) })
            purchased.value = SubscriptionInfosState(true, bought)
        }

        /**
         * Returns whether this store sells the type and records the purchase only when it does, so
         * a refused type leaves purchases untouched.
         */
        override fun purchaseSubscription(activity: FragmentActivity, type: SubscriptionType): Boolean =
            (type in sells).also { if (it) purchases += type }

        override fun generateDiagnosticData(data: StringBuilder) {
            data.append("test store\n")
        }
    }

    /**
     * Builds a DPV_MONTHLY subscription in the given state; endTime defaults to null, meaning no
     * end date is set.
     */
    private fun subscription(state: PurchaseState, endTime: Date? = null) =
        SubscriptionInfo("kimba_ntv_pur", SubscriptionType.DPV_MONTHLY).apply {
            purchaseState = state
            this.endTime = endTime
        }

    private fun configure(provider: BillingProvider, vararg stores: BaseBillingService) {
        Billing.setProvider(provider)
        Billing.configure(*stores)
    }

    private fun awaitLoaded() {
        // Polls every 10 ms for up to 5 seconds; the assertion after the loop fails the test if
        // the provider never reached a loaded state.
        val until = System.currentTimeMillis() + 5000
        while (!Billing.getProvider().purchased.value.loaded && System.currentTimeMillis() < until) {
            Thread.sleep(10)
        }
        assertTrue("billing services answered", Billing.getProvider().purchased.value.loaded)
    }

    /**
     * observeForever needs no lifecycle owner; idling the main looper delivers the pending value
     * before the observer is removed, so the last emitted state is returned, or null if none came.
     */
    private fun billingStateOf(viewModel: BillingViewModel): BillingState? {
        var state: BillingState? = null
        val observer = Observer<BillingState> { state = it }
        viewModel.billingState.observeForever(observer)
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.billingState.removeObserver(observer)
        return state
    }

    /** The app's start enqueues push work; Robolectric starts no WorkManager provider. */
    @Before
    fun startWorkManager() = AppRun.startWorkManager()

    @Test
    fun adsStayUntilABoughtSubscriptionRuns() {
        val context = RuntimeEnvironment.getApplication()

        // A store that sells DPV_MONTHLY but holds no purchase: billing loads, yet ads stay and
        // the view model reports OK.
        configure(PlayBillingProvider(context), TestStore(setOf(SubscriptionType.DPV_MONTHLY), emptyList()))
        awaitLoaded()
        assertFalse(Billing.isAdsFree())
        assertEquals(BillingState.OK, billingStateOf(BillingViewModel()))

        // Cancelled, with its end one second in the past, so the subscription no longer runs and
        // ads stay.
        val expired = subscription(PurchaseState.CANCELED, Date(System.currentTimeMillis() - 1000))
        configure(PlayBillingProvider(context), TestStore(emptySet(), listOf(expired)))
        awaitLoaded()
        assertFalse(Billing.isAdsFree())

        // Of the three setups, only a PURCHASED subscription with no end date turns ads-free on.
        configure(PlayBillingProvider(context), TestStore(emptySet(), listOf(subscription(PurchaseState.PURCHASED))))
        awaitLoaded()
        assertTrue(Billing.isAdsFree())
        assertEquals(BillingState.AD_FREE, billingStateOf(BillingViewModel()))
    }

    @Test
    fun aDeviceWithoutStoreTakesNoBillingService() {
        // With a plain BillingProvider instead of PlayBillingProvider, billing stays disabled even
        // though the store holds a purchased subscription.
        configure(BillingProvider(), TestStore(emptySet(), listOf(subscription(PurchaseState.PURCHASED))))

        assertFalse(Billing.isEnabled())
        assertFalse(Billing.isAdsFree())
    }

    @Test
    fun aPurchaseGoesToTheServiceThatSellsTheType() {
        val context = RuntimeEnvironment.getApplication()
        val shop = TestStore(setOf(SubscriptionType.DPV_MONTHLY, SubscriptionType.DPV_MONTHLY_COMBO), emptyList())
        val store = TestStore(setOf(SubscriptionType.IAP_MONTHLY), emptyList())
        // The two services sell disjoint types: IAP_MONTHLY must reach store and not shop, and
        // IAP_YEARLY, sold by neither, makes the purchase return false.
        configure(PlayBillingProvider(context), shop, store)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        assertTrue(Billing.purchaseAdsFreeSubscription(activity, SubscriptionType.IAP_MONTHLY))
        assertFalse(Billing.purchaseAdsFreeSubscription(activity, SubscriptionType.IAP_YEARLY))
        assertEquals(listOf(SubscriptionType.IAP_MONTHLY), store.purchases)
        assertTrue(shop.purchases.isEmpty())
    }
}
