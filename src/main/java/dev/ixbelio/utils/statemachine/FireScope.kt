/*
 * Wraps a machine and delegates all of IMachineEx to it, so setting event here assigns the
 * machine's own event; eventSync also suspends until processing finishes.
 */
package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import dev.ixbelio.utils.statemachine.conditionelements.IEvent
import dev.ixbelio.utils.statemachine.conditionelements.getCombo

class FireScope(
    machine: IMachineEx
) : IMachineEx by machine {

    fun event(event: IEvent) {
        event(getCombo(event))
    }

    suspend fun eventSync(event: IEvent) {
        eventSync(getCombo(event))
    }

    fun event(event: IComboElement) {
        this.event = event
    }

    suspend fun eventSync(event: IComboElement) {
        event(event)
        suspendUtilProcessingFinished()
    }

}

/**
 * Builds a new FireScope on each access, which holds no state of its own.
 */
val IMachineEx.fire: FireScope get() = FireScope(this)
