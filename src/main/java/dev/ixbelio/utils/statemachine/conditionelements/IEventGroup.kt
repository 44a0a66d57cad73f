/*
 * Matches events by class: a group accepts any event that is an instance of its type, and another
 * event group only when both hold the same KClass, then logs the result at verbose level.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.MachineEx.Companion.DebugLevel
import dev.ixbelio.utils.statemachine.OnStateChanged

interface IEventGroup<T : IEvent> : IGroup<T> {

    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = when (other) {
        is IEvent -> type.isInstance(other)
        is IEventGroup<*> -> other.type == type
        // Null gives false, but any other kind, such as a state, throws IllegalArgumentException,
        // whereas IEvent.match returns false for such inputs.
        null -> false
        else -> throw IllegalArgumentException(
            "Can not match ${this::class.getName()} with ${
                other::class.getName()
            }"
        )
    }.also {
        val context = LogContext()
        context.f = LogFilter.Companion.GENERIC(
            disableLog = noLogging || other.noLogging || MachineEx.debugLevel <= DebugLevel.INFO
        )
        context.m = "#EG $it => $this <||> $other"
        Log.v(context.m, context.f)
    }
}
