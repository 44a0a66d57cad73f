/*
 * Checks that one update() call on the ad player wrapper posts exactly one event to its observers,
 * with the content position read from the callback only once.
 */
package de.eldelio.ntv.ad

import android.os.Looper
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerEvent

/** How the instream ad player's wrapper reports the content playing beside the ads. */
@RunWith(RobolectricTestRunner::class)
class ZenvoTorPlayerWrapperTest {

    /** One update reads the content once and reports once, though its position moved on. */
    @Test
    fun anUpdateOfPlayingContentReportsOnce() {
        var position = 0L
        val callback = object : ZenvoTorPlayerWrapper.Callback {
            override fun onAdStarted() = Unit
            override fun onContentResumed() = Unit
            override fun onContentPaused() = Unit
            override fun onAdPaused() = Unit
            override fun getContentDuration() = 60_000L
            // Each read advances position by 40, so the event's value shows how often update()
            // read it: one read gives 40, a second would give 80.
            override fun getContentPosition(): Long { position += 40; return position }
        }
        val wrapper = ZenvoTorPlayerWrapper(PlayerView(RuntimeEnvironment.getApplication()), callback)
        wrapper.showContent()
        val events = mutableListOf<SxVideoPlayerEvent>()
        wrapper.eventsObservable.observe { events += it }

        wrapper.update()
        val looper = shadowOf(Looper.getMainLooper())
        var tasks = 0
        // Runs queued main-looper tasks one at a time, capped at 100 so a task that keeps
        // re-posting cannot spin the test forever; tasks ends as the number that ran.
        while (!looper.isIdle && tasks++ < 100) looper.runOneTask()

        assertEquals("reports after $tasks main-thread tasks", 1, events.size)
        assertEquals(40L, events[0].position)
        wrapper.release()
    }
}
