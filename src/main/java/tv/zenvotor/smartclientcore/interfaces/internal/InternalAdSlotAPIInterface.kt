/*
 * Declares the ad slot calls in the raw form the core page takes them. Setup takes untyped
 * arguments and gives an untyped result, click-throughs suspend and may hand back a string, and
 * plain calls cover views, playback, size and disposal.
 */
package tv.zenvotor.smartclientcore.interfaces.internal

import tv.zenvotor.smartclientcore.interfaces.ElementSize

/**
 * The ad slot calls as the core page takes them; AdSlotAPI wraps them.
 */
interface InternalAdSlotAPIInterface {
    suspend fun internal_initAdSlot(ab: Any, environmentVars: Any): Any?
    suspend fun internal_clickThrough(playerHandles: Boolean): String?
    suspend fun internal_companionClickThrough(companionId: String, playerHandles: Boolean): String?
    suspend fun internal_iconClickThrough(iconProgram: String, playerHandles: Boolean): String?
    fun companionView(companionId: String)
    fun iconView(iconProgram: String)
    fun startAdSlot()
    fun stopAdSlot()
    fun pauseAd()
    fun resumeAd()
    fun skipAd()
    fun resize(size: ElementSize)
    fun dispose()
    fun verificationNotExecuted(vendor: Any, reason: Any)
}
