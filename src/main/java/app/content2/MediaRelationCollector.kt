/*
 * Groups media chapters and articles into MediaRelation objects: startRelation opens a pending
 * relation, addSectionItem fills it, and flushPendingRelation appends it to the list that
 * relationsView exposes.
 */
package app.content2

import de.eldelio.ntv.data.Article
import de.eldelio.ntv.data.content.ContentItem
import de.eldelio.ntv.data.content.MediaChapter
import de.eldelio.ntv.data.content.MediaRelation

internal class MediaRelationCollector {
    private val relations: MutableList<MediaRelation> = ArrayList()
    val relationsView: List<MediaRelation> get() = relations
    private var pendingRelation: MediaRelation? = null
    /**
     * Calling this before flushing discards the unflushed relation.
     */
    fun startRelation() {
        pendingRelation = MediaRelation()
    }
    fun addSectionItem(sectionItem: ContentItem) {
        // Items that arrive with no pending relation, or are of other types, are dropped.
        pendingRelation?.apply {
            when (sectionItem) {
                is MediaChapter -> chapters.add(sectionItem)
                is Article -> articles.add(sectionItem)
            }
        }
    }
    fun flushPendingRelation() {
        pendingRelation?.let {
            relations.add(it)
            pendingRelation = null
        }
    }

}
