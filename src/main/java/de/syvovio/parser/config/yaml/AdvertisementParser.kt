/*
 * Turns YAML advertisement nodes into Advertisement objects. read handles a single node: a scalar
 * becomes a zone only, a mapping fills the fields named in Attributes.Advertisement, and anything
 * else is logged and yields null. The type and optional position are then set on the result.
 * readModernAds and readAds both call read once per slot, taking the positions from slot entries
 * or from mapping keys.
 */
package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.YamlScalar
import de.eldelio.ntv.data.ads.Advertisement
import logging.Logger
import yaml.YamlElement
import yaml.YamlMapping

class AdvertisementParser {
    fun read(yamlNode: YamlElement?, type: Advertisement.Type, position: Int? = null): Advertisement? {
        val ad = when (yamlNode) {
            is YamlScalar -> Advertisement().also {
                it.zone = yamlNode.j()
            }
            is YamlMapping -> Advertisement().also {
                it.zone = yamlNode.optString(Attributes.Advertisement.ZONE)
                yamlNode.optInt(Attributes.Advertisement.LIST_POSITION) { pos -> it.listPosition = pos }
                yamlNode.optInt(Attributes.Advertisement.DISPLAY_RATE) { rate -> it.displayRate = rate }
                yamlNode.optInt(Attributes.Advertisement.TILE_NUMBER) { number -> it.tileNumber = number }
                it.unitCode = yamlNode.optString(Attributes.Advertisement.UNIT_CODE)
                // Comparing with true makes a null from optBoolean count as false.
                it.setGeoLocate(yamlNode.optBoolean(Attributes.Advertisement.GEO) == true)
                it.slotName = yamlNode.optString(Attributes.Advertisement.NAME)
                it.bannerId = yamlNode.optString(Attributes.Advertisement.BANNER_ID)
                yamlNode.optString(Attributes.Advertisement.KEYWORDS) { keywords -> it.addKeywords(keywords) }
            }
            else -> null.also {
                Logger.warn(AdvertisementParser::class.java.simpleName, "Unexpected ad format ${yamlNode?.describe()}")
            }
        }
        return ad?.apply {
            adType = type
            // A null position leaves targettingPosition as the Advertisement already holds it.
            if (position != null) {
                targettingPosition = position
            }
        }
    }

    fun readModernAds(yamlNode: YamlElement): List<Advertisement> =
        convert(yamlNode) {
            // Each slots entry is "interstitial" or a number, and every ad is read from the whole
            // yamlNode. For example, slots [interstitial, 2] give an interstitial ad and a banner
            // at position 2. Entries that are not numeric are dropped by mapNotNull.
            val bannerAds = optYamlList(Attributes.Advertisement.SLOTS)?.items()?.mapNotNull {
                convert(it, scalar = {
                    if (j() == "interstitial") {
                        read(yamlNode, Advertisement.Type.INTERSTITIAL)
                    } else {
                        j().toIntOrNull()?.let { idx ->
                            read(yamlNode, Advertisement.Type.BANNER, idx)
                        }
                    }
                })
            } ?: emptyList()

            // articleSlots accepts numbers only, so each numeric entry gives one ARTICLE_AD at
            // that position.
            val articleAds = optYamlList(Attributes.Advertisement.ARTICLE_SLOTS)?.items()?.mapNotNull {
                convert(it, scalar = {
                    j().toIntOrNull()?.let { idx ->
                        read(yamlNode, Advertisement.Type.ARTICLE_AD, idx)
                    }
                })
            } ?: emptyList()

            bannerAds + articleAds
        }

    /**
     * The mapping keys are positions: a key "3" passes an ad at position 3 to consumer. Keys that
     * are not numeric, and values that read rejects, are skipped. A key that is not a scalar makes
     * the cast throw.
     */
    fun readAds(yamlMap: YamlMapping?, type: Advertisement.Type, consumer: (Advertisement) -> Unit) =
        yamlMap?.entries()?.forEach { (key, value) ->
            (key as YamlScalar).j().toIntOrNull()?.let { position ->
                read(value as YamlElement, type, position)?.also (consumer)
            }
        }
}
