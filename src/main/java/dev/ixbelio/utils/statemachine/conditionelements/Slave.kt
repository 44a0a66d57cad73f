/*
 * Base for data elements, matched by equality and printed by class name; subclasses change either
 * by overriding equals or toString.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.OnStateChanged

abstract class Slave : ConditionElement(), ISlave {

    /**
     * Data matches equal data.
     */
    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = this == other

    override fun toString(): String {
        return getName(this::class)
    }
}
