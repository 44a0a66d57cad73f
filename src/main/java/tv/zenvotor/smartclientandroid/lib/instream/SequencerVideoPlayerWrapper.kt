package tv.zenvotor.smartclientandroid.lib.instream

import android.view.View
import android.view.ViewGroup
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.observable.Controllable
import org.koin.core.inject
import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.utils.Constants
import dev.ixbelio.utils.misc.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.oneOf
import tv.zenvotor.smartclientandroid.lib.video_player.AbsVideoPlayerWrapper
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper

internal class SequencerVideoPlayerWrapper(
    private val delegate: SxInstreamPlayerDelegate,
    di: IKoinDi
) : AbsVideoPlayerWrapper(),
    IKoinDi by di, SxInstreamVideoPlayerWrapper {

    override val surfaceView: View by inject()

    override val overlayContainer: ViewGroup by inject()

    private val scope: MainCoroutineScope by inject()

    private val sequencer: SxSequencer by inject()

    init {
        // Periodically syncs playback state, position and duration from the sequencer and the delegate.
        scope.launchEx(interval = Constants.TIME_UPDATE_INTERVAL) {
            playbackState = sequencer.playbackState
            // PLAYING, BUFFERING and ENDED count as wanting playback; any other sequencer state
            // reports playWhenReady as false.
            playWhenReady = playbackState.oneOf(PlaybackState.PLAYING, PlaybackState.BUFFERING, PlaybackState.ENDED)
            // An unknown position is reported as 0 and an unknown duration as -1, so the duration
            // can be told apart from a real length.
            position = delegate.currentVideoPosition ?: 0L
            duration = delegate.currentVideoDuration ?: -1L
        }
    }

    /**
     * Starts as false. Each change is passed to the delegate on the main scope, then update() runs
     * after the delegate call returns.
     */
    override val playWhenReadyControllable: Controllable<Boolean> = Controllable(false) { active ->
        scope.launchEx {
            delegate.setPlaybackActive(active)
            update()
        }
    }

    override var playWhenReady: Boolean by playWhenReadyControllable

    /**
     * Returns at once; the ad is shown later on the main scope.
     */
    override fun loadAd(url: String) {
        scope.launchEx {
            delegate.showAd(url)
        }.asUnit()
    }

    override suspend fun loadContent() {
        delegate.showContent()
    }

    override suspend fun onContentVideoSought(
        remainingAdSlots: List<SxSequencerAdSlot>,
        removedAdSlots: List<SxSequencerAdSlot>
    ): List<SxSequencerAdSlot> = delegate.onContentVideoSought(remainingAdSlots, removedAdSlots)

    override fun release() {
    }

    /**
     * Returns before the delegate has seeked.
     */
    override fun seek(offset: Long) {
        scope.launchEx {
            delegate.seek(offset)
        }.asUnit()
    }

    override suspend fun sequenceFinished() {
        delegate.sequenceFinished()
    }
}
