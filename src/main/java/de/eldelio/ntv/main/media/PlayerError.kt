package de.eldelio.ntv.main.media

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.upstream.HttpDataSource

/**
 * Tells player errors apart by their cause.
 */
object PlayerError {

    @JvmStatic
    fun isBehindLiveWindow(error: PlaybackException): Boolean =
        error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW

    @JvmStatic
    fun isConnectionError(error: PlaybackException): Boolean =
        error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
            error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT

    @JvmStatic
    fun isAccesDenied(error: PlaybackException): Boolean = responseCode(error).let { it == 401 || it == 403 }

    @JvmStatic
    fun isNotFound(error: PlaybackException): Boolean = responseCode(error) == 404

    /**
     * The HTTP status of the request that failed, or -1 when the error came from elsewhere.
     */
    private fun responseCode(error: PlaybackException): Int =
        generateSequence<Throwable>(error) { it.cause }
            .filterIsInstance<HttpDataSource.InvalidResponseCodeException>()
            .firstOrNull()?.responseCode ?: -1
}
