/*
 * A file-private copy of the lambda-to-Observer adapter: equality and hashing come from the
 * wrapped function, so a second wrapper around the same lambda is treated as the same observer.
 */
package de.eldelio.ntv.main.video

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class LambdaObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        this.function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // The other side need not be this class; being an Observer and a FunctionAdapter with an
        // equal delegate is enough.
        return if ((other is Observer<*>) && (other is FunctionAdapter)) {
            this.functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode() = this.functionDelegate.hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
