/*
 * Base slave element tied to one IData class; match delegates to the IType default implementation,
 * and toString prints that data class's name.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.OnStateChanged
import kotlin.reflect.KClass

abstract class Type<T : IData>(override val type: KClass<T>) : Slave(), IType<T> {

    override suspend fun match(
        action: IConditionElement?,
        activeStates: List<OnStateChanged>
    ): Boolean {
        return super<IType>.match(action, activeStates)
    }

    override fun toString(): String {
        return getName(type)
    }
}
