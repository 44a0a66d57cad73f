package de.syvovio.main.newsbites

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import contentserver.ContentServer
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.AppRun
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.main.audionews.AudioPlaybackService
import de.eldelio.ntv.main.audionews.LocalMediaSessions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The news update from the app's start, on the content server's update with two chapters.
 */
@RunWith(RobolectricTestRunner::class)
class NewsBitesJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startContentServer() = ContentServer.start()
    }

    private var started: ServiceController<AudioPlaybackService>? = null

    /** The service ends with the test, so its player plays into no later test. */
    @After
    fun stopService() {
        started?.destroy()
    }

    /** Android creates the service for the banner's bind (BIND_AUTO_CREATE) and hands it its binder. */
    private fun startService(): AudioPlaybackService {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.buildService(AudioPlaybackService::class.java).create().also { started = it }.get()
        val local = Intent(app, AudioPlaybackService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(local, ComponentName(app, AudioPlaybackService::class.java), service.onBind(local))
        return service
    }

    private fun shown(fragment: Fragment?) = fragment?.view?.visibility == View.VISIBLE

    /**
     * Job 27: on the start page the news update's indicator opens the banner; its play button
     * plays the update, and its expand button opens the full player, which shows the chapters
     * and the transcript of the chapter playing.
     */
    @Test
    @Config(
        qualifiers = "w360dp-h800dp", // a phone's screen: the full player's transcript fits below the banner
        shadows = [LocalMediaSessions.Media::class, LocalMediaSessions.Controller::class, LocalMediaSessions.Controls::class]
    )
    fun bannerPlaysTheUpdateAndExpandsToThePlayerWithChaptersAndTranscript() {
        val main = AppRun.startMain()
        val service = startService()
        // the update chosen in the preferences (see the test below)
        (main.application as NtvApplication).newsBitesRepository.setPreferredDataSourceKey("update")
        val feed = main.supportFragmentManager.findFragmentByTag("rubric")!!
        val indicator = feed.childFragmentManager.findFragmentById(R.id.newsbitesIndicator)!!
        val banner = main.supportFragmentManager.findFragmentById(R.id.newsBitesBanner)!!
        // the start page shows the indicator; a tap on it unfolds the banner
        assertTrue(AppRun.waitFor { shown(indicator) && !shown(banner) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(indicator.requireView().width > 0) // a finger can reach it
        indicator.requireView().performClick()
        assertTrue(AppRun.waitFor { shown(banner) && !shown(indicator) })

        // the banner shows the update once it is loaded; its play button plays it
        assertTrue(AppRun.waitFor { AppRun.withText(banner.requireView(), "Bereit 00:02 Min.") != null })
        banner.requireView().findViewById<View>(R.id.play).performClick()
        assertTrue(AppRun.waitFor { banner.requireView().findViewById<View>(R.id.rowExpand).isShown })
        assertEquals("update", service.getCurrentArticle()?.id)
        // paused, the update stays on its chapter while the screens below draw their frames
        banner.requireView().findViewById<View>(R.id.pause).performClick()
        assertTrue(AppRun.waitFor { banner.requireView().findViewById<View>(R.id.play).isShown })
        banner.requireView().findViewById<View>(R.id.btnExpand).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NewsBitesActivity::class.java.name, intent.component!!.className)

        val player = Robolectric.buildActivity(NewsBitesActivity::class.java, intent).setup().get()
        // the chapter playing, with its transcript
        val chapterTexts = listOf(
            listOf("Bundestag beschließt den Haushalt", "Der Bundestag hat den Haushalt beschlossen."),
            listOf("Spitzenspiel endet unentschieden", "Das Spitzenspiel der Bundesliga endet ohne Sieger.")
        )
        // the screen draws a frame now and then, as the display does
        assertTrue(AppRun.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            AppRun.textsOf(player.window.decorView).let { texts -> chapterTexts.any { texts.containsAll(it) } }
        })
        val chapters = player.findViewById<ViewGroup>(R.id.progressOverlay)
        assertTrue(AppRun.waitFor { chapters.childCount == 2 })
        // the full player offers no button to open itself
        assertFalse(player.findViewById<View>(R.id.btnExpand).isShown)
    }

    /**
     * When the update has played to its end, the full player closes and opens the update's topics
     * (the tab after playback).
     */
    @Test
    @Config(shadows = [LocalMediaSessions.Media::class, LocalMediaSessions.Controller::class, LocalMediaSessions.Controls::class])
    fun theEndOfTheUpdateClosesThePlayerForItsTopics() {
        val main = AppRun.startMain()
        startService()
        val repository = (main.application as NtvApplication).newsBitesRepository
        repository.setPreferredDataSourceKey("update")
        assertTrue(AppRun.waitFor { repository.latestNewsBitesArticleFlow.value != null })
        repository.play()
        assertTrue(AppRun.waitFor { repository.isOccupyingMediaSessionFlow.value })
        val player = Robolectric.buildActivity(NewsBitesActivity::class.java).setup().get()
        AppRun.idle()
        assertFalse(player.isFinishing)

        // the update plays on as the clock goes
        assertTrue(AppRun.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            player.isFinishing
        })
        val next = shadowOf(player).nextStartedActivity
        assertEquals(TopicsAndPreferencesActivity::class.java.name, next.component!!.className)
    }

    /**
     * Job 27: the information page's "Nachrichten Update" entry opens the preferences; choosing
     * the update there shows its topics, one article per chapter.
     */
    @Test
    fun chosenNewsUpdateShowsTheTopicsOfItsChapters() {
        val main = AppRun.startMain()
        val app = main.application as NtvApplication
        // the information page offers the entry only while the configuration names an update
        assertTrue(AppRun.waitFor { app.newsBitesRepository.isAvailable })
        val screen = Robolectric.buildActivity(
            TopicsAndPreferencesActivity::class.java,
            TopicsAndPreferencesActivity.prepareSettingsIntent(main)
        ).setup().get()
        var row: View? = null
        assertTrue(AppRun.waitFor { AppRun.withText(screen.window.decorView, "Die wichtigsten Meldungen in zwei Minuten").also { row = it } != null })
        var clickable = row!!
        while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
        clickable.performClick()

        screen.findViewById<ViewPager2>(R.id.pager).setCurrentItem(0, false)
        val topics = listOf("Bundestag beschließt den Haushalt", "Spitzenspiel endet unentschieden")
        // the screen draws a frame now and then, as the display does
        AppRun.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            AppRun.textsOf(screen.window.decorView).containsAll(topics)
        }
        val texts = AppRun.textsOf(screen.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(topics))
    }
}
