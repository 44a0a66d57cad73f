package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import dev.ixbelio.utils.statemachine.conditionelements.ICondition
import dev.ixbelio.utils.statemachine.conditionelements.InputElement
import kotlin.coroutines.cancellation.CancellationException

object Matcher {

    /**
     * Runs the action of every condition that matches [event] in [state], in the order the
     * conditions were added, and hands [event] on to the machines bound to a matching condition.
     * Returns the state given by the last action that gave one, or null to stay.
     */
    suspend fun findStateForEvent(
        event: IComboElement,
        state: IComboElement,
        previousChanges: List<OnStateChanged>,
        conditions: Map<Long, ICondition>,
        bindings: Map<ICondition, IMachineEx>
    ): IComboElement? {
        val input = InputElement(event, state)
        var result: IComboElement? = null
        conditions.toSortedMap().forEach { (id, condition) ->
            if (input.match(condition, previousChanges)) {
                Log.v(
                    "matched condition: $id => $condition",
                    LogFilter.Companion.GENERIC(disableLog = MachineEx.debugLevel <= MachineEx.Companion.DebugLevel.INFO)
                )
                condition.action?.let { action ->
                    ExecutorScope(event, state, previousChanges).action()?.let { result = it }
                }
            }
        }
        bindings.forEach { (condition, machine) ->
            if (input.match(condition, previousChanges)) {
                try {
                    machine.fire(event)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.v(
                        "bound machine failed for condition: $condition => $e",
                        LogFilter.Companion.GENERIC(disableLog = false)
                    )
                }
            }
        }
        return result
    }
}
