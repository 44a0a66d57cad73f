package tv.zenvotor.smartclientcore.vmap.interfaces

import com.google.gson.Gson
import tv.zenvotor.smartclientcore.GlobalConfig
import tv.zenvotor.smartclientcore.PluginError
import tv.zenvotor.smartclientcore.bridge.EventListener
import tv.zenvotor.smartclientcore.bridge.JSONConvertible
import tv.zenvotor.smartclientcore.interfaces.AdEvent
import tv.zenvotor.smartclientcore.interfaces.AdSlotAPIInterface
import tv.zenvotor.smartclientcore.vmap.EVENT

/**
 * The core page's VMAP entry point: answers "null" when it accepts the named facade.
 */
interface VMAPInterface {
    suspend fun connectVMAP(facadeName: String): Any?
}

/**
 * A facade connected to the VMAP core; setup yields the playlist and its ad slot.
 */
interface VMAPInstanceInterface {
    val error: PluginError?

    suspend fun setup(pluginSetup: GlobalConfig): Pair<AdPlaylistAPIInterface, AdSlotAPIInterface>
}

/**
 * The VMAP setup call as the core page takes it.
 */
interface InternalVMAPInstanceInterface {
    suspend fun setupVMAP(pluginSetup: GlobalConfig): Any?
}

/**
 * A playlist of ad breaks read from a VMAP document.
 */
interface AdPlaylistAPIInterface {
    val error: PluginError?
    val rawVMAP: String?

    fun addEventListener(event: EVENT, call: (AdEvent) -> Unit): EventListener<AdEvent>
    fun removeEventListener(event: EVENT, listener: EventListener<AdEvent>)
    suspend fun initAdPlaylist(playlistSpecs: AdBreakPositionSetup, vastMacros: VASTMacros)
    fun startAdPlaylist()
    fun stopAdPlaylist()
}

/**
 * The playlist calls as the core page takes them.
 */
interface InternalAdPlaylistAPIInterface {
    suspend fun internal_initAdPlaylist(playlistSpecs: AdBreakPositionSetup, vastMacros: VASTMacros): Any?
    fun startAdPlaylist()
    fun stopAdPlaylist()
}

/**
 * Where the playlist comes from and which of its breaks to play.
 */
data class AdBreakPositionSetup(
    val vmapUrl: String,
    val positions: List<String> = emptyList(),
) : JSONConvertible {
    override fun toJSON(): String = Gson().toJson(this)
}

/**
 * Values for the macros in the ad tags, by macro name.
 */
data class VASTMacros(
    val values: Map<String, String> = emptyMap(),
) : JSONConvertible {
    override fun toJSON(): String = Gson().toJson(values)
}
