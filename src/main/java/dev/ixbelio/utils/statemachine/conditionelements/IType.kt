/*
 * Matches data elements by class: a type element accepts any IData that is an instance of its
 * type, and another type element only when both hold an equal KClass, then logs the outcome at
 * verbose level.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.MachineEx.Companion.DebugLevel
import dev.ixbelio.utils.statemachine.OnStateChanged
import kotlin.reflect.KClass

/**
 * Matches [IData] elements of type [T].
 */
interface IType<T : IData> : ISlave {

    val type: KClass<T>

    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = when (other) {
        is IData -> type.isInstance(other)
        is IType<*> -> other.type == type
        // Null gives false; anything that is neither IData nor IType throws
        // IllegalArgumentException.
        null -> false
        else -> throw IllegalArgumentException(
            "Can not match ${this::class.getName()} with ${
                other::class.getName()
            }"
        )
    }.also {
        val context = LogContext()
        // Logging stays off when either side sets noLogging or the machine's debug level is INFO
        // or lower.
        context.f = LogFilter.Companion.GENERIC(
            disableLog = noLogging || other.noLogging || MachineEx.debugLevel <= DebugLevel.INFO
        )
        context.m = "#T $it => $this <||> $other"
        Log.v(context.m, context.f)
    }
}
