package tv.zenvotor.smartclientandroid.lib.dto

/**
 * What the player shows once the ad has ended.
 */
enum class SxOnEndBehaviour {
    NOTHING,
    COLLAPSE,
    REPEAT_BUTTON,
}
