package dev.ixbelio.utils.coroutines

import dev.ixbelio.utils.time.duration.IDurationEx

/**
 * Wrapper around coroutines withTimeout.
 * If timeout is null, the given block will be executed directly.
 */
suspend inline fun <T> withTimeout(
    timeout: IDurationEx?,
    crossinline block: suspend () -> T,
) = if (timeout != null) {
    // Throws TimeoutCancellationException after timeout.millis; zero or negative fails at once.
    kotlinx.coroutines.withTimeout(timeout.millis) {
        block()
    }
} else block()
