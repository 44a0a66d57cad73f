package de.eldelio.ntv.cast;

/**
 * The state of playback on the remote device; UNKNOWN while nothing is known about it.
 */
public enum RemotePlaybackStatus {
    UNKNOWN,
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED,
    COMPLETE
}
