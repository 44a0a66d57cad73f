package tv.zenvotor.smartclientandroid.lib.dto.sequencer

/**
 * Where in the content an ad slot is due: at a time, a share of the duration or a date.
 */
interface SxSequencerPosition {
    val value: Any

    /**
     * True once the content at position (of duration, both in ms) has reached this position.
     */
    fun match(position: Long, duration: Long): Boolean
}
