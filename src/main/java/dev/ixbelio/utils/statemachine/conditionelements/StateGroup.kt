/*
 * Base group of State elements of one class. Match delegates to the IStateGroup default
 * implementation. toString prints the name of the element class passed to the constructor, not the
 * group's own class.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.OnStateChanged
import kotlin.reflect.KClass

abstract class StateGroup<T : State>(type: KClass<T>) : Group<T>(type),
    IStateGroup<T> {

    override suspend fun match(
        action: IConditionElement?,
        activeStates: List<OnStateChanged>
    ): Boolean {
        return super<IStateGroup>.match(action, activeStates)
    }

    override fun toString(): String {
        return getName(type)
    }
}
