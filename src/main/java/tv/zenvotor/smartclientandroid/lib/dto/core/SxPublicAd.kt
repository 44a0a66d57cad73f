package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonClass

/**
 * The ad that is playing, as the core describes it (times in seconds, volume 0 to 1).
 */
@JsonClass(generateAdapter = true)
data class SxPublicAd(
    val isExpanded: Boolean = false,
    val isInteractive: Boolean = false,
    val isLinear: Boolean = true,
    val isSkippable: Boolean = false,
    val skipOffset: Int = -1,
    val hasClickThrough: Boolean = false,
    val width: Int = 0,
    val height: Int = 0,
    val remainingTime: Double = 0.0,
    val currentTime: Double = 0.0,
    val duration: Double = 0.0,
    val volume: Float = 1f,
    val companions: List<Any> = emptyList(),
    val extensions: List<Any> = emptyList(),
    val icons: Any? = null,
    val verifications: List<SxAdVerification> = emptyList(),
    val info: SxAdInfo = SxAdInfo(),
    val error: SxPluginError? = null,
)
