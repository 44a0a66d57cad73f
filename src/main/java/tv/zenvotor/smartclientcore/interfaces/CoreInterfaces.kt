package tv.zenvotor.smartclientcore.interfaces

import tv.zenvotor.smartclientcore.GlobalConfig
import tv.zenvotor.smartclientcore.PluginError

/**
 * The core page's entry point: answers "null" when it accepts the named facade, else an error.
 */
interface CoreInterface {
    suspend fun connect(facadeName: String): Any?
}

/**
 * A facade connected to the core; setup yields the ad slot.
 */
interface CoreInstanceInterface {
    val error: PluginError?

    suspend fun setup(config: GlobalConfig): AdSlotAPIInterface
}
