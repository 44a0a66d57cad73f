package videoplayer

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource

/**
 * Owns one ExoPlayer with its track selector and the data source its media is read through.
 */
open class VideoPlayerManager(context: Context) {

    val trackSelector: DefaultTrackSelector = DefaultTrackSelector(context)

    val dataSourceFactory: DataSource.Factory = DefaultDataSource.Factory(context)

    val player: ExoPlayer = ExoPlayer.Builder(context)
        .setTrackSelector(trackSelector)
        .build()

    /**
     * The source for a URL; its type (progressive file or stream) follows from the URL.
     */
    fun buildMediaSource(url: String): MediaSource =
        DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url))

    /**
     * Frees the player; the manager is unusable afterwards.
     */
    open fun release() {
        player.release()
    }
}
