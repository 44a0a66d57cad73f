package tv.zenvotor.smartclientandroid.lib

import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState

/**
 * IDLE and every ERROR both map to NONE, so a sequencer reading this value cannot tell an idle
 * player from a failed one.
 */
internal val PlaybackState.sequencerPlaybackState: SxSequencerPlaybackState
    get() = when (this) {
        PlaybackState.IDLE -> SxSequencerPlaybackState.NONE
        PlaybackState.BUFFERING -> SxSequencerPlaybackState.BUFFERING
        PlaybackState.PLAYING -> SxSequencerPlaybackState.PLAY
        PlaybackState.PAUSED -> SxSequencerPlaybackState.PAUSE
        PlaybackState.ENDED -> SxSequencerPlaybackState.END
        is PlaybackState.ERROR -> SxSequencerPlaybackState.NONE
    }
