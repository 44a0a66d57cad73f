/*
 * Publishes observables and one controllable, owned by the player wrapper, volume state, core
 * facade, state machine, sequencer and other components, as separate Koin singletons, so consumers
 * can inject a stream without depending on its owner. Each definition resolves its owner from the
 * container on first request and caches the returned stream, so the owner must already be
 * registered when the stream is first injected. Because generic arguments are erased, every
 * IObservable binding needs its own qualifier: a string name or a TypeQualifier built from the
 * payload class.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import org.koin.core.module.Module as a_2
import org.koin.dsl.module
import dev.ixbelio.utils.observable.IControllable
import dev.ixbelio.utils.observable.IObservable
import org.koin.core.qualifier.named
import org.koin.core.qualifier.TypeQualifier as d_2
import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.instream.InstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserver
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserverState
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventProvider
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventRequester
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.IVolumeState
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreFacadeImpl
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxEventProvider
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.WebViewController
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerEvent
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

/**
 * Instream-only streams: injecting any of them fails unless SxSequencer or InstreamStateMachine,
 * as used below, can be resolved.
 */
fun observerInstreamModule(): a_2 = module(false, false) {
    // Named rather than type-qualified because observerModule binds other Int counters too, such
    // as "TimeUpdateCounter" and "EventRequesterCounter".
    single(named("CheckJobCounter")) {
        get<SxSequencer>().checkJobCounterObservable as IObservable<Int>
    }

    // The qualifier is the payload class, so the InstreamState and InstreamEvent streams from the
    // same state machine get distinct keys.
    single(d_2(InstreamState::class)) {
        get<InstreamStateMachine>().stateObservable as IObservable<InstreamState>
    }

    single(d_2(InstreamEvent::class)) {
        get<InstreamStateMachine>().eventObservable as IObservable<InstreamEvent?>
    }
}

fun observerModule(): a_2 = module(false, false) {

    single(d_2(SxVideoPlayerEvent::class)) {
        // The cast is unchecked, so a mismatched element type shows up only when a subscriber
        // reads a value, not here.
        get<SxVideoPlayerWrapper>().eventsObservable as IObservable<SxVideoPlayerEvent>
    }

    // Position and duration share the type IObservable<Long>, and only the name tells them apart,
    // so a misspelled name at an injection site matches no definition.
    single(named("position")) {
        get<SxVideoPlayerWrapper>().positionObservable as IObservable<Long>
    }

    single(named("duration")) {
        get<SxVideoPlayerWrapper>().durationObservable as IObservable<Long>
    }

    single(named("volume")) {
        get<IVolumeState>().volumeObservable as IObservable<Float>
    }

    single(named("mute")) {
        get<IVolumeState>().muteObservable as IObservable<Boolean>
    }

    single(named("play")) {
        get<SxVideoPlayerWrapper>().playWhenReadyControllable as IControllable<Boolean>
    }

    // The ToCore names give Float streams and the FromCore names give Double streams, all from the
    // same facade; keep each name and its element type in step when changing either.
    single(named("positionToCore")) {
        get<SmartCoreFacadeImpl>().mediaPositionObservable as IObservable<Float>
    }

    single(named("durationToCore")) {
        get<SmartCoreFacadeImpl>().mediaDurationObservable as IObservable<Float>
    }

    single(named("positionFromCore")) {
        get<SmartCoreFacadeImpl>().positionCoreObserver as IObservable<Double>
    }

    single(named("durationFromCore")) {
        get<SmartCoreFacadeImpl>().durationCoreObserver as IObservable<Double>
    }

    single(named("volumeToCore")) {
        get<SmartCoreFacadeImpl>().volumeToCoreObservable as IObservable<Float>
    }

    single(named("muteToCore")) {
        get<SmartCoreFacadeImpl>().muteToCoreObservable as IObservable<Boolean>
    }

    single(d_2(VisibilityObserverState::class)) {
        get<VisibilityObserver>()?.visibilityStateObs as IObservable<VisibilityObserverState>
    }

    single(named("TimeUpdateCounter")) {
        get<TimeUpdateDispatcher>().executeCounterObservable as IObservable<Int>
    }

    // Resolved once, so the SxAdUseCase bound at first injection decides for good whether
    // subscribers get the filtered or the unfiltered event stream. Used as an expression, the when
    // must cover every SxAdUseCase case to compile.
    single(d_2(SxEventType::class)) {
        when (get<SxAdUseCase>()) {
            SxAdUseCase.INSTREAM -> {
                get<WebViewController>().eventTypeObservable
            }
            SxAdUseCase.OUTSTREAM -> {
                get<WebViewController>().eventTypeUnfilteredObservable
            }
        } as IObservable<SxEventType?>
    }

    single(d_2(SxPublicAd::class)) {
        get<SmartCoreFacadeImpl>().publicAdObserver as IObservable<SxPublicAd>
    }

    single(d_2(SxAdInfo::class)) {
        get<SmartCoreFacadeImpl>().adInfoObserver as IObservable<SxAdInfo>
    }

    single(d_2(SxAdInfoEventType::class)) {
        get<SmartCoreFacadeImpl>().adInfoEventTypeObserver as IObservable<SxAdInfoEventType?>
    }

    single(d_2(SxPublicAdSlot::class)) {
        get<SmartCoreFacadeImpl>().publicAdSlotObserver as IObservable<SxPublicAdSlot>
    }

    single(named("EventRequesterCounter")) {
        get<EventRequester>().executeCounterObservable as IObservable<Int>
    }

    // The only definition here that builds a new object instead of exposing an existing stream; it
    // is bound by the type SxEventProvider with no qualifier.
    single<SxEventProvider> {
        EventProvider(get<IKoinDi>())
    }
}
