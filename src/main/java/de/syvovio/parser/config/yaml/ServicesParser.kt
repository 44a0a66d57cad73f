package de.syvovio.parser.config.yaml

import android.net.Uri
import com.charleskorn.kaml.YamlMap
import com.charleskorn.kaml.YamlNode
import de.eldelio.ntv.data.config.Services
import de.eldelio.ntv.notification.PushConfiguration
import logging.Logger

/**
 * Reads the push service section: serviceurl (the base of the tags, reg and ureg endpoints),
 * defaultpushservice, appid, platformid and defaulticon, as the XML config's push element.
 */
class ServicesParser {

    /**
     * Null when the node is no map or has no serviceurl.
     */
    fun read(yamlNode: YamlNode): Services? {
        if (yamlNode !is YamlMap) {
            Logger.w(ServicesParser::class.java.simpleName, "Cannot read push service: ${yamlNode.toHumanReadableString()}")
            return null
        }
        val serviceUrl = yamlNode.optString("serviceurl")
        if (serviceUrl.isNullOrEmpty()) {
            Logger.w(ServicesParser::class.java.simpleName, "Push service without serviceurl: ${yamlNode.toHumanReadableString()}")
            return null
        }
        val base = Uri.parse(serviceUrl)
        return Services().apply {
            pushConfiguration = PushConfiguration(
                base.buildUpon().appendPath("tags").build().toString(),
                base.buildUpon().appendPath("reg").build().toString(),
                base.buildUpon().appendPath("ureg").build().toString(),
                yamlNode.optString("appid"),
                yamlNode.optString("platformid"),
                yamlNode.optString("defaultpushservice"),
                yamlNode.optString("defaulticon")
            )
        }
    }
}
