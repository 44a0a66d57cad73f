package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.OnStateChanged

/**
 * One part of a condition or of a fired input: an event, a state, a group of them, data or a
 * combination of these.
 */
interface IConditionElement {

    /**
     * Keeps the match traces of this element out of the log.
     */
    val noLogging: Boolean get() = false

    /**
     * Whether this element matches [other], given the state changes that happened before.
     */
    suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean
}

/**
 * A missing element logs like one that allows logging.
 */
val IConditionElement?.noLogging: Boolean
    get() = this?.noLogging ?: false
