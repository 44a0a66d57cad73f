package tv.zenvotor.smartclientandroid.lib.dto

/**
 * Where the ad break stands in the content. Sent to the core as its ordinal.
 */
enum class SxBreakPosition {
    OTHER,
    PREROLL,
    MIDROLL,
    POSTROLL,
    STAND_ALONE,
}
