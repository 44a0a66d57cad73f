/*
 * Wraps a suspend predicate as a condition element whose result does not depend on the element it
 * is matched against, and logs each outcome at verbose level.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.MachineEx.Companion.DebugLevel
import dev.ixbelio.utils.statemachine.MatchScope
import dev.ixbelio.utils.statemachine.OnStateChanged

interface IExternal : ISingle {

    /**
     * Evaluated again on each match call.
     */
    val condition: suspend MatchScope.() -> Boolean

    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = with(MatchScope(previousStateChanges)) {
        // Runs the predicate inside a MatchScope built from previousStateChanges; other is used
        // only in the log line.
        condition()
    }.also {
        val context = LogContext()
        context.f = LogFilter.Companion.GENERIC(
            disableLog = noLogging || other.noLogging || MachineEx.debugLevel <= DebugLevel.INFO
        )
        context.m = "#EX $it => $this <||> $other"
        Log.v(context.m, context.f)
    }
}
