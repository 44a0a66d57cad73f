/*
 * Applies a freshly loaded Config to the application config and caches the result under its source
 * URL and under a fixed pseudo URL. It then starts push-tag and channel-image work.
 * getCachedConfig without an argument reads the pseudo entry, which the latest process call wrote,
 * whatever URL that config came from.
 */
package de.syvovio.appframe

import cache.ObjectCache
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.config.Config
import de.eldelio.ntv.callables.FetchPushTagsConfiguration
import de.eldelio.ntv.notification.NotificationImageCache

class ConfigProcessor @JvmOverloads constructor(val ntvApplication: NtvApplication, private val cache: ObjectCache = ObjectCache.getInstance()) {

    @JvmOverloads
    fun getCachedConfig(url: String = PSEUDO_CONFIG_URL): Config? = cache.get(url) as Config?

    fun process(config: Config, url: String): Config {
        val readConfig = ntvApplication.applicationConfig.applyConfig(config)
        cache.put(url, readConfig, false)
        cache.put(PSEUDO_CONFIG_URL, readConfig, true)
        // The push channels come from the push service's tags endpoint.
        readConfig.pushConfiguration?.let { FetchPushTagsConfiguration(it).call() }
        NotificationImageCache.prefetchChannelImages(ntvApplication)
        return readConfig
    }

    companion object {
        private const val PSEUDO_CONFIG_URL = "pseudo://config"
    }
}
