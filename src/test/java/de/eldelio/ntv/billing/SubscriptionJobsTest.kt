package de.eldelio.ntv.billing

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import de.eldelio.ntv.AppRun
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.tablet.MainActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 62 and 63: the ad-free offer and the subscription management, shown as rubrics on the main
 * screen. The store is a test double that lies among the tests alone; the app's own services
 * answer unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionJobsTest {

    private class Store(private val offers: List<SubscriptionInfo>, private val bought: List<SubscriptionInfo>) :
        BaseBillingService(Billing.coroutineContext) {
        val purchases = mutableListOf<SubscriptionType>()
        override val isEnabled = true
        override val allowsPurchase = true
        override val purchasedSubscriptionInfosStateFlow: StateFlow<SubscriptionInfosState> =
            MutableStateFlow(SubscriptionInfosState(true, bought))
        override val offeredSubscriptionInfosStateFlow: StateFlow<SubscriptionInfosState> =
            MutableStateFlow(SubscriptionInfosState(true, offers))
        override suspend fun isPurchasable(type: SubscriptionType) = sells(type)
        override suspend fun querySubscriptions() {}
        override fun purchaseSubscription(activity: FragmentActivity, type: SubscriptionType) =
            sells(type).also { if (it) purchases += type }
        override fun generateDiagnosticData(data: StringBuilder) {}
        private fun sells(type: SubscriptionType) = offers.any { it.type == type }
    }

    private fun monthly() = SubscriptionInfo("ntv.noads.subscription.monthly.2014.1", SubscriptionType.IAP_MONTHLY)
        .apply { price = "2,99 €" }

    private fun show(main: MainActivity, rubricId: String, text: String): List<String> {
        main.exhibit(AppFrameAccess.from(main).rubricProvider.getRubricById(rubricId), null)
        AppRun.waitFor { text in AppRun.textsOf(main.window.decorView) }
        return AppRun.textsOf(main.window.decorView)
    }

    private fun viewWithText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewWithText(view.getChildAt(it), text) }
        else -> null
    }

    /** Job 62: the offer screen lists what the store sells, and its button starts the purchase there. */
    @Test
    fun theOfferHandsThePurchaseToTheStore() {
        val main = AppRun.startMain()
        assertFalse("the app's own billing answers unpaid", Billing.isAdsFree())
        val store = Store(listOf(monthly()), emptyList())
        Billing.configure(store)

        val texts = show(main, "werbefrei", "Im Store abonnieren")
        assertTrue(texts.toString(), texts.containsAll(listOf("Werbefrei-Abo (Google Play)", "2,99 € monatlich")))
        viewWithText(main.window.decorView, "Im Store abonnieren")!!.performClick()

        assertEquals(listOf(SubscriptionType.IAP_MONTHLY), store.purchases)
        assertFalse("a started purchase is no subscription", Billing.isAdsFree())
    }

    /** Job 63: the management screen shows the running subscription; cancelling opens the store's page. */
    @Test
    fun theRunningSubscriptionIsCancelledInTheStore() {
        val main = AppRun.startMain()
        Billing.configure(Store(emptyList(), listOf(monthly().apply { purchaseState = PurchaseState.PURCHASED })))

        val texts = show(main, "meinabo", "Abo kündigen")
        assertTrue(texts.toString(), texts.containsAll(listOf("Werbefrei-Abo (Google Play)", "2,99 € monatlich")))
        while (shadowOf(main).nextStartedActivity != null) continue
        viewWithText(main.window.decorView, "Abo kündigen")!!.performClick()

        val cancelPage = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, cancelPage.action)
        assertEquals("http://localhost:8765/web/index.html", cancelPage.dataString)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startContentServer() = AppRun.startContentServer()
    }
}
