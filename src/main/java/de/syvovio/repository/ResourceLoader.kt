/*
 * Runs a blocking callable on the IO dispatcher and reports its progress into a MutableResource.
 * The resource is set to LOADING on the caller's thread, then receives either the data or the
 * error, and finally IDLE.
 */
package de.syvovio.repository

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import java.util.concurrent.Callable

class ResourceLoader {

    private val ioScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()
    }

    fun <T> load(resourceCallable: Callable<T>, target: MutableResource<T>) {
        target.postLoadingStatus(LoadingStatus.LOADING)
        ioScope.launch {
            try {
                target.postData(resourceCallable.call())
            } catch (e: Exception) {
                e.printStackTrace()
                target.postError(e)
            } finally {
                // IDLE is posted in finally, so it follows both success and failure.
                target.postLoadingStatus(LoadingStatus.IDLE)
            }
        }
    }

    /**
     * The resource is returned right away while loading continues in the background.
     */
    fun <T> load(resourceCallable: Callable<T>): Resource<T> {
        val resource = MutableResource<T>()
        load(resourceCallable, resource)
        return resource
    }
}
