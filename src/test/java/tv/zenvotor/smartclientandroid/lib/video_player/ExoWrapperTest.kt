/*
 * Checks that one ExoWrapper.update of a playing player reports exactly once, using an ExoPlayer
 * made as a dynamic proxy that gives fixed answers to four getters and defaults to everything
 * else. The position grows on each read, so the reported position shows how many reads there were.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import android.os.Looper
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** How the ad player's wrapper reports a playing player. */
@RunWith(RobolectricTestRunner::class)
class ExoWrapperTest {

    /** One update reads the player once and reports once, though the position moved on. */
    @Test
    fun anUpdateOfAPlayingPlayerReportsOnce() {
        // Each getCurrentPosition call adds 40: a first read gives 40, a second 80.
        var position = 0L
        val exo = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExoPlayer::class.java)) { _, method, _ ->
            when (method.name) {
                "getCurrentPosition" -> { position += 40; position }
                "getDuration" -> 60_000L
                "getPlayWhenReady" -> true
                "getPlaybackState" -> Player.STATE_READY
                else -> when (method.returnType) {
                    // A proxy method with a primitive return type throws if the handler returns
                    // null, so those methods get false or zero instead.
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    else -> null
                }
            }
        } as ExoPlayer
        val holder = object : IExoVideoLoader {
            override val playerView = PlayerView(RuntimeEnvironment.getApplication())
            override val player = exo
            override fun loadMedia(mediaUrl: String, initPosition: Long?, initWindowIndex: Int?, autoPlay: Boolean, disableSeeking: Boolean) = Unit
        }
        val wrapper = ExoWrapper(holder, holder)
        val events = mutableListOf<SxVideoPlayerEvent>()
        wrapper.eventsObservable.observe { events += it }

        wrapper.update()
        val looper = shadowOf(Looper.getMainLooper())
        var tasks = 0
        // Runs at most 100 tasks, so a wrapper that keeps queuing work can't hang the test; the
        // count goes into the failure message.
        while (!looper.isIdle && tasks++ < 100) looper.runOneTask()

        assertEquals("reports after $tasks main-thread tasks", 1, events.size)
        assertEquals(PlaybackState.PLAYING, events[0].playbackState)
        // 40 means the position was read once.
        assertEquals(40L, events[0].position)
    }
}
