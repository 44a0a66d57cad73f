/*
 * Rewrites one fixed teaser in a feed for an A/B variant. Once a Configuration is applied,
 * manipulate walks every item of every section. Each Teaser whose id equals the constant gets an
 * inspection tag naming the variant, and its image base URL, file name and size are replaced.
 * While the configuration is null the feed is left unchanged.
 */
package de.eldelio.ntv.tracking.abtesting

import de.eldelio.ntv.data.content.Feed
import de.eldelio.ntv.data.content.Teaser

class CoronaTeaserVariantInspection {

    var configuration: Configuration? = null

    fun applyConfiguration(configuration: Configuration?) {
        this.configuration = configuration
    }

    fun manipulate(feed: Feed) {
        val config = configuration ?: return
        feed.sections.forEach { section ->
            section.sectionItems.forEach { item ->
                val teaser = item as? Teaser
                // Matching is by id alone, so every teaser sharing that id in any section is
                // changed.
                if (teaser != null && teaser.id == CORONA_TEASER_ID) {
                    teaser.setVariationInspectionTag("$CORONA_TEASER_NAME [ID: $CORONA_TEASER_ID] - Variante ${config.variant}")
                    teaser.image.apply {
                        baseUrl = config.baseUrl
                        fileName = config.fileName
                        // toInt keeps only the low 32 bits of the Long.
                        width = config.width.toInt()
                        height = config.height.toInt()
                    }
                }
            }
        }
    }

    data class Configuration(val variant: String, val baseUrl: String, val fileName: String, val width: Long, val height: Long)

    companion object {
        private const val CORONA_TEASER_ID = "21636747"
        private const val CORONA_TEASER_NAME = "Corona Image Teaser \"Alle Zahlen und Infografiken\""
    }
}
