/*
 * Holds nullable clip and commercial counters for an ad slot; Moshi's annotation-driven adapter
 * leaves any absent field null.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SxPublicAdSlot(
    val currentClip: Int? = null,
    val totalClips: Int? = null,
    val currentCommercial: Int? = null,
    val totalCommercials: Int? = null,
    val totalCommercialsDuration: Int? = null,
    val totalCommercialsCurrentTime: Double? = null,
)
