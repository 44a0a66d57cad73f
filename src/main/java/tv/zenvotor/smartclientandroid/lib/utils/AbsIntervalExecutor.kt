/*
 * Runs a suspend callback repeatedly while active is true. Assigning active goes through an
 * Observable whose handler launches an interval job when true, cancels it when false, and then
 * calls onActiveStateChanged. The base callback only counts executions, so subclasses call super
 * to keep that count.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.CoroutineScopeEx
import dev.ixbelio.utils.observable.Observable
import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.Job

abstract class AbsIntervalExecutor(
    override val interval: IDurationEx,
    val scope: CoroutineScopeEx,
    protected val executeAtLeastOneTimeAfterStop: Boolean
) : IIntervalExecutor {

    private var job: Job? = null

    internal val executeCounterObservable = Observable(0)

    /**
     * Returns the number of how often the [callback] method was executed by this instance.
     */
    protected var executeCounter: Int by executeCounterObservable
        private set

    protected open val activeObservable: Observable<Boolean> = Observable(false) { is_active ->
        if (is_active) {
            job = scope.launchEx(interval = interval) {
                callback()
            }
        } else {
            job?.cancel()
            // This final run is launched in a coroutine that is not stored in job, so release does
            // not cancel it.
            if (executeAtLeastOneTimeAfterStop) {
                scope.launchEx {
                    callback()
                }
            }
        }
        onActiveStateChanged()
    }

    override val onActiveStateChanged: () -> Unit = { }

    /**
     * @see IIntervalExecutor.callback
     */
    override val callback: suspend () -> Unit = {
        executeCounter++
    }

    override var active: Boolean by activeObservable

    /**
     * Cancels the current job.
     */
    override fun release() = job?.cancel().asUnit()
}
