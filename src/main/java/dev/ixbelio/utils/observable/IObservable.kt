package dev.ixbelio.utils.observable

import dev.ixbelio.utils.delegates.IOnChangedScope
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value that listeners can observe; it can also back a property with `by`.
 */
interface IObservable<T> : ReadWriteProperty<Any?, T> {

    var value: T

    /**
     * Adds [listener], called on each change with the new value; returns the function that
     * removes it again.
     */
    fun observe(listener: IOnChangedScope<T>.(T) -> Unit): () -> Unit

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
