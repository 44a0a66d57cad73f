package dev.ixbelio.utils.observable

import dev.ixbelio.utils.delegates.IOnChangedScope
import dev.ixbelio.utils.delegates.OnChangedScope
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds a value and notifies [onChanged] and the observers after it was set. With
 * [notifyOnChangedValueOnly] an assignment of the current value notifies nobody; with
 * [storeRecentValues] the listeners get every earlier value in [IOnChangedScope.previousValues].
 */
open class Observable<T>(
    value: T,
    private val notifyOnChangedValueOnly: Boolean = true,
    private val storeRecentValues: Boolean = false,
    private val onChanged: IOnChangedScope<T>.(T) -> Unit = {}
) : IObservable<T> {

    private var current: T = value
    private val recentValues = ArrayList<T?>()
    private val observers = CopyOnWriteArrayList<IOnChangedScope<T>.(T) -> Unit>()

    override var value: T
        get() = current
        set(newValue) {
            val previous = current
            if (notifyOnChangedValueOnly && previous == newValue) return
            current = newValue
            val scope = synchronized(recentValues) {
                if (storeRecentValues) recentValues.add(previous)
                OnChangedScope(newValue, previous, if (storeRecentValues) recentValues.toList() else listOf(previous))
            }
            scope.onChanged(newValue)
            observers.forEach { scope.it(newValue) }
        }

    override fun observe(listener: IOnChangedScope<T>.(T) -> Unit): () -> Unit {
        observers.add(listener)
        return { observers.remove(listener) }
    }
}
