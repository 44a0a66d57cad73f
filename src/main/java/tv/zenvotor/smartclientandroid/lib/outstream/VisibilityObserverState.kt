package tv.zenvotor.smartclientandroid.lib.outstream

/**
 * Whether the ad view is on screen; INACTIVE while nobody watches it.
 */
enum class VisibilityObserverState {
    INACTIVE,
    VISIBLE,
    INVISIBLE,
}
