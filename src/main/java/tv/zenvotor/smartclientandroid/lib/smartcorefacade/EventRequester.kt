/*
 * Runs a periodic task on the coroutine scope taken from Koin, at the interval set by
 * EVENT_REQUESTER_INTERVAL. Each tick asks the facade to refresh its meta data and then runs the
 * base executor's callback.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import org.koin.core.inject
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.utils.AbsIntervalExecutor
import tv.zenvotor.smartclientandroid.lib.utils.Constants

internal class EventRequester(
    koinDi: KoinDi
) : AbsIntervalExecutor(
    interval = Constants.EVENT_REQUESTER_INTERVAL,
    scope = koinDi.getKoin().get<DefaultCoroutineScope>(),
    executeAtLeastOneTimeAfterStop = false
), IKoinDi by koinDi {

    /**
     * Resolved lazily through Koin, on the first tick.
     */
    val facade by inject<SmartCoreFacadeImpl>()

    // Refreshes the meta data before running the base callback.
    override val callback: suspend () -> Unit = {
        scope.launchEx {
            // Runs inside a coroutine started on scope, before the base callback.
            facade.refreshMetaData()
            super@EventRequester.callback()
        }
    }
}
