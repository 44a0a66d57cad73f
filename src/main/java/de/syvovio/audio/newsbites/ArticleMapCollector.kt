/*
 * Adapts an article collector to accept untyped values, forwarding the second element of each
 * incoming pair.
 */
package de.syvovio.audio.newsbites

import de.eldelio.ntv.data.Article
import kotlinx.coroutines.flow.FlowCollector

class ArticleMapCollector(
    private val collector: FlowCollector<Article?>,
) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // A null value is forwarded as null.
        val articleByNewsbites = value as Pair<*, Article?>?
        collector.emit(articleByNewsbites?.second)
    }
}
