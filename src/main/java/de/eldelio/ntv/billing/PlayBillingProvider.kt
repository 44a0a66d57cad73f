package de.eldelio.ntv.billing

import de.eldelio.ntv.appframe.NtvApplication

import kotlinx.coroutines.CoroutineScope

/**
 * Billing for devices with the Play store: takes the billing services the application configures.
 */
class PlayBillingProvider(private val application: NtvApplication) : BillingProvider() {

    override fun configure(scope: CoroutineScope, billingServices: List<BaseBillingService>) {
        services.clear()
        services.addAll(billingServices)
        collect(scope)
    }

    override fun generateDiagnosticData(data: StringBuilder) {
        data.append("App: ").append(application.packageName).append('\n')
        super.generateDiagnosticData(data)
    }
}
