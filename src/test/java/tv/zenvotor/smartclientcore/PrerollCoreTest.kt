/*
 * Tests the app side of the bridge to the ad core's page in a Robolectric run. Native calls go out
 * through jsEvaluator as window.dispatchNativeCall scripts carrying a JSON call with a callId. The
 * page's answers and events come back through the bridge's javascriptInterface, which the tests
 * invoke directly. AdSlotAPI's setup is tested against FakeSlotPage in place of the page's slot
 * interface, and the last test runs a getError call through the shared SmartClientCore bridge
 * while idling the main looper.
 */
package tv.zenvotor.smartclientcore

import android.os.Looper
import java.lang.reflect.Proxy
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.zenvotor.smartclientcore.bridge.Bridge
import tv.zenvotor.smartclientcore.interfaces.AdBreak
import tv.zenvotor.smartclientcore.interfaces.AdEvent
import tv.zenvotor.smartclientcore.interfaces.ElementSize
import tv.zenvotor.smartclientcore.interfaces.EnvironmentVars
import tv.zenvotor.smartclientcore.interfaces.FacadeBase
import tv.zenvotor.smartclientcore.interfaces.MediaError
import tv.zenvotor.smartclientcore.interfaces.internal.InternalAdSlotAPIInterface

/**
 * The rules the pre-roll flow rests on between the app and the ad core's page: calls and their
 * answers, events, and how the answer to an ad slot's setup is read.
 */
@RunWith(RobolectricTestRunner::class)
class PrerollCoreTest {

    @Test
    fun callsReachThePageAndEachAnswerReachesItsCallerOnce() {
        val bridge = Bridge()
        val sent = mutableListOf<String>()
        // Scripts are collected instead of run, so nothing answers until the test calls
        // makeCallback.
        bridge.jsEvaluator = { sent += it }
        val answers = mutableListOf<String?>()

        // This call has the argument 7 and gets callId 0; the next one gets 1.
        bridge.call<String>("getAdSlot", 7) { answers += it }
        bridge.call<String>("getAd") { answers += "second:$it" }

        assertEquals(2, sent.size)
        val first = JSONObject(sent[0].removePrefix("window.dispatchNativeCall(").removeSuffix(")"))
        assertEquals("getAdSlot", first.getString("methodName"))
        // args arrives as a string holding a JSON array of the call's arguments.
        assertEquals("[7]", first.getString("args"))
        assertEquals(0L, first.getLong("callId"))

        // The answers come out of order, callId 1 first, yet each must reach its own caller.
        bridge.javascriptInterface.makeCallback("""{"callId":1,"ret":"ad"}""")
        bridge.javascriptInterface.makeCallback("""{"callId":0,"ret":"slot"}""")
        // A second answer to callId 0 and an answer without a callId must reach no caller.
        bridge.javascriptInterface.makeCallback("""{"callId":0,"ret":"again"}""")
        bridge.javascriptInterface.makeCallback("""{"ret":"no id"}""")

        // The order follows the answers, not the calls.
        assertEquals(listOf<String?>("second:ad", "slot"), answers)
    }

    @Test
    fun eventsReachEveryListenerOfTheirName() {
        val bridge = Bridge()
        val received = mutableListOf<String>()
        // This listener throws; the next listener of the same name must still be called.
        bridge.addEventListener<AdEvent>("AdSlotComplete") { throw IllegalStateException("first listener fails") }
        bridge.addEventListener<AdEvent>("AdSlotComplete") { received += "complete:${it.type}" }
        bridge.addEventListener<AdEvent>("AdSlotStart") { received += "start" }

        // The event's arg is itself a JSON string, read into an AdEvent whose type is linear.
        bridge.javascriptInterface.sendEvent("""{"event":"AdSlotComplete","arg":"{\"type\":\"linear\"}"}""")
        // Neither the failing listener nor the AdSlotStart listener adds anything.
        assertEquals(listOf("complete:linear"), received)

        // With both arguments null every listener is removed, as the AdSlotStart event below shows
        // by reaching none.
        bridge.removeEventListeners<AdEvent>(null, null)
        bridge.javascriptInterface.sendEvent("""{"event":"AdSlotStart","arg":"{}"}""")
        assertEquals(listOf("complete:linear"), received)
    }

    @Test
    fun anAdSlotSetsUpOnOkAndFailsWithTheCoresErrorOtherwise() {
        val core = FakeSlotPage()
        // Every facade call returns null.
        val facade = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FacadeBase::class.java)) { _, _, _ -> null } as FacadeBase
        val slot = AdSlotAPI(SCWebView(), facade, GlobalConfig(), core)
        val adBreak = AdBreak(AdLinearityType.LINEAR, "http://localhost:8765/ads/preroll.xml")

        // An answer of OK completes the setup, and the ad break reaches the page as given.
        core.answer = "OK"
        runBlocking { slot.initAdSlot(adBreak, EnvironmentVars()) }
        assertEquals(adBreak, core.adBreaks.single())

        // Any other answer is read as the core's error JSON, and its code and message end up on
        // the InitException.
        core.answer = """{"code":303,"message":"no ad"}"""
        try {
            runBlocking { slot.initAdSlot(adBreak, EnvironmentVars()) }
            fail("an answer other than OK must fail the setup")
        } catch (e: InitException) {
            assertEquals(303, e.error?.code)
            assertEquals("no ad", e.error?.message)
        }
        // The failing setup still reached the page, making two recorded ad breaks.
        assertTrue(core.adBreaks.size == 2)
    }

    @Test
    fun anAdSlotWhosePageCallFailsFailsTheSetupInsteadOfWaitingForever() {
        val core = FakeSlotPage()
        // The page call throws instead of answering.
        core.failure = IllegalStateException("page gone")
        val facade = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FacadeBase::class.java)) { _, _, _ -> null } as FacadeBase
        val slot = AdSlotAPI(SCWebView(), facade, GlobalConfig(), core)
        val adBreak = AdBreak(AdLinearityType.LINEAR, "http://localhost:8765/ads/preroll.xml")

        // The setup runs on its own thread, so a setup that never answers fails here after 5 s.
        val setup = CompletableFuture.supplyAsync { runCatching { runBlocking { slot.initAdSlot(adBreak, EnvironmentVars()) } } }
        // runCatching turns the failure into a value, so the future completes normally and the
        // message is read from it; a setup that hangs shows up as a TimeoutException from get.
        assertEquals("page gone", setup.get(5, TimeUnit.SECONDS).exceptionOrNull()?.message)
    }

    @Test
    fun theCoresErrorIsThePagesAnswer() {
        // The shared core's bridge; idling first runs whatever the core has queued on the main
        // looper before jsEvaluator is replaced.
        val bridge = SmartClientCore.core.webView.bridge
        shadowOf(Looper.getMainLooper()).idle()
        bridge.jsEvaluator = { js ->
            val call = JSONObject(js.removePrefix("window.dispatchNativeCall(").removeSuffix(")"))
            if (call.getString("methodName") == "getError") {
                // Answers at once with the same callId; ret here is a JSON object, not a string.
                bridge.javascriptInterface.makeCallback("""{"callId":${call.getLong("callId")},"ret":{"code":4,"name":"MEDIA_ERR_SRC_NOT_SUPPORTED"}}""")
            }
        }

        // Read off the main thread, which hands the page the call and takes its answer.
        val error = CompletableFuture.supplyAsync { SmartClientCore.error }
        val end = System.currentTimeMillis() + 5000
        // Idles the main looper until the read finishes, giving up after 5 s; the get below then
        // waits at most 1 s more.
        while (!error.isDone && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MediaError(4, "MEDIA_ERR_SRC_NOT_SUPPORTED"), error.get(1, TimeUnit.SECONDS))
    }

    /** The ad core's page as far as the slot's setup goes: it answers with what the test sets. */
    private class FakeSlotPage : InternalAdSlotAPIInterface {
        var answer: String = "OK"
        var failure: Exception? = null
        val adBreaks = mutableListOf<Any>()

        override suspend fun internal_initAdSlot(ab: Any, environmentVars: Any): Any? {
            // Records the ad break before any failure, so failed setups are counted too.
            adBreaks += ab
            failure?.let { throw it }
            // Returned as is; the setup reads it either as OK or as the core's error JSON.
            return answer
        }

        override suspend fun internal_clickThrough(playerHandles: Boolean): String? = null
        override suspend fun internal_companionClickThrough(companionId: String, playerHandles: Boolean): String? = null
        override suspend fun internal_iconClickThrough(iconProgram: String, playerHandles: Boolean): String? = null
        override fun companionView(companionId: String) = Unit
        override fun iconView(iconProgram: String) = Unit
        override fun startAdSlot() = Unit
        override fun stopAdSlot() = Unit
        override fun pauseAd() = Unit
        override fun resumeAd() = Unit
        override fun skipAd() = Unit
        override fun resize(size: ElementSize) = Unit
        override fun dispose() = Unit
        override fun verificationNotExecuted(vendor: Any, reason: Any) = Unit
    }
}
