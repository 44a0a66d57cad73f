package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.os.Looper
import android.view.ContextThemeWrapper
import de.eldelio.lit.ntv.android.R
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.module.Module
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxEnvironmentVariables

/**
 * What the SDK sends to the ad core's page when an ad is loaded and started.
 */
@RunWith(RobolectricTestRunner::class)
class AdCommandsTest {

    @Test
    fun adSlotValuesWithAQuoteReachThePageAsTheyAre() {
        val page = Page()
        val controller = WebViewController(Di(module { single<IWebViewHolder> { page } }))
        val slot = SxAdSlot(
            adTag = "http://localhost:8765/ads/preroll.xml?title=Rock'n'Roll",
            envVars = SxEnvironmentVariables(pageTitle = "Rock'n'Roll")
        )

        runBlocking { controller.loadAd(slot) }

        val script = page.scripts.single()
        assertTrue(script, script.startsWith("playAdWithURL('http://localhost:8765/ads/preroll.xml?title=Rock\\'n\\'Roll', true, 'null', "))
        assertTrue(script, script.contains("\"pageTitle\":\"Rock\\'n\\'Roll\""))
    }

    @Test
    fun aStartAskedForWhileATagLoadsStartsOnlyThatSlot() {
        val page = Page()
        val controller = WebViewController(Di(module { single<IWebViewHolder> { page } }, module { single { MainCoroutineScope() } }))

        runBlocking {
            controller.loadAd(SxAdSlot("http://localhost:8765/ads/preroll.xml", autoPlay = false))
            controller.startAdSlot()
        }
        controller.onAdTagLoaded(false)
        shadowOf(Looper.getMainLooper()).idle()
        runBlocking { controller.loadAd(SxAdSlot("http://localhost:8765/ads/midroll.xml", autoPlay = false)) }
        controller.onAdTagLoaded(false)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, page.scripts.count { it == "startAdSlot();" })
    }

    /** The ad core's page as far as the commands go: it keeps each script it is given. */
    private class Page : IWebViewHolder {
        val scripts = mutableListOf<String>()
        override fun initialize() = Unit
        override suspend fun evaluateJavaScript(script: String): String? {
            scripts += script
            return null
        }
        override fun release() = Unit
    }

    private class Di(vararg modules: Module) : IKoinDi {
        private val app = koinApplication {
            modules(module {
                single<IKoinDi> { this@Di }
                single<Context> { ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Ntv) }
            })
            modules(modules.toList())
        }
        override fun getKoin() = app.koin
        override val id = 0L
        override var onUnload: () -> Unit = {}
        override val loaded = true
        override fun unloadDi() = app.close()
    }
}
