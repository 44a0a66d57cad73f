package de.syvovio.main.newsbites

import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import contentserver.ContentServer
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.AppRun
import de.eldelio.ntv.appframe.NtvApplication
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
