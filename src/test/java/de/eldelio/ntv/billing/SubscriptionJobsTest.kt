/*
 * Runs the main screen against billing doubles: show puts the offer or management rubric on screen
 * and waits for one expected text, the screen's texts are read back, and clicks are checked
 * against what reached the store. Two tests start the main screen and then swap in the Store
 * double through Billing.configure. The third registers a proxy billing service with Robolectric's
 * package manager and bind shadows before Billing.refresh, so the billing library binds to it and
 * receives its refusal.
 */
package de.eldelio.ntv.billing

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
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
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

/**
 * Jobs 62 and 63: the ad-free offer and the subscription management, shown as rubrics on the main
 * screen. The store is a test double that lies among the tests alone; the app's own services
 * answer unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionJobsTest {

    /**
     * Both flows are fixed at construction and querySubscriptions does nothing, so offers and
     * purchases never change; a type counts as sold when any offer carries it.
     */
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

    /**
     * The product id and price match the MONTHLY product that the refusing proxy serves.
     */
    private fun monthly() = SubscriptionInfo("ntv.noads.subscription.monthly.2014.1", SubscriptionType.IAP_MONTHLY)
        .apply { price = "2,99 €" }

    /**
     * exhibit puts the rubric on screen; waitFor blocks until text appears anywhere under the
     * decor view, and the texts are read once more so the caller gets the screen as it rendered.
     */
    private fun show(main: MainActivity, rubricId: String, text: String): List<String> {
        main.exhibit(AppFrameAccess.from(main).rubricProvider.getRubricById(rubricId), null)
        AppRun.waitFor { text in AppRun.textsOf(main.window.decorView) }
        return AppRun.textsOf(main.window.decorView)
    }

    /**
     * Depth-first search from view that returns the first TextView whose text equals text exactly,
     * or null when no descendant matches.
     */
    private fun viewWithText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewWithText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Job 62: the offer screen shows its intro and benefits, lists what the store sells, and its
     * button starts the purchase there.
     */
    @Test
    fun theOfferHandsThePurchaseToTheStore() {
        val main = AppRun.startMain()
        // Before configure, the app's own services are in place, and they answer unpaid.
        assertFalse("the app's own billing answers unpaid", Billing.isAdsFree())
        val store = Store(listOf(monthly()), emptyList())
        Billing.configure(store)

        show(main, "werbefrei", "Im Store abonnieren")
        val texts = AppRun.textsOf(main.supportFragmentManager.findFragmentByTag("rubric")!!.requireView())
        val screen = listOf("Lesen ohne Werbung", "Ihre Vorteile", "Ohne Werbung lesen", "Unsere Abos", "Werbefrei-Abo (Google Play)",
            "Ohne Werbung lesen", "2,99 € monatlich", "Im Store abonnieren", "Auch mit Abo können Videos und Livestreams Werbung enthalten.")
        // Filtering the screen's texts down to the expected ones checks presence and order
        // together; "Ohne Werbung lesen" is listed twice because the screen must show it twice.
        assertEquals(screen, texts.filter { it in screen })
        viewWithText(main.window.decorView, "Im Store abonnieren")!!.performClick()

        assertEquals(listOf(SubscriptionType.IAP_MONTHLY), store.purchases)
        assertFalse("a started purchase is no subscription", Billing.isAdsFree())
    }

    /**
     * Job 63: the management screen shows the running subscription with its actions, one below the
     * other; cancelling opens the store's page.
     */
    @Test
    fun theRunningSubscriptionIsCancelledInTheStore() {
        val main = AppRun.startMain()
        // This store offers nothing but holds one PURCHASED monthly subscription, which the
        // management rubric lists.
        Billing.configure(Store(emptyList(), listOf(monthly().apply { purchaseState = PurchaseState.PURCHASED })))

        show(main, "meinabo", "Abo kündigen")
        val row = viewWithText(main.window.decorView, "Abo kündigen")!!.parent as ViewGroup
        assertEquals(listOf("Werbefrei-Abo (Google Play)", "2,99 € monatlich", "Zahlungsdaten ändern", "Abo kündigen"), AppRun.textsOf(row))
        // Every child of the action row goes to stacked, which checks that they lie one below the
        // other.
        assertTrue(AppRun.stacked(*(0 until row.childCount).map { row.getChildAt(it) }.toTypedArray()))
        // Drains every activity started so far, so the next one read is the one the cancel click
        // starts.
        while (shadowOf(main).nextStartedActivity != null) continue
        viewWithText(main.window.decorView, "Abo kündigen")!!.performClick()

        val cancelPage = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, cancelPage.action)
        assertEquals("http://localhost:8765/web/index.html", cancelPage.dataString)
    }

    /**
     * A purchase that the Play store refuses shows the purchase error: the store here is the Play
     * store's billing service as the billing library binds it, offering the monthly subscription.
     */
    @Test
    fun aPurchaseTheStoreRefusesShowsThePurchaseError() {
        val main = AppRun.startMain()
        // The proxy service is registered before Billing.refresh, so the refresh finds it.
        installRefusingPlayStore()
        Billing.refresh()

        show(main, "werbefrei", "Im Store abonnieren")
        viewWithText(main.window.decorView, "Im Store abonnieren")!!.performClick()

        // The toast is waited for rather than read right after the click, since the refusal comes
        // back through the bound service.
        assertTrue(AppRun.waitFor { ShadowToast.getTextOfLatestToast() == "Der Kauf ist fehlgeschlagen." })
        assertFalse(Billing.isAdsFree())
    }

    /** Binds the Play store's billing service: it offers the monthly subscription, knows no purchase and refuses to sell. */
    private fun installRefusingPlayStore() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The bind intent and component let the package manager resolve the service, and the bind
        // shadow hands back binder for exactly that component.
        val bind = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        val service = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
        shadowOf(app.packageManager).addResolveInfoForIntent(bind, ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = service.packageName; name = service.className }
        })
        val binder = Binder()
        // the store's service interface as billing library 5.1.0 names it (IInAppBillingService)
        val billingInterface = Class.forName("com.google.android.gms.internal.play_billing.zze")
        // The proxy answers every interface method: the object methods by identity, any
        // int-returning method with 0, the two named calls with a product list and a refusal, and
        // anything else with empty purchase lists.
        val store = Proxy.newProxyInstance(billingInterface.classLoader, arrayOf(billingInterface)) { proxy, method, args ->
            when {
                method.name == "asBinder" -> binder
                method.name == "equals" -> proxy === args[0]
                method.name == "hashCode" -> 0
                method.name == "toString" -> "Play store"
                method.returnType == Int::class.javaPrimitiveType -> 0 // billing and subscriptions are supported
                method.name == "zzl" -> response(0, "DETAILS_LIST" to listOf(MONTHLY)) // the product details
                method.name == "zzg" -> response(4) // the purchase: item unavailable
                else -> response(0, "INAPP_PURCHASE_ITEM_LIST" to listOf(), "INAPP_PURCHASE_DATA_LIST" to listOf(),
                    "INAPP_DATA_SIGNATURE_LIST" to listOf())
            }
        }
        // attachInterface makes queryLocalInterface on binder return the proxy for this
        // descriptor, so a client in the same process calls it directly instead of transacting.
        binder.attachInterface(store as IInterface, "com.android.vending.billing.IInAppBillingService")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(bind).setComponent(service), service, binder)
    }

    /**
     * Builds a reply Bundle holding RESPONSE_CODE plus each key mapped to a string ArrayList copy
     * of its list.
     */
    private fun response(code: Int, vararg lists: Pair<String, List<String>>) = Bundle().apply {
        putInt("RESPONSE_CODE", code)
        lists.forEach { (key, list) -> putStringArrayList(key, ArrayList(list)) }
    }

    companion object {
        /**
         * One subscription product in the shape the product details call returns: a monthly base
         * plan at 2,99 € (2,990,000 micros, billing period P1M).
         */
        private const val MONTHLY = """{"productId": "ntv.noads.subscription.monthly.2014.1", "type": "subs", "title": "Werbefrei",
            "name": "Werbefrei", "description": "Ohne Werbung lesen", "skuDetailsToken": "token", "subscriptionOfferDetails": [
            {"basePlanId": "monthly", "offerIdToken": "offer", "offerTags": [], "pricingPhases": [{"formattedPrice": "2,99 €",
            "priceAmountMicros": 2990000, "priceCurrencyCode": "EUR", "billingPeriod": "P1M", "recurrenceMode": 1, "billingCycleCount": 0}]}]}"""

        /**
         * The content server starts once for the whole class, before any test starts the main
         * screen.
         */
        @BeforeClass
        @JvmStatic
        fun startContentServer() = AppRun.startContentServer()
    }
}
