package de.eldelio.ntv.main.video

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job 16: a video opened from a link plays the stream of the content server's article once the
 * pre-roll is over.
 */
@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startContentServer() = AppRun.startContentServer()
    }

    /**
     * A device runs one application; here every test has its own, but the view model factory
     * keeps the first one it saw in a static field.
     */
    @Before
    fun forgetEarlierApplications() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }
            .set(null, null)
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
    }

    private fun waitLong(condition: () -> Boolean): Boolean = (1..3).any { AppRun.waitFor { condition() } }
}
