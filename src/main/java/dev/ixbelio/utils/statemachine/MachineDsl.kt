package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.ComboElement
import dev.ixbelio.utils.statemachine.conditionelements.Condition
import dev.ixbelio.utils.statemachine.conditionelements.IActionResult
import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import dev.ixbelio.utils.statemachine.conditionelements.IMaster
import dev.ixbelio.utils.statemachine.conditionelements.ISlave
import dev.ixbelio.utils.statemachine.conditionelements.combo

/**
 * Adds the conditions of [machine], for [holder] whose work the actions do:
 * `EVENT + STATE execAndSet { ... }` runs the action for EVENT in STATE and goes to the state it
 * gives; `exec` only runs it. An event alone matches in every state.
 */
class MachineDsl(
    val machine: IMachineExMapper,
    val holder: IMachineExHolder
) {

    operator fun IMaster.plus(other: IMaster): Condition = Condition(listOf(combo, other.combo))

    operator fun Condition.plus(other: IMaster): Condition = copy(items = items + other.combo)

    /**
     * The state [master] with the data [slave].
     */
    fun times(master: IMaster, slave: ISlave?): IComboElement = ComboElement(master, slave)

    infix fun IMaster.execAndSet(action: suspend ExecutorScope.() -> IActionResult?): Long =
        Condition(listOf(combo)).execAndSet(action)

    infix fun Condition.execAndSet(action: suspend ExecutorScope.() -> IActionResult?): Long =
        machine.addCondition(this) {
            when (val result = action()) {
                is IComboElement -> result
                is IMaster -> result.combo
                else -> null
            }
        }

    infix fun IMaster.exec(action: suspend ExecutorScope.() -> Unit): Long =
        Condition(listOf(combo)).exec(action)

    infix fun Condition.exec(action: suspend ExecutorScope.() -> Unit): Long =
        machine.addCondition(this) {
            action()
            null
        }
}
