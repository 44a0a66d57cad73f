package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.IComboElement

/**
 * A state machine that takes events one at a time, in the order they are fired.
 */
interface IMachineEx {

    /**
     * The current state with its data.
     */
    val state: IComboElement

    /**
     * The event fired last. Setting it fires the event and returns at once.
     */
    var event: IComboElement?

    /**
     * Fires [combo] and returns the state after it has been processed.
     */
    suspend fun fire(combo: IComboElement): IComboElement

    /**
     * Fires [combo] without waiting for it.
     */
    fun fireAndForget(combo: IComboElement)

    /**
     * Returns when every event fired so far has been processed.
     */
    suspend fun suspendUtilProcessingFinished()
}
