/*
 * Hands the captured throwable and scope to the owner's onCatch callback each time run is called.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal class CatchHandler(
    private val throwable: Throwable,
    private val scope: CoroutineScope,
    private val owner: ExecuteExInlined
){

    suspend fun run() {
        owner.onCatch.invoke(scope, throwable)
    }

}
