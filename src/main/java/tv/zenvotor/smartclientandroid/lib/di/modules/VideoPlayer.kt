/*
 * Builds a Koin module around a supplied PlayerView that registers the view, its video surface, a
 * layout placed in its ad overlay, one player and the wrappers over it, each as a lazily created
 * singleton.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.koin.core.module.Module
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.R
import tv.zenvotor.smartclientandroid.lib.video_player.ExoHolder
import tv.zenvotor.smartclientandroid.lib.video_player.ExoWrapper
import tv.zenvotor.smartclientandroid.lib.video_player.IExoHolder
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

fun videoPlayerModule(playerView: PlayerView): Module = module {
    single { playerView }
    single { get<PlayerView>().videoSurfaceView }
    // Because this is a single, the layout is built and attached to the overlay only once, on
    // first request.
    single {
        // create constraint layout inside the ad overlay
        val overlayLayout: FrameLayout = get<PlayerView>().findViewById(R.id.exo_ad_overlay)
        ConstraintLayout(get()).also { overlayLayout.addView(it) }
    }

    // Requests for a ViewGroup get that same overlay layout.
    single<ViewGroup> { get<ConstraintLayout>() }
    single { SimpleExoPlayer.Builder(get()).build() }
    // ExoPlayer and SimpleExoPlayer lookups share one player instance.
    single<ExoPlayer> { get<SimpleExoPlayer>() }
    single<IExoHolder> { ExoHolder(get(), get()) }
    single { ExoWrapper(get()) }
    // ExoWrapper and SxVideoPlayerWrapper lookups return the same wrapper.
    single<SxVideoPlayerWrapper> { get<ExoWrapper>() }
}
