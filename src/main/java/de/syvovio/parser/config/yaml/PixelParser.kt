/*
 * Reads tracking pixels from YAML nodes that are either a plain string or a map. The node's fields
 * are handed to a factory, and the companion factories build each concrete pixel type.
 */
package de.syvovio.parser.config.yaml

import de.eldelio.ntv.data.tracking.BasePixel
import de.eldelio.ntv.data.tracking.agf.AgfPixel
import de.eldelio.ntv.data.tracking.agof.AgofPixel
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Pixel
import yamltree.Node

class PixelParser {
    /**
     * A string node calls the factory with a null name, the string as value, event "view" and a
     * null comment. A map node defaults event to "view" when it is missing. The factory may return
     * null, so the result is nullable.
     */
    fun <T : BasePixel> readPixel(yamlNode: Node, factory: (String?, String?, String?, String?) -> T?): T? =
        yamlNode.convert(
            stringStrategy = {
                factory.invoke(null, j(), "view", null)
            },
            mapStrategy = {
                factory.invoke(
                    optString("name"),
                    optString("value"),
                    optString("event", "view"),
                    optString("comment")
                )
            }
        )

    companion object {
        // Returns null unless both value and event are present. Name and comment are ignored.
        val GA4_PIXEL_FACTORY: (String?, String?, String?, String?) -> GA4Pixel? = { _, value, event, _ ->
            if (value != null && event != null) {
                GA4Pixel(value, event)
            } else {
                null
            }
        }
        // Passes all four fields through unchanged.
        val CHARTBEAT_PIXEL_FACTORY: (String?, String?, String?, String?) -> ChartbeatPixel = { name, value, event, comment ->
            ChartbeatPixel(name, value, event, comment)
        }
        // Drops the name and keeps value, event and comment.
        val AGOF_PIXEL_FACTORY: (String?, String?, String?, String?) -> AgofPixel = { _, value, event, comment ->
            AgofPixel(value, event, comment)
        }
        // Like the AGOF factory, drops the name.
        val AGF_PIXEL_FACTORY: (String?, String?, String?, String?) -> AgfPixel = { _, value, event, comment ->
            AgfPixel(value, event, comment)
        }
    }
}
