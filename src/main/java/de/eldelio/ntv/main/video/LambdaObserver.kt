/*
 * Wraps a lambda as an androidx Observer whose equality and hash follow the wrapped function, so
 * two wrappers built around the same lambda count as one observer.
 */
package de.eldelio.ntv.main.video

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class LambdaObserver<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    override fun onChanged(value: T) {
        this.function(value)
    }

    override fun equals(other: Any?): Boolean {
        // Matches any Observer that is also a FunctionAdapter with an equal delegate; anything
        // else, null included, is unequal.
        return if (other is Observer<*> && other is FunctionAdapter) this.functionDelegate == other.functionDelegate
        else false
    }

    override fun hashCode(): Int = this.functionDelegate.hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
