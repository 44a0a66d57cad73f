/*
 * Gives each condition element a default text form built by getName from its runtime class.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.misc.getName

abstract class ConditionElement : IConditionElement {

    override fun toString(): String {
        return getName(this::class)
    }
}
