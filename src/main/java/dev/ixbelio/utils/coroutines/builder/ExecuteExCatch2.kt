package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Pairs one caught throwable with outer so onCatch can later receive it.
 */
private class ExecuteExCatch2(
    private val throwable: Throwable,
    private val scope: CoroutineScope,
    private val outer: dev.ixbelio.utils.coroutines.builder.ExecuteExInternalBlock,
) {

    // onCatch gets the scope this block runs in, not the captured one
    suspend fun CoroutineScope.run() {
        outer.onCatch(this, throwable)
    }
}
