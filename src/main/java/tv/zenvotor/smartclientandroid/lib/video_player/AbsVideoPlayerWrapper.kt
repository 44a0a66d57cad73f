/*
 * Keeps a player's media URL, playback state, play-when-ready flag, position and duration in
 * holder-backed properties and mirrors them into one event value. Each holder except the events
 * one is given a callback that calls update(). update() builds a fresh SxVideoPlayerEvent from the
 * current values and assigns it to event. Subclasses can override update() to add their own work.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import dev.ixbelio.utils.delegates.OnChanged
import dev.ixbelio.utils.observable.Controllable
import dev.ixbelio.utils.observable.Observable

abstract class AbsVideoPlayerWrapper : SxVideoPlayerWrapper {

    /**
     * Read by the veto lambda handed to playWhenReadyControllable.
     */
    var playWhenReadyVeto = false

    override var mediaUrl: String? by OnChanged<String?>(null) {
        update()
    }

    override val playbackStateObservable = Observable<PlaybackState>(
        value = PlaybackState.IDLE
    ) {
        update()
    }

    override var playbackState by playbackStateObservable

    override val playWhenReadyControllable = Controllable<Boolean>(
        value = false,
        veto = { playWhenReadyVeto }
    ) {
        update()
    }

    override var playWhenReady by playWhenReadyControllable

    override val positionObservable = Observable(value = 0L) {
        update()
    }

    override var position: Long by positionObservable

    override val durationObservable = Observable(value = -1L) {
        update()
    }

    override var duration: Long by durationObservable

    /**
     * Given no callback, so assigning event inside update() does not call update() again.
     */
    override val eventsObservable = Observable(
        value = SxVideoPlayerEvent()
    )

    override var event: SxVideoPlayerEvent by eventsObservable

    open fun update() {
        event = SxVideoPlayerEvent(
            playbackState = playbackState,
            position = position,
            duration = duration,
            mediaUrl = mediaUrl
        )
    }

    override fun loadAd(url: String) {
        this.mediaUrl = url
    }
}
