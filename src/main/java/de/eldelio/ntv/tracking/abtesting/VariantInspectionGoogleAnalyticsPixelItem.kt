/*
 * Decorates a possibly null Google Analytics pixel item with a variant inspection tag. URL and
 * custom dimensions come from the wrapped item unless a URL was set here. Additional dimensions
 * are applied by the wrapped item first, then the target's tag is written into slot 15 when it is
 * non-null.
 */
package de.eldelio.ntv.tracking.abtesting

import android.util.SparseArray

import de.eldelio.ntv.data.tracking.googleanalytics.GoogleAnalyticPixelItem

class VariantInspectionGoogleAnalyticsPixelItem(
    private val variantInspectionTarget: VariantInspectionTarget,
    private val wrappedGoogleAnalyticPixelItem: GoogleAnalyticPixelItem?
) : GoogleAnalyticPixelItem {

    private var url: String? = null

    /**
     * Once a non-null URL is stored, the wrapped item's URL is not consulted, and setting null
     * restores that fallback.
     */
    override fun getGoogleAnalyticsUrl(): String? = url ?: wrappedGoogleAnalyticPixelItem?.getGoogleAnalyticsUrl()

    override fun setGoogleAnalyticsUrl(ga: String?) {
        url = ga
    }

    override fun getCustomDimensions(): List<String>? = wrappedGoogleAnalyticPixelItem?.getCustomDimensions()

    override fun applyAdditionalCustomDimensions(dimensions: SparseArray<String>) {
        wrappedGoogleAnalyticPixelItem?.applyAdditionalCustomDimensions(dimensions)
        // Runs after the wrapped call, so the tag replaces anything the wrapped item put in the
        // same slot.
        variantInspectionTarget.variationInspectionTag?.let { dimensions.put(DIMENSION_VARIANT_INSPECTION, it) }
    }

    companion object {
        // Custom dimension slot that carries the variant inspection tag
        private const val DIMENSION_VARIANT_INSPECTION = 15
    }
}
