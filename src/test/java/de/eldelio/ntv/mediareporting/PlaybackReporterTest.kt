package de.eldelio.ntv.mediareporting

import de.eldelio.ntv.AppRun
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.VideoArticle
import java.util.concurrent.ConcurrentHashMap
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The heartbeat reporter of a played stream. */
@RunWith(RobolectricTestRunner::class)
class PlaybackReporterTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startContentServer() = AppRun.startContentServer()
    }

    /** A reporter stopped at the end of its stream leaves none of its threads running. */
    @Test
    fun aStoppedReporterLeavesNoThreadsBehind() {
        // The start loads the configuration, which holds the heartbeat's address and interval.
        AppRun.startMain()
        val test = Thread.currentThread()
        val workers = ConcurrentHashMap.newKeySet<Thread>()
        val article = VideoArticle().apply { id = "2001" }
        val reporter = PlaybackReporter(RuntimeEnvironment.getApplication() as NtvApplication, article,
            "http://localhost:8765/media/video.mp4", PlaybackReporter.StartType.NORMAL) {
            // The playhead report asks for the position on the reporter's own threads.
            Thread.currentThread().takeIf { it != test }?.let { workers += it }
            5000L
        }

        reporter.startReporting(60_000L, 0L)
        assertTrue(AppRun.waitFor { workers.isNotEmpty() })
        reporter.stopReporting()

        assertTrue(AppRun.waitFor { workers.none { it.isAlive } })
    }
}
