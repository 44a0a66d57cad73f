/*
 * Runs onFinally under NonCancellable, so its suspending calls still complete after the caller is
 * cancelled.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

private suspend fun finishAfterTimeout1(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) = withContext(NonCancellable) {

    // The receiver is the passed scope, not this block's own scope.
    onFinally.invoke(scope)
}
