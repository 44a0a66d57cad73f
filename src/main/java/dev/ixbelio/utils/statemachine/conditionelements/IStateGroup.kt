/*
 * Matches states by class: a group accepts any State that is an instance of its type, and another
 * state group only when both hold the same KClass, then logs the result at verbose level.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.MachineEx.Companion.DebugLevel
import dev.ixbelio.utils.statemachine.OnStateChanged

interface IStateGroup<T : State> : IGroup<T> {

    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = when (other) {
        is State -> type.isInstance(other)
        is IStateGroup<*> -> other.type == type
        // Null gives false, while any other kind, such as an event, throws
        // IllegalArgumentException rather than returning false as IState.match does.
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
        context.m = "#SG $it => $this <||> $other"
        Log.v(context.m, context.f)
    }
}
