/*
 * Turns a YAML node of column entries into a map of menu item feeds keyed by column. Each feed
 * also carries a layout derived from its column key.
 */
package de.syvovio.parser.config.yaml

import de.eldelio.ntv.data.config.MenuItemFeed
import de.eldelio.ntv.enums.FeedLayout
import yamltree.Node

class ContentsParser() {
    /**
     * A null node gives a null map. For layouts, "main" and "momo" become "left", "additional"
     * becomes "right", and any other key passes unchanged to FeedLayout.valueOfAttribute. That
     * lookup runs outside runLoggingOnFailure, so any failure there is not caught by it.
     */
    fun parseContents(yamlNode: Node?): Map<String, MenuItemFeed>? =
        yamlNode?.convert(
            nullable(),
            mapStrategy = {
                entryMap().entries
                    .mapNotNull { (key, value) ->
                        // column keys are translated to feed layout attributes
                        val layout = when (val rawLayout = key.j()) {
                            "main", "momo" -> "left"
                            "additional" -> "right"
                            else -> rawLayout
                        }.let { FeedLayout.valueOfAttribute(it) }
                        // If this returns null, mapNotNull drops the column from the resulting
                        // map.
                        runLoggingOnFailure {
                            key.j() to parseMenuItemFeed(value, layout)
                        }
                    }.toMap()
            })


    /**
     * A plain string fills the same constructor slot as the map's "url" entry, with no name. A map
     * supplies optional "name" and "url" entries.
     */
    fun parseMenuItemFeed(yamlNode: Node, feedLayout: FeedLayout) =
        yamlNode.convert(
            stringStrategy = {
                MenuItemFeed(
                    null,
                    j(),
                    feedLayout
                )
            },
            mapStrategy = {
                MenuItemFeed(
                    optString("name"),
                    optString("url"),
                    feedLayout
                )
            }
        )


}
