package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonClass
import tv.zenvotor.smartclientandroid.lib.dto.SxVariant

/**
 * The state of the ad core at one event: the clip and commercial playing and the slot's progress
 * (times in seconds).
 */
@JsonClass(generateAdapter = true)
data class SxAdInfo(
    val header: SxAdInfoHeader? = null,
    val adId: String? = null,
    val title: String? = null,
    val variant: SxVariant = SxVariant.UNKNOWN,
    val skippable: Boolean? = null,
    val currentClip: Int? = null,
    val totalClips: Int? = null,
    val currentCommercial: Int? = null,
    val totalCommercials: Int? = null,
    val totalCommercialsDuration: Int? = null,
    val totalCommercialsCurrentTime: Int? = null,
    val duration: Int? = null,
    val currentTime: Int? = null,
    val wrapperTags: List<String>? = null,
    val universalAdID: String? = null,
    val errorCode: Int? = null,
)
