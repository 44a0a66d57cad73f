package tv.zenvotor.smartclientandroid.lib.video_player

/**
 * A snapshot of a video player: its state, position and duration in milliseconds (-1 while the
 * duration is unknown) and the media playing.
 */
data class SxVideoPlayerEvent(
    val playbackState: PlaybackState = PlaybackState.IDLE,
    val position: Long = 0L,
    val duration: Long = -1L,
    val mediaUrl: String? = null,
)
