/*
 * Sets the shared event dispatcher's event type to TIME_UPDATE on the interval from Constants, in
 * the Koin-provided coroutine scope. Each tick reads the position and duration observables, which
 * are injected by name. It acts only when the position is non-negative and not past the duration.
 * Since the base is built with executeAtLeastOneTimeAfterStop true, one more tick runs after
 * deactivation.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.observable.IObservable
import org.koin.core.inject
import org.koin.core.qualifier.named
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.utils.AbsIntervalExecutor
import tv.zenvotor.smartclientandroid.lib.utils.Constants

/**
 * The TimeUpdateDispatcher dispatches all [SxEventType.TIME_UPDATE] events.
 */
internal class TimeUpdateDispatcher(koinDi: KoinDi) : AbsIntervalExecutor(
    Constants.TIME_UPDATE_INTERVAL,
    koinDi.getKoin().get<DefaultCoroutineScope>(),
    true
), IKoinDi by koinDi {

    private val dispatcher: EventDispatcher by inject()

    private val positionHost: IObservable<Long> by inject(named("position"))

    private val durationHost: IObservable<Long> by inject(named("duration"))

    /**
     * @see IIntervalExecutor.callback
     */
    override val callback: suspend () -> Unit = {
        if (positionHost.value >= 0 && durationHost.value >= positionHost.value) {
            // super.callback() increments the base execute counter before the event type is set,
            // so only ticks that pass the check are counted. For example, position 5000 with
            // duration 4000 fails the check and does nothing.
            super.callback().also {
                dispatcher.eventType = SxEventType.TIME_UPDATE
            }
        }
    }
}
