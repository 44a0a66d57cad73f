/*
 * Keeps a single Application reference for the library and lets code run listeners as soon as it
 * becomes available.
 */
package tv.zenvotor.smartclientcore.utils

import android.app.Application
import java.util.concurrent.ConcurrentLinkedQueue

object ApplicationProvider {
    internal val applicationListeners = ConcurrentLinkedQueue<(Application) -> Unit>()

    @JvmStatic
    val application
        get() = _appliation

    @JvmStatic
    fun listen(listener: (Application) -> Unit) {
        // Runs the listener at once if the application is set; otherwise queues it.
        _appliation?.also(listener) ?: applicationListeners.add(listener)
    }
}
