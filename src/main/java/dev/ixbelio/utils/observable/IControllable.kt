package dev.ixbelio.utils.observable

/**
 * An observable value whose changes are carried out by controllers.
 */
interface IControllable<T> : IObservable<T> {

    /**
     * Adds [controller], called with each new value to put it into effect; returns the function
     * that removes it again.
     */
    fun control(controller: (T) -> Unit): () -> Unit
}
