/*
 * Shows the purchase connection error message as a long toast, using the activity as context.
 */
package de.syvovio.billing

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import de.eldelio.lit.ntv.android.R

fun showPurchaseConnectionError(activity: FragmentActivity) =
    Toast.makeText(activity, R.string.message_error_purchase_connection, Toast.LENGTH_LONG)
        .show()
