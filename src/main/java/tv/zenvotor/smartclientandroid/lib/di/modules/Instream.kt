/*
 * Builds the Koin module for in-stream ad playback from caller-supplied parameters, registering
 * singletons for the parameters, player wrapper, surface, overlay layout, sequencer, slot delegate
 * and state machine. Interfaces are bound to the same singletons as their concrete types, and the
 * core and observer modules are loaded into the application while this module is built.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import dev.ixbelio.utils.observable.Observable
import org.koin.core.KoinApplication
import org.koin.core.qualifier.qualifier
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.zenvotor.smartclientandroid.lib.instream.InstreamPlayerDelegate
import tv.zenvotor.smartclientandroid.lib.instream.InstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.instream.SequencerVideoPlayerWrapper
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

fun KoinApplication.instreamModule(params: InstreamParams) = module {

    // Fails before any definition is registered when there is no player source.
    if (params.playerDelegate == null && params.playerWrapper == null) {
        throw IllegalArgumentException("One of playerWrapper or playerDelegate has to be defined.")
    }

    single { SxAdUseCase.INSTREAM }
    single { params }
    single { params.config }
    single { params.adSlots }
    // A supplied wrapper wins; otherwise the delegate is wrapped, and the check above keeps the !!
    // from failing.
    single<SxInstreamVideoPlayerWrapper> {
        params.playerWrapper ?: SequencerVideoPlayerWrapper(params.playerDelegate!!, di = get())
    }
    single<SxVideoPlayerWrapper> { get<SxInstreamVideoPlayerWrapper>() }
    single<View> { params.surface }
    // Created on first resolution and added to the overlay then; being a single, it is added only
    // once.
    single<ConstraintLayout> {
        val v = ConstraintLayout(get()).also {
            params.overlay.addView(it)
        }
        v
    }
    single<ViewGroup> { get<ConstraintLayout>() }
    single { SxSequencer(di = get()) }
    single { InstreamPlayerDelegate(get()) }
    single<SxAdSlotDelegate> {
        get<InstreamPlayerDelegate>()
    }
    // The qualifier keeps this sequencer observable apart from any other PlaybackState observable
    // binding.
    single<Observable<PlaybackState>>(qualifier<SxSequencerPlaybackState>()) {
        get<SxSequencer>().playbackStateObservable
    }

    this@instreamModule.modules(coreModule(), observerModule(), observerInstreamModule())

    single { InstreamStateMachine(di = get()) }
}
