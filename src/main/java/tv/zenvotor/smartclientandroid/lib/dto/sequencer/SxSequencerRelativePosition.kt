/*
 * Sequencer position given as a fraction of playback, compared after rounding position/duration to
 * two significant digits.
 */
package tv.zenvotor.smartclientandroid.lib.dto.sequencer

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

class SxSequencerRelativePosition(override val value: Double) : SxSequencerPosition {

    override fun match(position: Long, duration: Long): Boolean {
        // Example: 499/1000 gives 0.499, which rounds to 0.50, so a value of 0.5 already matches.
        val decimal = BigDecimal(
            (position.toDouble() / duration).toString(),
            MathContext(2, RoundingMode.HALF_EVEN)
        )
        return decimal.toDouble() >= value
    }
}
