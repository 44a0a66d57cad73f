/*
 * Lets any type that owns a machine forward combos to it, suspending for a result or not waiting.
 */
package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.IComboElement

interface IMachineExHolder {

    val machine: IMachineEx

    suspend fun fire(combo: IComboElement): IComboElement = machine.fire(combo)

    fun fireAndForget(combo: IComboElement) {
        machine.fireAndForget(combo)
    }

}
