package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import dev.ixbelio.utils.delegates.IOnChangedScope
import dev.ixbelio.utils.observable.IObservable
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.inject
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot

/**
 * Each observable is resolved lazily through Koin on first use, so its definition must be
 * registered before any listener is added or value read.
 */
internal class EventProvider(
    di: IKoinDi
) : SxEventProvider, IKoinDi by di {

    // Each observable is registered under a qualifier named after its value type.
    private val adInfoObserver by inject<IObservable<SxAdInfo>>(TypeQualifier(SxAdInfo::class))
    override fun addAdInfoListener(listener: IOnChangedScope<SxAdInfo>.(SxAdInfo) -> Unit) =
        adInfoObserver.observe { listener(it) }
    /**
     * Read on every access, so it gives the observable's current value rather than a snapshot;
     * null means no value is held.
     */
    override val adInfo: SxAdInfo? get() = adInfoObserver.value


    private val publicAdObserver by inject<IObservable<SxPublicAd>>(TypeQualifier(SxPublicAd::class))
    override fun addPublicAdListener(listener: IOnChangedScope<SxPublicAd>.(SxPublicAd) -> Unit) =
        publicAdObserver.observe { listener(it) }
    override val publicAd: SxPublicAd? get() = publicAdObserver.value

    private val publicAdSlotObserver by inject<IObservable<SxPublicAdSlot>>(TypeQualifier(SxPublicAdSlot::class))
    override fun addPublicAdSlotListener(listener: IOnChangedScope<SxPublicAdSlot>.(SxPublicAdSlot) -> Unit) =
        publicAdSlotObserver.observe { listener(it) }

    override val publicAdSlot: SxPublicAdSlot? get() = publicAdSlotObserver.value



}
