/*
 * Matches once the playback position reaches value; the duration is ignored.
 */
package tv.zenvotor.smartclientandroid.lib.dto.sequencer

class SxSequencerAbsolutePosition(override val value: Long) : SxSequencerPosition {
    override fun match(position: Long, duration: Long): Boolean = position >= value
}
