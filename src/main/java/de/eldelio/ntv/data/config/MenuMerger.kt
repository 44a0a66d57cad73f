package de.eldelio.ntv.data.config

/**
 * Adds hidden copies of all rubrics of [menu] that have an id to the start of this menu.
 */
fun Menu?.mergeRubrics(menu: Menu?) = menu?.let { m ->
    this?.let { target ->
        m.flattenRubrics().forEach {
            if (!it.id.isNullOrBlank()) {
                // Each copy is inserted at index 0, so copies end up in reverse flattened order
                // ahead of existing items.
                target.items.add(0, it.clone().apply {
                    visibility = VisibilityPolicy.NEVER
                })
            }
        }
    }
}

/**
 * Recurses depth-first into nested menus; items that are neither Menu nor Rubric are dropped.
 */
fun Menu.flattenRubrics(): Sequence<Rubric> = this.items.asSequence().flatMap {
    when (it) {
        is Menu -> it.flattenRubrics()
        is Rubric -> sequenceOf(it)
        else -> emptySequence()
    }
}
