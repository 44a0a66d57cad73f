package de.eldelio.ntv.main.video

import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.AppRun
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.cast.RemotePlaybackManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 16: a video opened from a link plays the stream of the content server's article once the
 * pre-roll is over, also on a cast TV (job 31); what the screen does when the video can't be had.
 */
@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startContentServer() = AppRun.startContentServer()
    }

    /**
     * Job 16, then job 31: the reader picks a TV in the cast chooser (a route that a provider on
     * this phone offers), the session that starts on it is handed the video, and the cast buttons
     * pause, play on and stop it there; the live stream is handed over too.
     */
    @Test
    @Config(shadows = [PlayServicesCast.Context::class, PlayServicesCast.Sessions::class, PlayServicesCast.Client::class])
    fun videoLinkPlaysTheArticlesStreamAfterThePrerollAndOnACastTv() {
        val main = AppRun.startMain()
        val intent: Intent = AppRun.open(main, "ntv://video?id=2001")
        assertEquals(VideoPlaybackActivity::class.java.name, intent.component?.className)

        val screen: FragmentActivity = Robolectric.buildActivity(VideoPlaybackActivity::class.java, intent).setup().get()
        val model = ViewModelProvider(screen)[VideoViewModel::class.java]
        // The ad core's page runs no script here: the pre-roll gives up after the core's timeout.
        assertTrue(waitLong { model.state.value == VideoViewModel.State.Playing })

        val played = model.playerController().player.currentMediaItem?.localConfiguration?.uri.toString()
        assertEquals("http://localhost:8765/media/video.mp4", played)
        val texts = AppRun.textsOf(screen.findViewById(R.id.videoframe))
        assertTrue(texts.toString(), texts.containsAll(listOf("Der Tag im Video", "Rückblick")))
        assertFalse(RemotePlaybackManager.getInstance().hasActiveRoute())

        val tv = object : MediaRouteProvider(screen) {
            override fun onCreateRouteController(routeId: String) = object : RouteController() {}
        }
        tv.descriptor = MediaRouteProviderDescriptor.Builder().addRoute(
            MediaRouteDescriptor.Builder("tv", "Fernseher").setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                .addControlFilter(IntentFilter().apply { addCategory(PlayServicesCast.CATEGORY) }).build()
        ).build()
        val router = MediaRouter.getInstance(screen)
        router.addProvider(tv)
        AppRun.idle()
        router.selectRoute(router.routes.first { it.name == "Fernseher" })
        AppRun.idle()
        PlayServicesCast.startSession()
        AppRun.idle()

        assertEquals("http://localhost:8765/media/video.mp4", PlayServicesCast.loaded?.contentId)
        assertEquals("Der Tag im Video", PlayServicesCast.loaded?.metadata?.getString(MediaMetadata.KEY_TITLE))
        assertFalse(model.playerController().player.playWhenReady)
        val video = screen.supportFragmentManager.findFragmentById(R.id.videoframe) as VideoFragment
        assertEquals(View.VISIBLE, video.binding.castControls.visibility)
        video.binding.castPlayPause.performClick()
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, PlayServicesCast.playerState)
        video.binding.castPlayPause.performClick()
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, PlayServicesCast.playerState)
        video.binding.castStop.performClick()
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, PlayServicesCast.playerState)

        // The live stream, opened next, goes to the TV as a live stream when a session starts.
        val live: FragmentActivity = Robolectric.buildActivity(VideoPlaybackActivity::class.java, AppRun.open(main, "ntv://video?id=2005")).setup().get()
        assertTrue(waitLong { ViewModelProvider(live)[VideoViewModel::class.java].state.value == VideoViewModel.State.Playing })
        PlayServicesCast.startSession()
        AppRun.idle()
        assertEquals("Der Sender live", PlayServicesCast.loaded?.metadata?.getString(MediaMetadata.KEY_TITLE))
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, PlayServicesCast.loaded?.streamType)
    }

    /** A live-stream teaser tapped in the video library plays the stream. */
    @Test
    fun liveTeaserInTheVideoLibraryPlays() {
        val main = AppRun.startMain()
        main.exhibit(AppFrameAccess.from(main).rubricProvider.getRubricById("videos"), null)
        AppRun.waitFor { AppRun.find(main.window.decorView, ViewPager::class.java)?.adapter?.count == 3 }
        AppRun.find(main.window.decorView, ViewPager::class.java).currentItem = 2
        var teaser: View? = null
        assertTrue(AppRun.waitFor { AppRun.withText(main.window.decorView, "Der Sender live").also { teaser = it } != null })
        while (!teaser!!.isClickable) teaser = teaser!!.parent as View
        teaser!!.performClick()

        val intent = shadowOf(main).nextStartedActivity
        assertEquals(VideoPlaybackActivity::class.java.name, intent.component?.className)
        val screen: FragmentActivity = Robolectric.buildActivity(VideoPlaybackActivity::class.java, intent).setup().get()
        val model = ViewModelProvider(screen)[VideoViewModel::class.java]
        assertTrue(waitLong { model.state.value == VideoViewModel.State.Playing })
        assertTrue(AppRun.textsOf(screen.findViewById(R.id.videoframe)).contains("Der Sender live"))
    }

    /** A video whose article the server doesn't have shows the error with its retry button. */
    @Test
    fun videoThatDoesNotLoadShowsTheErrorWithRetry() {
        AppRun.startMain()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8765/articles/2999.xml"))
        val screen: FragmentActivity = Robolectric.buildActivity(VideoPlaybackActivity::class.java, intent).setup().get()
        val video = screen.supportFragmentManager.findFragmentById(R.id.videoframe) as VideoFragment

        assertTrue(AppRun.waitFor { video.binding.errorView.visibility == View.VISIBLE })
        assertEquals(View.GONE, video.binding.loadingIndicator.visibility)
        assertTrue(video.binding.errorRetry.hasOnClickListeners())
    }

    /** A video screen opened without a video shows the error, not a spinner that never ends. */
    @Test
    fun videoScreenWithoutAVideoShowsTheError() {
        AppRun.startMain()
        val screen: FragmentActivity = Robolectric.buildActivity(VideoPlaybackActivity::class.java, Intent()).setup().get()
        val video = screen.supportFragmentManager.findFragmentById(R.id.videoframe) as VideoFragment
        AppRun.idle()
        assertEquals(View.VISIBLE, video.binding.errorView.visibility)
        assertEquals(View.GONE, video.binding.loadingIndicator.visibility)
    }

    private fun waitLong(condition: () -> Boolean): Boolean = (1..3).any { AppRun.waitFor { condition() } }
}
