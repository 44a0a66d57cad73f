package de.eldelio.ntv.main.video

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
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

/**
 * Job 16: a video opened from a link plays the stream of the content server's article once the
 * pre-roll is over; what the screen does when the video can't be had.
 */
@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startContentServer() = AppRun.startContentServer()
    }

    @Test
    fun videoLinkPlaysTheArticlesStreamAfterThePreroll() {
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
        // Job 31, as far as it goes without a cast device: no route is taken, the phone plays.
        assertFalse(RemotePlaybackManager.getInstance().hasActiveRoute())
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

    private fun waitLong(condition: () -> Boolean): Boolean = (1..3).any { AppRun.waitFor { condition() } }
}
