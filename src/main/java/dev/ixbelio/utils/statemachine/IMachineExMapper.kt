/*
 * Keeps conditions under increasing ids and machines bound per condition, then passes both maps to
 * Matcher to pick the state an event leads to from the current state.
 */
package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.statemachine.conditionelements.Condition
import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import dev.ixbelio.utils.statemachine.conditionelements.ICondition

interface IMachineExMapper {

    val conditions: MutableMap<Long, ICondition>

    val bindings: MutableMap<ICondition, IMachineEx>

    var lastId: Long

    fun addCondition(
        condition: Condition,
        action: suspend ExecutorScope.() -> IComboElement?
    ): Long {
        val id = getNewId()
        Log.v(
            "add condition: $id => $condition",
            LogFilter.Companion.GENERIC(disableLog = MachineEx.debugLevel <= MachineEx.Companion.DebugLevel.INFO)
        )
        // Stores a copy that carries the action, so the condition passed in keeps its own action.
        conditions[id] = condition.copy(action = action)
        return id
    }

    fun bind(condition: ICondition, machine: IMachineEx) {
        bindings[condition] = machine
    }

    suspend fun findStateForEvent(
        event: IComboElement,
        state: IComboElement,
        previousChanges: List<OnStateChanged>
    ): IComboElement? {
        return Matcher.findStateForEvent(
            event,
            state,
            previousChanges,
            conditions,
            bindings
        )
    }

    private fun getNewId(): Long {
        // Increments before returning, so with lastId at 0 the first id is 1.
        lastId++
        return lastId
    }

}
