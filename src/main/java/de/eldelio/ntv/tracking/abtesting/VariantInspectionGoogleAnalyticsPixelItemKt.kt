/*
 * Builds the pixel-item decorator, taking the wrapped item first and the target second, the
 * reverse of the constructor's order; the wrapped item may be null.
 */
@file:JvmName("VariantInspectionGoogleAnalyticsPixelItemKt")

package de.eldelio.ntv.tracking.abtesting

import de.eldelio.ntv.data.tracking.googleanalytics.GoogleAnalyticPixelItem

fun wrap(wrappedGoogleAnalyticPixelItem: GoogleAnalyticPixelItem?, variantInspectionTarget: VariantInspectionTarget):
    VariantInspectionGoogleAnalyticsPixelItem = VariantInspectionGoogleAnalyticsPixelItem(variantInspectionTarget, wrappedGoogleAnalyticPixelItem)
