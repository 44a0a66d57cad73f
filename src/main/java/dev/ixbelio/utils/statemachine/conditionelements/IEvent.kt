/*
 * Matches a single event only against the identical event object, or defers to an event group's
 * type test, and logs each outcome at verbose level.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.MachineEx.Companion.DebugLevel
import dev.ixbelio.utils.statemachine.OnStateChanged

interface IEvent : ISingle {

    /**
     * Hook with an OnStateChanged receiver; it does nothing unless an implementation overrides it.
     */
    fun OnStateChanged.fired() {}

    override val noLogging: Boolean

    /**
     * Null, states and any other kind of element give false here instead of throwing.
     */
    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = when (other) {
        is IEvent -> this === other
        is IEventGroup<*> -> other.match(this, previousStateChanges)
        else -> false
    }.also {
        val context = LogContext()
        context.f = LogFilter.Companion.GENERIC(
            disableLog = noLogging || other.noLogging || MachineEx.debugLevel <= DebugLevel.INFO
        )
        context.m = "#E $it => $this <||> $other"
        Log.v(context.m, context.f)
    }
}
