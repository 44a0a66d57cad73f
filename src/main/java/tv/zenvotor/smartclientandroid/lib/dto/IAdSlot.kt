package tv.zenvotor.smartclientandroid.lib.dto

/**
 * An ad request: the ad tag, the separation clips (opener, closer, bumper) and the environment.
 */
interface IAdSlot {
    val adTag: String
    val autoPlay: Boolean
    val opener: String?
    val forceOpener: Boolean
    val closer: String?
    val forceCloser: Boolean
    val bumper: String?
    val forceBumper: Boolean
    val envVars: SxEnvironmentVariables
    val skipAdDuration: Int
}
