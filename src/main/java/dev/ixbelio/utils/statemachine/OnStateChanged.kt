package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.IComboElement

/**
 * One change of a machine's state.
 * @property event The event that caused it
 * @property previousState The state before, with its data
 * @property state The state after, with its data
 */
data class OnStateChanged(
    val event: IComboElement,
    val previousState: IComboElement,
    val state: IComboElement
)
