package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.OnStateChanged

/**
 * Data that an event or a state carries; a condition asks for it by its [IType].
 */
interface IData : ISlave {

    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = when (other) {
        is IType<*> -> other.match(this, previousStateChanges)
        else -> this == other
    }
}
