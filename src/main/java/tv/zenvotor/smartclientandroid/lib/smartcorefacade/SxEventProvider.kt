/*
 * Exposes the current ad info, public ad and public ad slot. Each one has a method that registers
 * a listener, which receives the new value with an IOnChangedScope receiver and gets a function
 * handed back.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import dev.ixbelio.utils.delegates.IOnChangedScope
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot

interface SxEventProvider {

    val adInfo: SxAdInfo

    fun addAdInfoListener(listener: IOnChangedScope<SxAdInfo>.(SxAdInfo) -> Unit): () -> Unit

    val publicAd: SxPublicAd

    fun addPublicAdListener(listener: IOnChangedScope<SxPublicAd>.(SxPublicAd) -> Unit): () -> Unit

    val publicAdSlot: SxPublicAdSlot

    fun addPublicAdSlotListener(listener: IOnChangedScope<SxPublicAdSlot>.(SxPublicAdSlot) -> Unit):
        () -> Unit
}
