package tv.zenvotor.smartclientandroid.lib.video_player

import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot

/**
 * A player that shows both the content and the ads of the sequence between it.
 */
interface SxInstreamVideoPlayerWrapper : SxVideoPlayerWrapper {

    /** Returns to the content after an ad. */
    suspend fun loadContent()

    /** The sequence of ad slots is done. */
    suspend fun sequenceFinished()

    /**
     * The viewer sought in the content; returns the slots still to play.
     */
    suspend fun onContentVideoSought(
        remainingAdSlots: List<SxSequencerAdSlot>,
        removedAdSlots: List<SxSequencerAdSlot>,
    ): List<SxSequencerAdSlot> = remainingAdSlots

    /** Reports the player's current state as a new event. */
    fun update()
}
