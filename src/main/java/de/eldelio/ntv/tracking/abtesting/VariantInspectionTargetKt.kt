/*
 * Shortcuts for creating pixel items: a target wraps an optional original item, while any other
 * object yields null unless it implements VariantInspectionTarget.
 */
@file:JvmName("VariantInspectionTargetKt")

package de.eldelio.ntv.tracking.abtesting

import de.eldelio.ntv.data.tracking.googleanalytics.GoogleAnalyticPixelItem

fun VariantInspectionTarget.toGoogleAnalyticsPixelItem(original: GoogleAnalyticPixelItem? = null) =
    wrap(original, this)

fun Any.toGoogleAnalyticsPixelItem() = (this as? VariantInspectionTarget)?.toGoogleAnalyticsPixelItem()
