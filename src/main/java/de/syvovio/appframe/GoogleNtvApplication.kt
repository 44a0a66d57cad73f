/*
 * Plugs platform services into the app at startup. A push-backed news service and its push
 * transport are set before the base onCreate runs. Location and billing services are registered
 * after it. Variant inspections are created only inside a task given to the consent-aware
 * executor, and only when the feature flag is on.
 */
package de.syvovio.appframe

import androidx.annotation.Keep
import de.eldelio.ntv.appframe.AppServices
import de.eldelio.ntv.appframe.FeatureFlags
import de.eldelio.ntv.billing.Billing
import de.syvovio.billing.GooglePlayBillingService
import de.syvovio.consent.ConsentAwareExecutor
import de.syvovio.pur.dpv.DpvBillingService
import de.syvovio.push.FirebaseNewsService
import de.syvovio.tracking.FirebaseRemoteConfigVariantInspections

@Keep
class GoogleNtvApplication : DefaultNtvApplication() {

    override fun onCreate() {
        val service = FirebaseNewsService(this)
        newsService = service
        registerPushTransport(service.PushTransport())
        super.onCreate()
        AppServices.registerLocationService(GoogleLocationService(this))

        // Both billing services get this one coroutine context, read once from Billing.
        val coroutineContext = Billing.coroutineContext
        Billing.configure(
            DpvBillingService(
                coroutineContext,
                this
            ),
            GooglePlayBillingService(
                this,
                coroutineContext
            )
        )

        ConsentAwareExecutor.getInstance(this)
            .execute {
                if (FeatureFlags.isVariantInspectionsEnabled(this)) {
                    variantInspections = FirebaseRemoteConfigVariantInspections(this)
                }
            }
    }

    override fun onTerminate() {
        super.onTerminate()
    }
}
