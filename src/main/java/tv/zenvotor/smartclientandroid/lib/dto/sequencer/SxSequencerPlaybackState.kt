package tv.zenvotor.smartclientandroid.lib.dto.sequencer

/**
 * The playback state as the sequencer's state machine sees it.
 */
enum class SxSequencerPlaybackState {
    NONE,
    BUFFERING,
    PLAY,
    PAUSE,
    ENDED,
}
