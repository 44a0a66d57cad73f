/*
 * Calls the owner's onFinally with the stored scope, and run returns whatever that callback
 * returns.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal class SuccessFinally(
    private val scope: CoroutineScope,
    private val owner: ExecuteExInlined
){
    suspend fun run() = owner.onFinally.invoke(scope)
}
