/*
 * Runs a suspending block immediately, passing the calling scope as its receiver.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.executeExInternalFinally(onFinally: suspend CoroutineScope.() -> Unit) {
    onFinally(this)
}
