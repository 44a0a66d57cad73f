/*
 * Private string constants: the monthly and yearly values extend one shared base with further
 * suffixes, so changing the base changes all four derived values.
 */
@file:JvmName("GooglePlayBillingServiceKt")

package de.syvovio.billing

private const val SKU_ADS_FREE_BASE = "ntv.noads.subscription"
private const val SKU_ADS_FREE_MONTHLY_BASE = "${SKU_ADS_FREE_BASE}.monthly"
private const val SKU_ADS_FREE_MONTHLY = "${SKU_ADS_FREE_MONTHLY_BASE}.2014.1"
private const val SKU_ADS_FREE_YEARLY_BASE = "${SKU_ADS_FREE_BASE}.yearly"
private const val SKU_ADS_FREE_YEARLY = "${SKU_ADS_FREE_YEARLY_BASE}.2014.1"


private const val KEY_PURCHASE_TOKEN = "PurchaseToken.gpbilling"
