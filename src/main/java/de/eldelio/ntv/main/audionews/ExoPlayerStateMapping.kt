/*
 * Turns an ExoPlayer state and its playWhenReady flag into a media session playback state.
 */
package de.eldelio.ntv.main.audionews

import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.Player

fun playbackState(playWhenReady: Boolean, state: Int): Int = when (state) {
    Player.STATE_IDLE -> PlaybackStateCompat.STATE_NONE
    Player.STATE_BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
    // A ready player counts as playing only when it wants to play; otherwise it is paused.
    Player.STATE_READY -> if (playWhenReady) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
    Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
    else -> PlaybackStateCompat.STATE_NONE
}
