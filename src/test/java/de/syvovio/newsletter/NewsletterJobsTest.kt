package de.syvovio.newsletter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.AppRun
import de.eldelio.ntv.appframe.AppFrameAccess
import de.syvovio.pur.dpv.AuthStateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 65: the newsletter rubric lists the newsletters that the content server holds, each with the
 * button that subscribes it.
 */
@RunWith(RobolectricTestRunner::class)
class NewsletterJobsTest {

    @Test
    fun theNewslettersAreListed() {
        val main = AppRun.startMain()
        main.exhibit(AppFrameAccess.from(main).rubricProvider.getRubricById("newsletter"), null)
        AppRun.waitFor { "Der Morgen" in AppRun.textsOf(main.window.decorView) }

        val recycler = main.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(2, recycler.adapter!!.itemCount)
        // each row: its name, its description and the word of its button, one below the other
        val row = recycler.getChildAt(0) as ViewGroup
        assertEquals(listOf("Der Morgen", "Die wichtigsten Nachrichten zum Frühstück, jeden Werktag.", "Abonnieren"), AppRun.textsOf(row))
        assertTrue(AppRun.stacked(*(0 until row.childCount).map { row.getChildAt(it) }.toTypedArray()))
    }

    /** A reader who is logged out is offered to log in on the newsletter page; the button starts it. */
    @Test
    fun aLoggedOutReaderIsOfferedTheLogin() {
        val main = AppRun.startMain()
        main.exhibit(AppFrameAccess.from(main).rubricProvider.getRubricById("newsletter"), null)
        AppRun.waitFor { "Der Morgen" in AppRun.textsOf(main.window.decorView) }

        val login = AppRun.button(main.window.decorView, "Einloggen")
        assertTrue("the login box shows", login != null && login.isShown)
        login!!.performClick()
        assertTrue("the login started", AuthStateManager.getInstance(AppFrameAccess.from(main)).isInLogin)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startContentServer() = AppRun.startContentServer()
    }
}
