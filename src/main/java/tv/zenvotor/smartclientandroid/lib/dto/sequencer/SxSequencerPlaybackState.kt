package tv.zenvotor.smartclientandroid.lib.dto.sequencer

import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState

/**
 * The playback state as the sequencer's state machine sees it, with the player state it stands
 * for.
 */
enum class SxSequencerPlaybackState(val playbackState: PlaybackState) {
    NONE(PlaybackState.IDLE),
    BUFFERING(PlaybackState.BUFFERING),
    PLAY(PlaybackState.PLAYING),
    PAUSE(PlaybackState.PAUSED),
    ENDED(PlaybackState.ENDED),
}
