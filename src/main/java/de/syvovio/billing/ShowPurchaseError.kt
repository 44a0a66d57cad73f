/*
 * Shows the purchase error message as a long toast, with the service's ntvApplication as context.
 */
package de.syvovio.billing

import android.widget.Toast
import de.eldelio.lit.ntv.android.R

fun showPurchaseError(service: GooglePlayBillingService) =
    Toast.makeText(
        service.ntvApplication,
        service.ntvApplication.getString(R.string.message_error_purchase),
        Toast.LENGTH_LONG
    ).show()
