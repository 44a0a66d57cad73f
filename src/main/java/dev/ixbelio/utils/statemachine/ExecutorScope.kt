package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import dev.ixbelio.utils.statemachine.conditionelements.IData
import dev.ixbelio.utils.statemachine.conditionelements.ISlave

/**
 * The scope used when creating and executing mapping definitions
 * @property event The event element used
 * @property state The state element used
 * @property previousChanges a list of all changes that occurred
 */
data class ExecutorScope(
    val event: IComboElement,
    val state: IComboElement,
    val previousChanges: List<OnStateChanged>
) {

    val eventData: ISlave? = event.slave

    val stateData: ISlave? = state.slave

    /**
     * The cast is unchecked, so a D that does not match the slave is not caught here but only
     * where the result is used.
     */
    fun <D : IData> eventData(): D {
        return eventData as D
    }

    /**
     * Also returns the whole state slave through an unchecked cast.
     */
    fun <D : IData> stateData(idx: Int = 0): D {
        return stateData as D
    }

}
