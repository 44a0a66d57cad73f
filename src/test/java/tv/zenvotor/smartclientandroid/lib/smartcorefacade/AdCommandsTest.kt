/*
 * Drives the ad commands against fakes in a Robolectric run: a Page records every script the
 * WebViewController evaluates, and a RepeatCounter stands in for the ad slot behind the overlay's
 * buttons. Each test builds its own Koin application through Di, which always binds itself as
 * IKoinDi and a Context themed with Theme_Ntv ahead of the test's own modules. Tests that bind the
 * main coroutine scope idle the main looper after each step, so work queued there has run before
 * the next step or assertion.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.os.Looper
import android.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import de.eldelio.lit.ntv.android.R
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.observable.Observable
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
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxEnvironmentVariables
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

/**
 * What the SDK sends to the ad core's page when an ad is loaded and started, and what the overlay's
 * buttons ask of the ad slot.
 */
@RunWith(RobolectricTestRunner::class)
class AdCommandsTest {

    @Test
    fun adSlotValuesWithAQuoteReachThePageAsTheyAre() {
        val page = Page()
        // Only the page is bound, so this load gets by without the main coroutine scope that the
        // other tests add.
        val controller = WebViewController(Di(module { single<IWebViewHolder> { page } }))
        val slot = SxAdSlot(
            adTag = "http://localhost:8765/ads/preroll.xml?title=Rock'n'Roll",
            envVars = SxEnvironmentVariables(pageTitle = "Rock'n'Roll")
        )

        runBlocking { controller.loadAd(slot) }

        // single() also fails the test if the load sent more or fewer than one script.
        val script = page.scripts.single()
        // Inside the single-quoted JavaScript string each apostrophe must come out escaped:
        // title=Rock'n'Roll becomes title=Rock\'n\'Roll, while the rest of the URL passes
        // unchanged.
        assertTrue(script, script.startsWith("playAdWithURL('http://localhost:8765/ads/preroll.xml?title=Rock\\'n\\'Roll', true, 'null', "))
        // The environment variables go in as JSON inside the same script, so the page title shows
        // JSON's double quotes around the escaped apostrophes.
        assertTrue(script, script.contains("\"pageTitle\":\"Rock\\'n\\'Roll\""))
    }

    @Test
    fun aStartAskedForWhileATagLoadsStartsOnlyThatSlot() {
        val page = Page()
        val controller = WebViewController(Di(module { single<IWebViewHolder> { page } }, module { single { MainCoroutineScope() } }))

        runBlocking {
            controller.loadAd(SxAdSlot("http://localhost:8765/ads/preroll.xml", autoPlay = false))
            // The start is asked for before onAdTagLoaded reports the first tag, while that tag is
            // still loading.
            controller.startAdSlot()
        }
        controller.onAdTagLoaded(false)
        shadowOf(Looper.getMainLooper()).idle()
        // A second slot, also without autoPlay and with no start asked for, goes through the same
        // load and report.
        runBlocking { controller.loadAd(SxAdSlot("http://localhost:8765/ads/midroll.xml", autoPlay = false)) }
        controller.onAdTagLoaded(false)
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one start: the one asked for the first slot must not be sent again or carried
        // over when the second slot's tag loads.
        assertEquals(1, page.scripts.count { it == "startAdSlot();" })
    }

    @Test
    fun theRepeatButtonReplaysTheAd() {
        val muteToggle = object : IMuteToggle {
            override val muteObservable = Observable(false)
            // Reads and writes of mute go through muteObservable.
            override var mute by muteObservable
        }
        val di = Di(module {
            // The title's style, a text appearance, doesn't take as a theme: the title goes without.
            single { SxConfiguration.OUTSTREAM.copy(titleStyle = 0, showPlaybackProgress = false) }
            single { MainCoroutineScope() }
            single<IMuteToggle> { muteToggle }
            // Bound under the base type so the overlay's buttons reach this counter, and the
            // assertion fetches the same single back.
            single<SxAdSlotDelegate> { RepeatCounter(get()) }
            // factory builds a fresh ConstraintLayout on every request, on the themed Context from
            // Di.
            factory { ConstraintLayout(get()) }
        })
        val overlay = SxAdOverlayContainer(di)
        overlay.repeatButtonVisible = true
        shadowOf(Looper.getMainLooper()).idle()

        // The test takes the root's last child to be the repeat button, so a view added after it
        // would be clicked instead.
        overlay.root.getChildAt(overlay.root.childCount - 1).performClick()

        assertEquals(1, (di.getKoin().get<SxAdSlotDelegate>() as RepeatCounter).repeats)
    }

    /** The ad core's page as far as the commands go: it keeps each script it is given. */
    private class Page : IWebViewHolder {
        val scripts = mutableListOf<String>()
        override fun initialize() = Unit
        override suspend fun evaluateJavaScript(script: String): String? {
            // Every script gets null as its result; the tests look only at what was sent.
            scripts += script
            return null
        }
        override fun release() = Unit
    }

    /** An ad slot that counts the replays asked of it. */
    private class RepeatCounter(di: IKoinDi) : SxAdSlotDelegate(di) {
        var repeats = 0
        /**
         * Any read of the player wrapper throws, so an overlay step that touches the player fails
         * the test.
         */
        override val playerWrapper: SxVideoPlayerWrapper get() = throw UnsupportedOperationException()
        override suspend fun seek(offset: Long) = Unit
        override fun repeatAd() {
            repeats++
        }
    }

    private class Di(vararg modules: Module) : IKoinDi {
        private val app = koinApplication {
            modules(module {
                // Binds this Di as IKoinDi, so classes built from the graph, such as RepeatCounter
                // through get(), receive this same object.
                single<IKoinDi> { this@Di }
                // Wraps the Robolectric application in the app theme, so views built from this
                // Context resolve its attributes.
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
