/*
 * Date-based sequencer position: it matches once wall-clock time reaches the date, ignoring
 * playback position and duration.
 */
package tv.zenvotor.smartclientandroid.lib.dto.sequencer

import java.util.Date

class SxSequencerDatePosition(override val value: Date) : SxSequencerPosition {

    override fun match(position: Long, duration: Long): Boolean {
        val now = Date()
        return now >= value
    }
}
