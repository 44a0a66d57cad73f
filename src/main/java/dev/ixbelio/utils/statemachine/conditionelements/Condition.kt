package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.OnStateChanged

/**
 * Matches when every one of [items] matches: an event item the fired event, a state item the
 * current state, an external item its own check.
 */
data class Condition(
    val items: List<IComboElement>,
    override val action: (suspend ExecutorScope.() -> IComboElement?)? = null
) : ConditionElement(), ICondition {

    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = when (other) {
        is IInputElement -> items.all { item ->
            when (val master = item.master) {
                is IExternal -> master.match(other, previousStateChanges)
                else -> other.match(item, previousStateChanges)
            }
        }
        null -> false
        else -> throw IllegalArgumentException(
            "Can not match ${this::class.getName()} with ${
                other::class.getName()
            }"
        )
    }

    override fun toString(): String {
        return items.joinToString(" + ", "CO(", ")")
    }
}
