/*
 * Builds a SportstickerList from a YAML mapping whose keys become ticker ids and whose values are
 * mappings with optional layout, navigationid and optionname fields. Entries whose value is not a
 * mapping are logged and skipped.
 */
package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.YamlMap
import com.charleskorn.kaml.YamlNode

import de.eldelio.ntv.data.config.Sportticker
import de.eldelio.ntv.data.config.SportstickerList

import logging.Logger

class TickersParser {

    fun read(yamlNode: YamlNode): SportstickerList? {
        return if (yamlNode !is YamlMap) {
            Logger.w(TickersParser::class.java.simpleName, "Cannot read tickers: ${yamlNode.path}")
            null
        } else {
            val stickers = SportstickerList()
            yamlNode.entries.forEach { (key, value) ->
                val tickerMap = value as? YamlMap ?: run {
                    Logger.w(TickersParser::class.java.simpleName, "Cannot read ticker: ${value.path}")
                    // return@forEach skips only this entry, so the remaining tickers are still
                    // read.
                    return@forEach
                }

                val id = key.content
                // Layout stays null when the field is missing or null; otherwise the name is
                // passed to getByLayoutName.
                val layout = tickerMap.optString("layout")?.let(Sportticker.Layout::getByLayoutName)
                val navigationId = tickerMap.optString("navigationid")
                val optionText = tickerMap.optString("optionname")

                val item = Sportticker(id, layout, navigationId, optionText)
                stickers.add(item)
            }
            stickers
        }
    }
}
