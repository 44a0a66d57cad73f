/*
 * Wraps an untyped flow as an article flow, routing each collection through ArticleMapCollector.
 */
package de.syvovio.audio.newsbites

import de.eldelio.ntv.data.Article
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ArticleMapFlow(private val upstream: Flow<Any?>) : Flow<Article?> {
    override suspend fun collect(collector: FlowCollector<Article?>) {
        upstream.collect(ArticleMapCollector(collector))
    }
}
