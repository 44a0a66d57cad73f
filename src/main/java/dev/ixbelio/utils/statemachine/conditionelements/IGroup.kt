package dev.ixbelio.utils.statemachine.conditionelements

import kotlin.reflect.KClass

/**
 * Groups condition elements of type [T].
 */
interface IGroup<T : ISingle> : IMaster {

    /**
     * Class that group matching checks elements against with isInstance.
     */
    val type: KClass<T>
}
