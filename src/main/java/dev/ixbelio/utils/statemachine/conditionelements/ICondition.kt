package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.ExecutorScope

/**
 * Matches a fired input ([IInputElement]) and holds the action to run when it does.
 */
interface ICondition : IConditionElement {

    /**
     * Gives the state (with its data) to go to, or null to stay.
     */
    val action: (suspend ExecutorScope.() -> IComboElement?)?
}
