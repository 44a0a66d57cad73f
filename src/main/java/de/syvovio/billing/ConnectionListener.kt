/*
 * Listens for the billing client's connection state; when setup finishes, it resumes the waiting
 * continuation through resumeOrFail, with BillingReadyCheck producing the connected client.
 */
package de.syvovio.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.coroutines.Continuation
import logging.Logger

class ConnectionListener(
    private val service: GooglePlayBillingService,
    private val continuation: Continuation<BillingClient>,
    private val billingClient: BillingClient
) : BillingClientStateListener {
    /**
     * Only logs here; the continuation is left untouched.
     */
    override fun onBillingServiceDisconnected() {
        Logger.e(service.TAG, "Billing service disconnected")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        try {
            service.resumeOrFail(
                continuation,
                billingResult,
                "onBillingSetupFinished",
                BillingReadyCheck(service, billingClient)
            )
        } catch (e: Throwable) {
            // Any exception from resumeOrFail or the ready check is reported to Crashlytics
            // instead of being thrown back into the billing callback.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
