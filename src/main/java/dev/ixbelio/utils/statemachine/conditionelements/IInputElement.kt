/*
 * Represents an input made of a state part and an event part, and routes a match to whichever part
 * fits the kind of the other element, logging the outcome at verbose level.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.MachineEx.Companion.DebugLevel
import dev.ixbelio.utils.statemachine.OnStateChanged

interface IInputElement : IConditionElement {

    val state: IComboElement

    val event: IComboElement

    /**
     * Conditions are matched from their own side, with this input passed as the argument.
     */
    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = when (other) {
        is ICondition -> other.match(this, previousStateChanges)
        is IComboElement -> {
            when {
                // Event checks come first: if other carries both an event and a state, only the
                // event part is compared, and a combo with neither gives false.
                other.hasEvent || other.hasEventGroup -> event.match(other, previousStateChanges)
                other.hasState || other.hasStateGroup -> state.match(other, previousStateChanges)
                else -> false
            }
        }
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
        context.m = "#IE $it => $this <||> $other"
        Log.v(context.m, context.f)
    }
}
