package tv.zenvotor.smartclientcore.interfaces

import tv.zenvotor.smartclientcore.PLAYER_EVENT_MAP

/**
 * The publisher's player as the core drives it: content is locked while an ad plays and released
 * afterwards.
 */
interface FacadeBase : FacadeState {
    fun addEventListener(event: PLAYER_EVENT_MAP, callback: () -> Unit)
    fun removeEventListener(event: PLAYER_EVENT_MAP, callback: () -> Unit)

    /** The facade API version this player speaks, for the version the core asks about. */
    fun handshakeVersion(apiFacade: String): String

    /** Loads the ad media; true when it was loaded. */
    suspend fun load(url: String, autoPlay: Boolean, disableSeeking: Boolean): Boolean

    /** Stops the content for an ad; returns the content to come back to, or null when refused. */
    suspend fun lockContent(): ContentSource?

    /** Returns to the content; true when it was locked. */
    suspend fun releaseContent(): Boolean

    fun mute()
    fun pause()
    fun play()
    fun seek(offset: Double)
    fun setVolume(volume: Double)
    fun unmute()
}
