package dev.ixbelio.utils.time

import dev.ixbelio.utils.time.duration.IDurationEx

/**
 * Suspends for this span without blocking the thread, see [delay].
 */
suspend fun IDurationEx.delay() = delay(this)
