/*
 * Shows the purchase error toast on the main dispatcher, so coroutines on any dispatcher can call
 * it.
 */
package de.syvovio.billing

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showPurchaseErrorOnMain(service: GooglePlayBillingService) =
    withContext(Dispatchers.Main) { showPurchaseError(service) }
