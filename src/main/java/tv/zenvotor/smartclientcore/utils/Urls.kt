package tv.zenvotor.smartclientcore.utils

import java.net.URL

/**
 * Null for text that is no URL.
 */
fun String.toURL(): URL? = runCatching { URL(this) }.getOrNull()
