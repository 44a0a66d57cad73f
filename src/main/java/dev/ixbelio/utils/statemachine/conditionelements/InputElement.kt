/*
 * Pairs an event combo with a state combo as one input condition; match simply defers to the
 * IInputElement default implementation.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.OnStateChanged

data class InputElement(
    override val event: IComboElement,
    override val state: IComboElement
) : IInputElement {
    override suspend fun match(
        action: IConditionElement?,
        activeStates: List<OnStateChanged>
    ): Boolean {
        return super.match(action, activeStates)
    }

    override fun toString(): String {
        // Prints as IE(event, state), with each half in its own text form.
        return "IE($event, $state)"
    }
}
