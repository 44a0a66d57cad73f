package tv.zenvotor.smartclientcore

import tv.zenvotor.smartclientcore.utils.ApplicationProvider

/**
 * The measurement service script that each OM session gets, read from the app's assets; empty
 * when the app ships none.
 */
internal object JSServiceContent {
    private const val ASSET = "omsdk-v1.js"

    private val content: String by lazy {
        ApplicationProvider.application?.let { app ->
            runCatching { app.assets.open(ASSET).bufferedReader().use { it.readText() } }.getOrNull()
        }.orEmpty()
    }

    override fun toString(): String = content
}
