package tv.zenvotor.smartclientandroid.lib.video_player

import android.view.View
import android.view.ViewGroup
import dev.ixbelio.utils.observable.IControllable
import dev.ixbelio.utils.observable.IObservable

/**
 * A video player as the ad SDK drives it: it plays the ad media and reports its state, position
 * and duration; the ad overlay is laid over the surface.
 */
interface SxVideoPlayerWrapper {
    var mediaUrl: String?

    val playbackStateObservable: IObservable<PlaybackState>
    var playbackState: PlaybackState

    val playWhenReadyControllable: IControllable<Boolean>
    var playWhenReady: Boolean

    val positionObservable: IObservable<Long>
    var position: Long

    val durationObservable: IObservable<Long>
    var duration: Long

    val eventsObservable: IObservable<SxVideoPlayerEvent>
    var event: SxVideoPlayerEvent

    val surfaceView: View
    val overlayContainer: ViewGroup

    fun loadAd(url: String)

    /** Moves the playback by offset milliseconds. */
    fun seek(offset: Long)

    fun release()
}
