package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.webkit.JavascriptInterface

/**
 * Called from WebView JavaScript on a background thread, not the main thread. Position and
 * duration are in seconds, while onSeek takes milliseconds.
 */
interface SmartCoreJsInterface {
    /**
     * Get current playback position (in seconds)
     *
     * @return   the current playback position in seconds
     */
    @JavascriptInterface
    fun onGetCurrentMediaPosition(): Float

    /**
     * Get current media duration (in seconds)
     *
     * @return   the current media duration in seconds
     */
    @JavascriptInterface
    fun onGetCurrentMediaDuration(): Float

    /**
     * Plays the media
     */
    @JavascriptInterface
    fun onPlay()

    /**
     * Pauses the media
     */
    @JavascriptInterface
    fun onPause()

    /**
     * Skips playback position to value specified (in milliseconds)
     *
     * @param    value  the new media playback position, in milliseconds
     */
    @JavascriptInterface
    fun onSeek(value: Long)

    /**
     * Gets mute state of media player (NOTE: not the app volume/mute state, only media playback!)
     *
     * @return                  whether the media player is muted, regardless of the app's volume/mute settings
     */
    @JavascriptInterface
    fun onIsMuted(): Boolean

    /**
     * Gets playback state
     *
     * @return               whether the media is being played or paused
     */
    @JavascriptInterface
    fun onIsPaused(): Boolean

    /**
     * Returns the volume of media player
     */
    @JavascriptInterface
    fun onGetVolume(): Float

    /**
     * Sets the volume of media player
     */
    @JavascriptInterface
    fun onSetVolume(volume: Float)

    /**
     * Mutes/Unmutes audio
     */
    @JavascriptInterface
    fun onSetMute(mute: Boolean)

    /**
     * Set a media URL & its playback settings
     *
     * @param    mediaUrl           the url pointing to the media resource
     * @param    startMutted        the playback muted state at media load state
     * @param    startPlaying       the playback state at media load time (playing or paused)
     */
    @JavascriptInterface
    fun onLoadMedia(mediaUrl: String, startMutted: Boolean, startPlaying: Boolean)

    /**
     * Notifies wrapper that SDK has finished loading ad tags and needs to perform some immediate actions
     */
    @JavascriptInterface
    fun onAdTagLoaded(wasStartAdCalled: Boolean)

    /**
     * Takes the failed URL and the MIME type that was expected from it.
     */
    @JavascriptInterface
    fun onRequestUrlFailed(url: String, expectedMimeType: String)

    /**
     * Fired for media overlay message/events
     */
    @JavascriptInterface
    fun onEventCallback(event: String)

    /**
     * Nullable, so JavaScript callers must handle a missing value.
     */
    @JavascriptInterface
    fun getError(): String?

    @JavascriptInterface
    fun onCoreRequestedUrl(url: String)
}
