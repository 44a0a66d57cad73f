package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.OnStateChanged

abstract class Event(override val noLogging: Boolean = false) : Single(), IEvent {

    override suspend fun match(
        action: IConditionElement?,
        activeStates: List<OnStateChanged>
    ): Boolean {
        // Explicitly picks IEvent's match over the one reachable through Single.
        return super<IEvent>.match(action, activeStates)
    }
}
