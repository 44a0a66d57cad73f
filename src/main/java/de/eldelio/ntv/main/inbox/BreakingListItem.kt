/*
 * Holds one push message's display fields and its article.
 */
package de.eldelio.ntv.main.inbox

import de.eldelio.ntv.data.Article

data class BreakingListItem(
    val id: String?,
    val timestamp: Long,
    val pushDate: String,
    val pubDate: String?,
    val messageChannel: String?,
    val headline: String?,
    val subHeadline: CharSequence?,
    val article: Article
) {
    /**
     * This is declared in the body, so equals, hashCode and copy ignore it, and only this class
     * can assign it.
     */
    var remoteId: Long? = null
        private set
}
