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
