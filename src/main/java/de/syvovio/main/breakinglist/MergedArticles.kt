/*
 * Merges several feed-load results into one breaking-news list sorted newest first. Failed results
 * and null feeds or sections add nothing. For each successful pair, the string becomes the
 * messageChannel of every article taken from that feed.
 */
package de.syvovio.main.breakinglist

import de.eldelio.ntv.data.Article
import de.eldelio.ntv.data.content.Feed
import de.eldelio.ntv.main.inbox.BreakingListItem

fun Collection<Result<Pair<String, Feed?>>>.mergeArticlesChronologically(): List<BreakingListItem> {
    return flatMap {
        val success = it.getOrNull()
        if (success == null) {
            emptyList()
        } else {
            val headline = success.first
            success.second?.sections?.flatMap { section ->
                section.sectionItems.mapNotNull { item ->
                    if (item is Article) {

                        // The last push time is preferred over the publication time for sorting,
                        // and the display text falls back the same way, ending in an empty string.
                        val date = item.lastPushedOnMillis ?: item.pubDateMillis
                        val dateText = item.lastPushedOnString ?: item.pubDate ?: ""

                        BreakingListItem(
                            id = item.id,
                            timestamp = date,
                            pushDate = dateText,
                            pubDate = item.pubDate,
                            messageChannel = headline,
                            headline = item.headline,
                            subHeadline = item.subHeadline,
                            article = item
                        )
                    } else {
                        // Section items that are not articles are dropped.
                        null
                    }
                }
            } ?: emptyList()
        }
    }.sortedByDescending { it.timestamp }
}
