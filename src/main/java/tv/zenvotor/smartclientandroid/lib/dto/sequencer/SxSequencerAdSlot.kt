/*
 * Holds one sequencer ad slot: its ad tag, the position that decides when it plays, and optional
 * opener, closer and bumper with their force flags. applyDebugSettings builds a merged copy and
 * leaves the original slot unchanged.
 */
package tv.zenvotor.smartclientandroid.lib.dto.sequencer

import dev.ixbelio.utils.misc.nullWhenBlank
import tv.zenvotor.smartclientandroid.lib.dto.IAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxEnvironmentVariables
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings

data class SxSequencerAdSlot(
    override val adTag: String,
    val position: SxSequencerPosition,
    override val opener: String? = null,
    override val forceOpener: Boolean = false,
    override val closer: String? = null,
    override val forceCloser: Boolean = false,
    override val bumper: String? = null,
    override val forceBumper: Boolean = false,
    override val envVars: SxEnvironmentVariables = SxEnvironmentVariables(),
    override val skipAdDuration: Int = -1
) : IAdSlot {

    /**
     * Fixed to true for every sequencer slot and not a constructor parameter, so copy() never
     * changes it.
     */
    override val autoPlay: Boolean = true

    // Debug opener/closer/bumper replace the slot's own values for instream, or for outstream when separated.
    internal fun applyDebugSettings(debugSettings: IDebugSettings, useCase: SxAdUseCase): SxSequencerAdSlot {
        // Force flags are OR-ed, so debug settings can turn forcing on but never off. skipOffset
        // replaces skipAdDuration only when it is non-null, and envVars always carry over.
        return copy(
            adTag = debugSettings.adTag.nullWhenBlank() ?: adTag,
            opener = when (useCase) {
                // For instream the debug value is taken even when it is null, which clears the
                // slot's own opener. Closer and bumper follow the same rule.
                SxAdUseCase.INSTREAM -> debugSettings.opener
                else -> if (debugSettings.separationForOutstream) debugSettings.opener else opener
            },
            forceOpener = debugSettings.forceOpener || forceOpener,
            closer = when (useCase) {
                SxAdUseCase.INSTREAM -> debugSettings.closer
                else -> if (debugSettings.separationForOutstream) debugSettings.closer else closer
            },
            forceCloser = debugSettings.forceCloser || forceCloser,
            bumper = when (useCase) {
                SxAdUseCase.INSTREAM -> debugSettings.bumper
                else -> if (debugSettings.separationForOutstream) debugSettings.bumper else bumper
            },
            forceBumper = debugSettings.forceBumper || forceBumper,
            envVars = envVars,
            skipAdDuration = debugSettings.skipOffset ?: skipAdDuration
        )
    }
}
