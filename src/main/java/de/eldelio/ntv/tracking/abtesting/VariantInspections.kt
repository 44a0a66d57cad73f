/*
 * Owns one Corona teaser inspection per instance and is open for subclassing.
 */
package de.eldelio.ntv.tracking.abtesting

open class VariantInspections {
    val coronaTeaserInspection = CoronaTeaserVariantInspection()
}
