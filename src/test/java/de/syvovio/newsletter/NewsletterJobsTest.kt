package de.syvovio.newsletter

import androidx.recyclerview.widget.RecyclerView
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.AppRun
import de.eldelio.ntv.appframe.AppFrameAccess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 65: the newsletter rubric lists the newsletters that the content server holds.
 */
@RunWith(RobolectricTestRunner::class)
class NewsletterJobsTest {

    @Test
    fun theNewslettersAreListed() {
        val main = AppRun.startMain()
        main.exhibit(AppFrameAccess.from(main).rubricProvider.getRubricById("newsletter"), null)
        AppRun.waitFor { "Der Morgen" in AppRun.textsOf(main.window.decorView) }

        val texts = AppRun.textsOf(main.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Der Morgen", "Die wichtigsten Nachrichten zum Frühstück, jeden Werktag.")))
        assertEquals(2, main.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startContentServer() = AppRun.startContentServer()
    }
}
