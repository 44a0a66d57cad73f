package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.OnStateChanged

abstract class Single : Master(), ISingle {

    /**
     * A single element matches itself, and any group that takes it in.
     */
    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = when (other) {
        is IGroup<*> -> other.match(this, previousStateChanges)
        else -> this === other
    }
}
