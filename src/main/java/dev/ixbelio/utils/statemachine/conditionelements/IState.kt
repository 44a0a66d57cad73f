/*
 * Matches a single state only against the identical State object, or lets a state group test its
 * type, and logs each outcome at verbose level.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.MachineEx.Companion.DebugLevel
import dev.ixbelio.utils.statemachine.OnStateChanged

interface IState : ISingle, IActionResult {

    /**
     * Hook receiving an OnStateChanged and an active flag; it does nothing unless overridden.
     */
    fun OnStateChanged.activeStateChanged(active: Boolean) {}

    /**
     * Null, events and anything else give false instead of throwing.
     */
    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = when (other) {
        is State -> this === other
        is IStateGroup<*> -> other.match(this, previousStateChanges)
        else -> false
    }.also {
        val context = LogContext()
        context.f = LogFilter.Companion.GENERIC(
            disableLog = noLogging || other.noLogging || MachineEx.debugLevel <= DebugLevel.INFO
        )
        context.m = "#ST $it => $this <||> $other"
        Log.v(context.m, context.f)
    }
}
