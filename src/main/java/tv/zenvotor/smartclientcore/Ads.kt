package tv.zenvotor.smartclientcore

/**
 * Linear ads replace the content; non-linear ads are shown over it.
 */
enum class AdLinearityType {
    LINEAR,
    NON_LINEAR,
}

enum class AdType {
    VIDEO,
    AUDIO,
}

enum class NonLinearResourceType {
    StaticResource,
    IFrameResource,
    HTMLResource,
}

/**
 * The creative of a non-linear ad: an image URL, a page URL or HTML.
 */
data class NonLinearResource(
    val type: NonLinearResourceType,
    val resource: String,
)

/**
 * The ad that is playing, as the core reports it.
 */
data class PublicAd(
    val type: AdType = AdType.VIDEO,
    val isLinear: Boolean = true,
    val isSkippable: Boolean = false,
    val skipOffset: Double = 0.0,
    val duration: Double = 0.0,
    val hasClickThrough: Boolean = false,
    val nonLinear: List<NonLinear> = emptyList(),
    val adVerifications: List<Verification> = emptyList(),
) {
    data class NonLinear(
        val clickThroughURL: String? = null,
        val resource: NonLinearResource? = null,
    )

    data class Verification(
        val vendor: String? = null,
        val javaScriptResource: String? = null,
        val verificationParameters: String? = null,
    )
}

/**
 * Progress of the whole ad slot over all of its commercials, in seconds.
 */
data class PublicAdSlot(
    val currentCommercial: Int = 0,
    val totalCommercials: Int = 0,
    val totalCommercialsDuration: Double = 0.0,
    val totalCommercialsCurrentTime: Double = 0.0,
)

/**
 * The ad break the slot was set up with; position 1, 2 and 3 stand for pre-, mid- and post-roll.
 */
data class ParsedAdBreak(
    val adBreakPosition: Double? = null,
)

/**
 * Marks classes whose shape follows the core's JavaScript API.
 */
@Retention(AnnotationRetention.BINARY)
annotation class Generated
