package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.OnStateChanged
import kotlin.reflect.KClass

abstract class Group<T : ISingle>(override val type: KClass<T>) : Master(), IGroup<T> {

    /**
     * Takes in every single element of [type], and groups of the same type.
     */
    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = when (other) {
        is ISingle -> type.isInstance(other)
        is IGroup<*> -> other.type == type
        else -> false
    }

    /**
     * Prints the grouped type, not this subclass's name.
     */
    override fun toString(): String {
        return getName(type)
    }
}
