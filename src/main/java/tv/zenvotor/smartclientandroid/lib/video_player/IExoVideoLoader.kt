/*
 * Loads a URL into a held ExoPlayer as a progressive media source and configures the view.
 * ExoVideoLoader builds one data source factory at construction, using a user agent taken from the
 * view's video surface. Each loadMedia call then builds a media source from that factory, prepares
 * the player and optionally seeks. It finishes by setting autoplay and toggling the on-screen
 * controller.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import dev.ixbelio.utils.log.Log

import tv.zenvotor.smartclientandroid.lib.utils.Constants


interface IExoVideoLoader : IExoHolder {

    /**
     * Configure the player-view
     */
    @Suppress("NAME_SHADOWING")
    fun loadMedia(
        mediaUrl: String,
        initPosition: Long? = null,
        initWindowIndex: Int? = null,
        autoPlay: Boolean = true,
        disableSeeking: Boolean = true
    )

    class ExoVideoLoader(
        playerHolder: IExoHolder
    ) : IExoVideoLoader, IExoHolder by playerHolder {

        private val dataSourceFactory: DataSource.Factory

        // The user agent is read once here, so later changes to the surface tag show only in the
        // log, not in requests. It falls back to Constants.USER_AGENT when the surface is null or
        // its tag is not a string.
        init {
            val context = playerHolder.playerView.context
            val userAgent = playerView.videoSurfaceView?.userAgent ?: Constants.USER_AGENT
            dataSourceFactory = createDataSourceFactory(context, userAgent)
        }

        /**
         * Configure the player-view
         */
        @Suppress("NAME_SHADOWING")
        override fun loadMedia(
            mediaUrl: String,
            initPosition: Long?,
            initWindowIndex: Int?,
            autoPlay: Boolean,
            disableSeeking: Boolean
        ) {
            Log.i(
                "videoUri=$mediaUrl; " +
                        "disableSeeking=$disableSeeking; " +
                        "initPosition=$initPosition; initWindowIndex=$initWindowIndex; " +
                        "userAgent=${playerView.videoSurfaceView?.userAgent}; " +
                        "player#=${player.hashCode()}"
            )
            val mediaSource = ProgressiveMediaSource.Factory(
                dataSourceFactory
            ).createMediaSource(MediaItem.fromUri(Uri.parse(mediaUrl)))
            // The position is reset only when no start position is given; otherwise the seek below
            // places playback.
            player.setMediaSource(mediaSource, initPosition == null)
            player.prepare()
            if (initPosition != null) {
                val window = initPosition
                val index = initWindowIndex
                // With an index, the seek targets that media item; without one, it seeks within
                // the current item.
                if (index != null) {
                    player.seekTo(index, window)
                } else {
                    player.seekTo(window)
                }
            }
            player.setPlayWhenReady(autoPlay)
            // The controller is shown only when seeking is allowed.
            playerView.useController = !disableSeeking
        }

        companion object {

            private fun createDataSourceFactory(context: Context, userAgent: String) =
                DefaultDataSourceFactory(
                    context, userAgent, DefaultBandwidthMeter.Builder(context).build()
                )
        }
    }
}
