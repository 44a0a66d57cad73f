package dev.ixbelio.utils.delegates

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that calls [onChanged] and then [onAfterChange] after the property got a
 * different value; setting the same value again calls nothing. The listeners run after the value
 * is stored, so they read the new value from the property too.
 */
open class OnChanged<T>(
    defaultValue: T,
    private val storeRecentValues: Boolean = false,
    private val notifyOnChangedValueOnly: Boolean = true,
    private val onAfterChange: ((T) -> Unit)? = null,
    private val onChanged: IOnChangedScope<T>.(T) -> Unit = {}
) : ReadWriteProperty<Any?, T> {

    var value: T = defaultValue
        private set

    private val recentValues = ArrayList<T?>()

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = set(value)

    fun set(newValue: T) {
        val previous = value
        if (notifyOnChangedValueOnly && previous == newValue) return
        value = newValue
        if (storeRecentValues) recentValues.add(previous)
        val scope = OnChangedScope(newValue, previous, if (storeRecentValues) recentValues.toList() else listOf(previous))
        scope.onChanged(newValue)
        onAfterChange?.invoke(newValue)
    }
}

/**
 * Like [OnChanged], but every assignment calls the listener, also one of the same value.
 */
class OnChanged2<T>(
    defaultValue: T,
    storeRecentValues: Boolean = false,
    onAfterChange: ((T) -> Unit)? = null,
    onChanged: IOnChangedScope<T>.(T) -> Unit = {}
) : OnChanged<T>(defaultValue, storeRecentValues, false, onAfterChange, onChanged)
