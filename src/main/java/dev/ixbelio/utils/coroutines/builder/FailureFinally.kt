/*
 * Invokes the owner's onFinally callback with the stored scope, the same call CancelFinally's run
 * makes.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal class FailureFinally(
    private val scope: CoroutineScope,
    private val owner: ExecuteExInlined
){

    suspend fun run() {
        owner.onFinally.invoke(scope)
    }

}
