/*
 * Reads an icon URL from a node that is a plain string or a map of alternatives. The extension
 * functions are reached through use, which runs a block with this parser as receiver.
 */
package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.YamlScalar
import yamltree.MapNode
import yamltree.Node

class IconParser {
    /**
     * A map with no "default" and no entry that gives text yields null.
     */
    fun Node?.readIconUrl(): String? = this?.convert(
        nullable(),
        stringStrategy = YamlScalar::j,
        mapStrategy = {
            // the "default" entry wins, otherwise the first entry that yields a value
            optString("default")
                ?: entryMap().entries
                    .mapNotNull { (_, any) -> any.textOrNull() }
                    .firstOrNull()
        }
    )


    fun use(consumer: IconParser.() -> Unit) = consumer.invoke(this)

    /**
     * Gives null when the key is absent.
     */
    fun MapNode.readIconUrl(key: String) = nodeAt(key)?.let { it.readIconUrl() }
}
