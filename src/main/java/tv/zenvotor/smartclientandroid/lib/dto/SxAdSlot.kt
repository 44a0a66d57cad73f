package tv.zenvotor.smartclientandroid.lib.dto

import dev.ixbelio.utils.misc.nullWhenBlank
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings

/**
 * An ad slot that plays as soon as it is loaded, or when autoPlay is off, once started.
 */
data class SxAdSlot(
    override val adTag: String,
    override val autoPlay: Boolean = true,
    override val opener: String? = null,
    override val forceOpener: Boolean = false,
    override val closer: String? = null,
    override val forceCloser: Boolean = false,
    override val bumper: String? = null,
    override val forceBumper: Boolean = false,
    override val envVars: SxEnvironmentVariables = SxEnvironmentVariables(),
    override val skipAdDuration: Int = -1,
) : IAdSlot {

    /**
     * The slot with the debug settings applied, the same way as for sequencer slots.
     */
    internal fun applyDebugSettings(debugSettings: IDebugSettings, useCase: SxAdUseCase): SxAdSlot {
        val separated = useCase == SxAdUseCase.INSTREAM || debugSettings.separationForOutstream
        return copy(
            adTag = debugSettings.adTag.nullWhenBlank() ?: adTag,
            opener = if (separated) debugSettings.opener else opener,
            forceOpener = debugSettings.forceOpener || forceOpener,
            closer = if (separated) debugSettings.closer else closer,
            forceCloser = debugSettings.forceCloser || forceCloser,
            bumper = if (separated) debugSettings.bumper else bumper,
            forceBumper = debugSettings.forceBumper || forceBumper,
            skipAdDuration = debugSettings.skipOffset ?: skipAdDuration,
        )
    }
}
