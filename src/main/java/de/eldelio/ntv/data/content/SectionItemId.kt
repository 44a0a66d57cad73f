package de.eldelio.ntv.data.content

/**
 * Ids run from this item up through its parents; null when none has a non-blank id.
 */
fun SectionItem.generateSectionItemId()
    = generateSequence(this) { it.parentSection }
        .map { it.sectionItemId }
        .filter { it.isNullOrBlank().not() }
        .filterNotNull()
        .toList()
        .takeIf { it.isNotEmpty() }
        ?.let { ids -> SectionItemId(ids) }

/**
 * The id under which a list row is found again after the feed was reloaded.
 */
fun ContentItem.sectionItemId(): ItemId? = generateSectionItemId()

/**
 * Identifies a row of the feed list by the ids of its item and of the sections above it, the
 * item's own id first.
 */
open class ItemId(override val ids: List<String>) : ContentKey {

    /**
     * The ids joined by "/", for saved state.
     */
    fun toStringValue(): String = ids.joinToString(SEPARATOR)

    override fun equals(other: Any?) = other is ItemId && other.ids == ids

    override fun hashCode() = ids.hashCode()

    override fun toString() = "ItemId(${toStringValue()})"

    companion object {
        private const val SEPARATOR = "/"

        /**
         * Reads what toStringValue wrote; null for null or blank.
         */
        @JvmStatic
        fun fromString(value: String?): ItemId? =
            value?.takeIf { it.isNotBlank() }?.let { ItemId(it.split(SEPARATOR)) }
    }
}

/**
 * The id generated for an item of a section.
 */
class SectionItemId(ids: List<String>) : ItemId(ids)

/**
 * What a row of the feed list is looked up by: the item's id, then those of its sections.
 */
interface ContentKey {
    val ids: List<String>
}
