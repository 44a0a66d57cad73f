package tv.zenvotor.smartclientcore.interfaces

import java.net.URL
import kotlinx.coroutines.Deferred
import tv.zenvotor.smartclientcore.EVENT
import tv.zenvotor.smartclientcore.bridge.EventListener

/**
 * One ad slot of the core: set up with an ad break, then started; its events tell how it goes.
 */
interface AdSlotAPIInterface : AdSlotState {
    fun addEventListener(event: EVENT, call: (AdEvent) -> Unit): EventListener<AdEvent>
    fun removeEventListener(event: EVENT, listener: EventListener<AdEvent>)

    suspend fun <T> initAdSlot(ab: AdBreak<T>, environmentVars: EnvironmentVars)
    fun startAdSlot()
    fun stopAdSlot()
    fun pauseAd()
    fun resumeAd()
    fun skipAd()
    fun resize(size: ElementSize)
    fun dispose()

    /** The click-through target; with playerHandles the player opens it itself. */
    fun clickThrough(playerHandles: Boolean): Deferred<URL?>
    fun companionClickThrough(companionId: String, playerHandles: Boolean): Deferred<URL?>
    fun companionView(companionId: String)
    fun iconClickThrough(iconProgram: String, playerHandles: Boolean): Deferred<URL?>
    fun iconView(iconProgram: String)
    fun verificationNotExecuted(vendor: Any, reason: Any)
}
