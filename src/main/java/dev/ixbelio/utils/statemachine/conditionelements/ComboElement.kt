package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.MachineEx.Companion.DebugLevel
import dev.ixbelio.utils.statemachine.OnStateChanged

data class ComboElement(
    override val master: IMaster,
    override val slave: ISlave? = null
) : ConditionElement(), IComboElement {

    /**
     * This is the fired side, [other] the side of a condition: the masters must match, and the
     * data only when the condition asks for some.
     */
    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean = when (other) {
        is IComboElement -> master.match(other.master, previousStateChanges) &&
                (other.slave?.match(slave, previousStateChanges) ?: true)
        is IMaster -> slave == null && master.match(other, previousStateChanges)
        else -> false
    }.also {
        val context = LogContext()
        context.f = LogFilter.Companion.GENERIC(
            disableLog = noLogging || other.noLogging || MachineEx.debugLevel <= DebugLevel.INFO
        )
        context.m = "#C $it => $this <||> $other"
        Log.v(context.m, context.f)
    }

    /**
     * Prints as C(master) or C(master, slave).
     */
    override fun toString(): String {
        return slave?.let { "C($master, $it)" } ?: "C($master)"
    }
}

/**
 * Wraps [element] without data.
 */
fun getCombo(element: IMaster): IComboElement = ComboElement(element)
