package tv.zenvotor.smartclientcore

/**
 * An error as the core reports it, read from its JSON answer.
 */
data class PluginError(
    val code: Int = 0,
    val message: String? = null,
)

/**
 * The core refused the facade.
 */
class ConnectException(val error: PluginError?) : Exception("connect failed: ${error?.code} ${error?.message}")

/**
 * The core refused the ad slot or playlist setup.
 */
class InitException(val error: PluginError?) : Exception("init failed: ${error?.code} ${error?.message}")

/**
 * The core refused the global configuration.
 */
class SetupException(val error: PluginError?) : Exception("setup failed: ${error?.code} ${error?.message}")

/**
 * An ad slot's error, read from the core's JSON answer.
 */
data class AdError(
    val code: Int = 0,
    val message: String? = null,
)
