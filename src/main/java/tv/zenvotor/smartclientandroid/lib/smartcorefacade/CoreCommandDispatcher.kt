package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import tv.zenvotor.smartclientandroid.lib.dto.IAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdVerification
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPluginError
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot

/**
 * Passes the player's events to the ad core: eventType drops repeats, eventTypeUnfiltered passes
 * every one.
 */
interface EventDispatcher {
    var eventType: SxEventType?
    var eventTypeUnfiltered: SxEventType?
}

/**
 * The commands the ad core takes and the state it reports.
 */
interface CoreCommandDispatcher : EventDispatcher {
    val context: Context
    val config: SxConfiguration

    suspend fun loadAd(adSlot: IAdSlot)
    suspend fun startAdSlot()
    suspend fun skipCurrentAd()

    /** The advertiser's page; null when the ad has none. */
    suspend fun clickThrough(): String?
    suspend fun hasClickThrough(): Boolean

    suspend fun getAdInfo(): SxAdInfo?
    suspend fun getAdVerification(): List<SxAdVerification>?
    suspend fun getPluginError(): SxPluginError?
    suspend fun getPublicAd(): SxPublicAd?
    suspend fun getPublicAdSlot(): SxPublicAdSlot?
}
