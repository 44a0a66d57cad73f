package playback

/**
 * The app frame's name for the cast route manager, which lives in de.eldelio.ntv.cast.
 */
typealias RemotePlaybackManager = de.eldelio.ntv.cast.RemotePlaybackManager
