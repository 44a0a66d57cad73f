package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.OnStateChanged

abstract class Data : Slave(), IData {

    override suspend fun match(
        action: IConditionElement?,
        activeStates: List<OnStateChanged>
    ): Boolean {
        // Qualified super selects IData's match rather than Slave's.
        return super<IData>.match(action, activeStates)
    }
}
