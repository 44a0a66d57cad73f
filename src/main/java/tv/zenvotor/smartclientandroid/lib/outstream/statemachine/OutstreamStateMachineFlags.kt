/*
 * An interface with a plain default implementation, so this memory lives in one mutable object.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState

/**
 * What the outstream state machine remembers between its events.
 */
interface IOutstreamStateMachineFlags {
    var adMediaStarted: Boolean
    var isVisible: Boolean
    var mediaUrl: String?
    var playbackState: PlaybackState
}

/**
 * Starts as before any ad: media not started, view not visible, no URL, player IDLE.
 */
class OutstreamStateMachineFlags : IOutstreamStateMachineFlags {
    override var adMediaStarted: Boolean = false
    override var isVisible: Boolean = false
    override var mediaUrl: String? = null
    override var playbackState: PlaybackState = PlaybackState.IDLE
}
