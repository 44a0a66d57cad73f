package de.eldelio.ntv.billing

import android.content.Context

import kotlinx.coroutines.CoroutineScope

/**
 * Billing for devices with the Play store: takes the billing services the application configures.
 */
class PlayBillingProvider(private val context: Context) : BillingProvider() {

    override fun configure(scope: CoroutineScope, billingServices: List<BaseBillingService>) {
        services.clear()
        services.addAll(billingServices)
        collect(scope)
    }

    override fun generateDiagnosticData(data: StringBuilder) {
        data.append("App: ").append(context.packageName).append('\n')
        super.generateDiagnosticData(data)
    }
}
