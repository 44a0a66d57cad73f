package playback

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.net.HttpURLConnection

/**
 * The HTTP status with which the media server refused the stream, null for any other error.
 */
private fun PlaybackException.httpResponseCode(): Int? =
    generateSequence<Throwable>(this) { it.cause }
        .filterIsInstance<HttpDataSource.InvalidResponseCodeException>()
        .firstOrNull()?.responseCode

/** The stream may not be played here (HTTP 403, e.g. geo-blocked). */
fun PlaybackException.isForbidden(): Boolean = httpResponseCode() == HttpURLConnection.HTTP_FORBIDDEN

/** The stream is gone (HTTP 404). */
fun PlaybackException.isNotAvailable(): Boolean = httpResponseCode() == HttpURLConnection.HTTP_NOT_FOUND

/** The server refuses the stream's (revoked) access token (HTTP 400). */
fun PlaybackException.isDrmRevoked(): Boolean = httpResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST
