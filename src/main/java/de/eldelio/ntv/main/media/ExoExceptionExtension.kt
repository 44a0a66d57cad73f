/*
 * Extension checks on ExoPlaybackException, each handing the exception to the matching PlayerError
 * test so callers can ask about the error inline.
 */
package de.eldelio.ntv.main.media

import com.google.android.exoplayer2.ExoPlaybackException

fun ExoPlaybackException.isBehindLiveWindowException() = PlayerError.isBehindLiveWindow(this)

fun ExoPlaybackException.isAccessDeniedException() = PlayerError.isAccesDenied(this)

fun ExoPlaybackException.isNotFoundException() = PlayerError.isNotFound(this)
