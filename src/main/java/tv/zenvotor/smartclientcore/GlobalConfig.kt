package tv.zenvotor.smartclientcore

import com.google.gson.Gson
import tv.zenvotor.smartclientcore.bridge.JSONConvertible

/**
 * Verification vendors the player supports; disabled switches OM measurement off.
 */
class AdVerificationConfig(
    val supportedVendors: Array<String> = emptyArray(),
    val disabled: Boolean = false,
)

/**
 * How long the core waits for each step, in seconds.
 */
class Timeouts(
    val contentLoadedTimeout: Int = 3,
    val contentPlayedTimeout: Int = 6,
    val contentFinishedTimeout: Int = 15,
    val adLoadedTimeout: Int = 30,
    val adPlaybackTimeout: Int = 3,
    val adPlaybackFrequency: Int = 6,
    val adDemandTimeout: Int = 3,
)

/**
 * The configuration handed to the core when an instance is set up.
 */
class GlobalConfig(
    val debug: Boolean = false,
    val adVerification: AdVerificationConfig = AdVerificationConfig(),
    val timeouts: Timeouts = Timeouts(),
) : JSONConvertible {
    override fun toJSON(): String = Gson().toJson(this)
}
