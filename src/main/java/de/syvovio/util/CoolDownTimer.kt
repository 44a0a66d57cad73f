package de.syvovio.util

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration

class CoolDownTimer(timeout: Duration) {

    /**
     * Starts below any clock reading, so the first acquire succeeds.
     */
    private val nextCoolDown = AtomicLong(Long.MIN_VALUE)
    val timeoutMillis = timeout.inWholeMilliseconds

    fun acquire(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Moves the cool-down mark forward only once the previous one has expired
        val previous = nextCoolDown.getAndUpdate { previous ->
            if (previous < now) now + timeoutMillis else previous
        }
        // Only the caller whose update replaced an expired mark gets true.
        return previous < now
    }
}
