/*
 * Base state element built on Single, whose match defers explicitly to the IState default
 * implementation.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.OnStateChanged

abstract class State : Single(), IState {

    override suspend fun match(
        action: IConditionElement?,
        activeStates: List<OnStateChanged>
    ): Boolean {
        return super<IState>.match(action, activeStates)
    }
}
