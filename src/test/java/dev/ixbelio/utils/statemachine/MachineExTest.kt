/*
 * Builds a MachineEx with two states and two events through MachineDsl, fires events through an
 * IMachineExHolder, and checks which handler runs and which state combo comes back. It mixes fire,
 * which returns the resulting state, with fireAndForget followed by suspendUtilProcessingFinished,
 * which waits for queued work.
 */
package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.ComboElement
import dev.ixbelio.utils.statemachine.conditionelements.Data
import dev.ixbelio.utils.statemachine.conditionelements.Event
import dev.ixbelio.utils.statemachine.conditionelements.State
import dev.ixbelio.utils.statemachine.conditionelements.combo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A machine built with the DSL the way the outstream ad state machine builds its own.
 */
class MachineExTest {

    private object IDLE : State()
    private object PLAYING : State()
    private object ON_START : Event()
    private object ON_STOP : Event()
    /**
     * Url is a data class, so two instances with the same url are equal, which the combo
     * comparison below relies on.
     */
    private data class Url(val url: String) : Data()

    @Test
    fun onlyTheMatchingTransitionRunsAndSetsItsState() = runBlocking {
        val scope = CoroutineScope(Dispatchers.Default)
        val machine = MachineEx(IDLE.combo, scope)
        val holder = object : IMachineExHolder {
            override val machine = machine
        }
        val ran = mutableListOf<String>()
        MachineDsl(machine, holder).apply {
            // Records the event's url and returns times applied to PLAYING and that same data. The
            // next assertion expects the result as ComboElement(PLAYING, Url("a")).
            ON_START + IDLE execAndSet {
                ran += "start ${eventData<Url>().url}"
                times(PLAYING, eventData<Url>())
            }
            ON_STOP + PLAYING execAndSet {
                ran += "stop"
                IDLE
            }
        }

        // No condition takes ON_STOP in IDLE: nothing runs and the state stays.
        assertEquals(IDLE.combo, holder.fire(ON_STOP.combo))
        assertEquals(ComboElement(PLAYING, Url("a")), holder.fire(ComboElement(ON_START, Url("a"))))
        /**
         * No condition takes ON_START in PLAYING, so this event adds nothing to ran and the state
         * stays PLAYING.
         */
        holder.fireAndForget(ON_START.combo)
        /**
         * Waits until the queued event has been processed, so the following fire sees the state it
         * left.
         */
        machine.suspendUtilProcessingFinished()
        assertEquals(IDLE.combo, holder.fire(ON_STOP.combo))
        /**
         * Exactly two handlers ran: the unmatched ON_STOP and ON_START events left no entry.
         */
        assertEquals(listOf("start a", "stop"), ran)
        /**
         * The machine was given this scope and it is not tied to runBlocking, so it is cancelled
         * here.
         */
        scope.cancel()
    }
}
