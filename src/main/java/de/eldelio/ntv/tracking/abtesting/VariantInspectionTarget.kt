/*
 * Contract for objects carrying a variant inspection tag; a null tag adds no dimension.
 */
package de.eldelio.ntv.tracking.abtesting

interface VariantInspectionTarget {

    val variationInspectionTag: String?
}
