package de.syvovio.parser.newsletter

import de.eldelio.ntv.data.content.Image
import de.syvovio.newsletter.NewsletterSubscription
import de.syvovio.parser.config.yaml.optBoolean
import de.syvovio.parser.config.yaml.optString
import de.syvovio.parser.config.yaml.optYamlList
import de.syvovio.parser.config.yaml.optYamlMap
import de.syvovio.parser.config.yaml.string
import de.syvovio.parser.config.yaml.yamlList
import de.syvovio.parser.config.yaml.yamlMap
import logging.Logger
import logtag.tagOf
import yaml.YamlNode
import yaml.asMap

/**
 * Parses all [NewsletterSubscription]s from the config yaml root node.
 */
class NewsletterParser(val yamlNode: YamlNode) {
    /**
     * An item with no "model" map or "channels" list yields no channels instead of failing.
     */
    fun parseNewsletters(): List<NewsletterSubscription> = yamlNode.asMap().yamlMap("areas")
        // lets take a look into the "main" area
        .yamlList(PageArea.MAIN.key)
        .items
        .asSequence()
        .map { it.asMap() }

        // only consider "newsletter" items
        .filter { it.optString("template") == AreaEntityTemplate.NEWSLETTER.key }

        // expand grouped newsletters into individual channel nodes
        .flatMap { entity -> entity.optYamlMap("model")?.optYamlList("channels")?.items.orEmpty().asSequence() }

        // parse each channel into a newsletter subscription model object, dont let parsing issues break the rest of the list
        .mapNotNull { parseChannel(it) }

        // collect the results
        .toList()

    /**
     * Parses a single channel entry from a newsletter area item into a [NewsletterSubscription].
     * Returns `null` if parsing fails so that a single broken entry does not break the whole list.
     */
    private fun parseChannel(node: YamlNode): NewsletterSubscription? = try {
        // Any Throwable here, such as a missing required key, is logged and turns into null. Only
        // this channel is dropped.
        val yamlMap = node.asMap()
        // Title, description and id are required. A missing imageUrl gives a null image, and a
        // missing or non-true "subscribed" counts as false.
        NewsletterSubscription(
            yamlMap.string("title"),
            yamlMap.string("description"),
            yamlMap.optString("imageUrl")
                ?.let { imageUrl ->
                    Image().apply {
                        setUrl(imageUrl)
                        setStatic(true)
                    }
                },
            yamlMap.string("id"),
            yamlMap.optBoolean("subscribed") == true,
        )
    } catch (throwable: Throwable) {
        Logger.log(tagOf(), "Parsing newsletter", throwable)
        null
    }
}
