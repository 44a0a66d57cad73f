package dev.ixbelio.utils.observable

import dev.ixbelio.utils.delegates.IOnChangedScope
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An [Observable] whose new values are passed to the controllers, which put them into effect.
 * While [veto] answers true, assignments are ignored.
 */
open class Controllable<T>(
    value: T,
    private val veto: () -> Boolean = { false },
    onChanged: IOnChangedScope<T>.(T) -> Unit = {}
) : Observable<T>(value, onChanged = onChanged), IControllable<T> {

    private val controllers = CopyOnWriteArrayList<(T) -> Unit>()

    override var value: T
        get() = super.value
        set(newValue) {
            if (veto()) return
            val changed = super.value != newValue
            super.value = newValue
            if (changed) controllers.forEach { it(newValue) }
        }

    override fun control(controller: (T) -> Unit): () -> Unit {
        controllers.add(controller)
        return { controllers.remove(controller) }
    }
}
