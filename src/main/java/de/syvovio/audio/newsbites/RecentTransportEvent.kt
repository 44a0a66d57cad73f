package de.syvovio.audio.newsbites

import android.os.SystemClock

/**
 * The player's position as last reported, with the speed it moves at (0 while not playing), so the
 * position can be projected to any later moment without asking the player again.
 */
class RecentTransportEvent(
    val reportedAtMediaMillis: Long = 0L,
    val mediaDurationMillis: Long? = null,
    val playbackSpeed: Float = 0f,
    private val reportedAtElapsedRealtime: Long = SystemClock.elapsedRealtime(),
) {
    val isPlaying: Boolean
        get() = playbackSpeed > 0f

    val duration: Long?
        get() = mediaDurationMillis

    /**
     * The position now: the reported one plus the time passed since at the playback speed, never
     * past the end.
     */
    val liveTimecode: Long
        get() {
            val projected = reportedAtMediaMillis +
                ((SystemClock.elapsedRealtime() - reportedAtElapsedRealtime) * playbackSpeed).toLong()
            return mediaDurationMillis?.let { projected.coerceAtMost(it) } ?: projected
        }
}
