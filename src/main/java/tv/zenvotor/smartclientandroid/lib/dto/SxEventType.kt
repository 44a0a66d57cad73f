package tv.zenvotor.smartclientandroid.lib.dto

/**
 * Player events passed to the ad core, under the names the core's dispatchEventForType takes.
 */
enum class SxEventType(val jsType: String) {
    PLAYER_PLAY("play"),
    PLAYER_PAUSE("pause"),
    TIME_UPDATE("timeupdate"),
    VOLUME_CHANGED("volumechange"),
    ENDED("ended"),
    ERROR("error"),
}
