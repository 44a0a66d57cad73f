package de.syvovio.billing

import android.content.Context
import android.content.SharedPreferences

/**
 * The store in which the Play billing service keeps what it learned about purchases.
 */
class GooglePlayBillingServicePurchaseCache(context: Context) {

    val preferences: SharedPreferences = context.getSharedPreferences("gpbilling", Context.MODE_PRIVATE)
}
