/*
 * Runs the owner's onFinally callback with the stored scope whenever run is called.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal class CancelFinally(
    private val scope: CoroutineScope,
    private val owner: ExecuteExInlined
){

    suspend fun run() {
        owner.onFinally.invoke(scope)
    }

}
