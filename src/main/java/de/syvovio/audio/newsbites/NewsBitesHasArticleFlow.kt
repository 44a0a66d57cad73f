/*
 * Turns a flow of optional articles into a flow of presence flags, one flag per upstream article
 * emission.
 */
package de.syvovio.audio.newsbites

import de.eldelio.ntv.data.content.AudioArticle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NewsBitesHasArticleFlow(private val upstream: Flow<AudioArticle?>) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        upstream.collect(NewsBitesHasArticleCollector(collector))
    }
}
