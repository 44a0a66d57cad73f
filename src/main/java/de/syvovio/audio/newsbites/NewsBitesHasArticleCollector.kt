/*
 * Maps each article value to whether one is present: a null article emits false, any other emits
 * true, never null.
 */
package de.syvovio.audio.newsbites

import de.eldelio.ntv.data.content.AudioArticle
import kotlinx.coroutines.flow.FlowCollector

class NewsBitesHasArticleCollector(private val downstream: FlowCollector<Boolean?>) : FlowCollector<AudioArticle?> {
    override suspend fun emit(value: AudioArticle?) {
        return downstream.emit(value != null)
    }
}
