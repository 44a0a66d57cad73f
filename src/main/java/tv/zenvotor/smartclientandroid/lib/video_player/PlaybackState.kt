package tv.zenvotor.smartclientandroid.lib.video_player

/**
 * The state of a video player; an error carries its cause.
 */
sealed class PlaybackState {
    object IDLE : PlaybackState()
    object BUFFERING : PlaybackState()
    object PLAYING : PlaybackState()
    object PAUSED : PlaybackState()
    object ENDED : PlaybackState()
    data class ERROR(val cause: Throwable?) : PlaybackState()

    override fun toString(): String = javaClass.simpleName
}
