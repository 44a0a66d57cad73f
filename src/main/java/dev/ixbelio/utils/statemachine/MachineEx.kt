/*
 * Runs a state machine whose events go through one unlimited channel and are processed by a single
 * coroutine launched in the given scope, so events are handled strictly in the order fired. fire
 * enqueues with a deferred that completes with the resulting state or the failure, and
 * fireAndForget enqueues without one. A counter of queued but unfinished events lets callers wait
 * until the queue is drained. Processing asks findStateForEvent for the new state and records each
 * change in a history passed to later matches. Only then are the left state, the entered state and
 * the event notified.
 */
package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import dev.ixbelio.utils.statemachine.conditionelements.ICondition
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A state machine that starts in [initialState] and processes its events one after the other in
 * [scope]. For each event the actions of all matching conditions run; the state the last of them
 * gives becomes the new state.
 */
class MachineEx(
    initialState: IComboElement,
    scope: CoroutineScope
) : IMachineEx, IMachineExMapper {

    override val conditions: MutableMap<Long, ICondition> = mutableMapOf()

    override val bindings: MutableMap<ICondition, IMachineEx> = mutableMapOf()

    override var lastId: Long = 0L

    override var state: IComboElement = initialState
        private set

    override var event: IComboElement? = null
        set(value) {
            field = value
            value?.let { fireAndForget(it) }
        }

    private val stateChanges = mutableListOf<OnStateChanged>()

    /**
     * Each entry carries the deferred from fire, or null from fireAndForget; UNLIMITED lets
     * trySend succeed without suspending.
     */
    private val queue = Channel<Pair<IComboElement, CompletableDeferred<IComboElement>?>>(Channel.UNLIMITED)

    /**
     * Events enqueued but not yet finished; e.g. three fired events give 3, and it returns to 0
     * only after the third one's finally block.
     */
    private val unprocessed = MutableStateFlow(0)

    init {
        scope.launch {
            for ((combo, result) in queue) {
                try {
                    val newState = process(combo)
                    result?.complete(newState)
                } catch (t: Throwable) {
                    // A failing action leaves the state as it was; the machine goes on with the
                    // next event.
                    Log.e("processing $combo failed in $state: $t")
                    result?.completeExceptionally(t)
                } finally {
                    // Runs on success and failure alike, so a failing action cannot leave the
                    // counter above zero.
                    unprocessed.update { it - 1 }
                }
            }
        }
    }

    override suspend fun fire(combo: IComboElement): IComboElement {
        val result = CompletableDeferred<IComboElement>()
        enqueue(combo, result)
        return result.await()
    }

    override fun fireAndForget(combo: IComboElement) {
        enqueue(combo, null)
    }

    override suspend fun suspendUtilProcessingFinished() {
        unprocessed.first { it == 0 }
    }

    private fun enqueue(combo: IComboElement, result: CompletableDeferred<IComboElement>?) {
        // Counted before sending, so suspendUtilProcessingFinished cannot see 0 while this event
        // is still queued.
        unprocessed.update { it + 1 }
        queue.trySend(combo to result)
    }

    private suspend fun process(event: IComboElement): IComboElement {
        val previousState = state
        // The history is copied, so matching sees only the changes made before this event.
        val newState = findStateForEvent(event, previousState, stateChanges.toList())
            ?: return previousState
        // A result whose master is not a state is refused and the machine stays in its state.
        if (!newState.hasState) {
            Log.w("no state given by the action for $event: $newState")
            return previousState
        }
        val change = OnStateChanged(event, previousState, newState)
        Log.v(
            "state changed: $previousState -> $newState by $event",
            LogFilter.Companion.GENERIC(disableLog = debugLevel <= DebugLevel.NONE)
        )
        state = newState
        stateChanges += change
        // State and history are updated first; then the left state is told, then the entered one,
        // and the event last.
        previousState.state?.run { change.activeStateChanged(false) }
        newState.state?.run { change.activeStateChanged(true) }
        event.event?.run { change.fired() }
        return newState
    }

    companion object {

        /**
         * How much the machines log: state changes above NONE, every match above INFO.
         */
        var debugLevel: DebugLevel = DebugLevel.INFO

        enum class DebugLevel {
            NONE,
            INFO,
            DEBUG
        }
    }
}
