package playback

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource

/**
 * Holds the ExoPlayer of a playback service and builds the media sources it plays (progressive,
 * HLS or DASH, as the URL tells).
 */
class NtvExoPlayerManager(context: Context) {
    private val appContext = context.applicationContext
    private val mediaSourceFactory = DefaultMediaSourceFactory(DefaultDataSource.Factory(appContext))

    val player: ExoPlayer = ExoPlayer.Builder(appContext).setMediaSourceFactory(mediaSourceFactory).build()

    fun createMediaSource(url: String): MediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(url))
}
