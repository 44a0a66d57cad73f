package tv.zenvotor.smartclientandroid.lib.dto

/**
 * What the player can do, as the ad request announces it.
 */
enum class SxPlayerCapabilities {
    SKIP,
    MUTE,
    AUTOPLAY,
    MUTED_AUTOPLAY,
    FULLSCREEN,
}
