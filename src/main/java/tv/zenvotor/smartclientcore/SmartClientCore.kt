package tv.zenvotor.smartclientcore

import android.util.Log
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import measurement.MeasurementSdk
import tv.zenvotor.smartclientcore.bridge.toObject
import tv.zenvotor.smartclientcore.interfaces.CoreInstanceInterface
import tv.zenvotor.smartclientcore.interfaces.CoreInterface
import tv.zenvotor.smartclientcore.interfaces.FacadeBase
import tv.zenvotor.smartclientcore.interfaces.MediaError

class SmartClientCore {
    internal lateinit var webView: SCWebView

    init {
        if (coreDebug && LOG_LEVEL.LIBRARY == LOG_LEVEL.JS) Log.d(SmartClientCore::class.java.simpleName, "init")

        webView = SCWebView().initialize()
        if (coreDebug && LOG_LEVEL.LIBRARY == LOG_LEVEL.JS) Log.d(SmartClientCore::class.java.simpleName, "init done, $webView")
    }

    companion object {
        /**
         * The companion holds one eager core. Creating it builds and initializes the web view that
         * every connect call shares.
         */
        internal val core: SmartClientCore = SmartClientCore()

        /**
         * Core version
         */
        const val version: String = "6.4.8"

        /**
         * Denotes the version of the sdk embedded in this version of the js core.
         */
        const val sdkVersion: String = "3.2.4-1"

        /**
         * This version represents the complete supported facade versions.
         */
        val supportedFacadeVersions: Array<String>
            get() = arrayOf("3.1", "3.2")

        /**
         * Returns the default facade version which can be used with the SmartClientCore in this version.
         */
        val facadeVersion: String by lazy {
            "3.2"
        }

        val omsdkVersion: String
            get() = MeasurementSdk.getVersion()

        /**
         * Reports user activity to the measurement sdk; failures are only logged.
         */
        fun updateLastActivity() {
            runCatching {
                MeasurementSdk.updateLastActivity()
            }.onFailure { e -> if (coreDebug && LOG_LEVEL.LIBRARY == LOG_LEVEL.JS) Log.d(javaClass.simpleName, "updateLastActivity failed: $e") }
        }

        private suspend inline fun <T> suspendCoroutineWithTimeout(
                timeout: Long,
                unit: TimeUnit,
                crossinline block: (CancellableContinuation<T>) -> Unit): T {

                // If the block never resumes the continuation, withTimeout cancels it and throws a
                // TimeoutCancellationException. With 15 seconds this is 15000 ms.
                return withTimeout(unit.toMillis(timeout)) {
                    suspendCancellableCoroutine(block = block)
                }
        }

        /**
         * Provide implementing facade and connect it to core
         */
        suspend fun connect(facade: FacadeBase): CoreInstanceInterface = suspendCoroutineWithTimeout(15, TimeUnit.SECONDS) { continuation ->

            MainScope().launch(Dispatchers.IO) {
            if (core.webView.ready.await(15, TimeUnit.SECONDS)) {
                // If the web view is not ready within 15 seconds, nothing resumes the
                // continuation, so the outer timeout ends the call.
                if (coreDebug && LOG_LEVEL.LIBRARY == LOG_LEVEL.JS) Log.d(Companion::class.java.simpleName, "webView ready")

                // MainScope runs on Dispatchers.Main, so the instance is built and the JS
                // interface is called on the main thread. The continuation is resumed from there.
                MainScope().launch {
                    val instance = CoreInstance(core.webView)
                    instance.facade = facade
                    val ci = core.webView.bridge.getJsInterface<CoreInterface>()

                    val instanceOrError = ci.connect("androidFacade")
                    // The bridge result means success only when its string form is "null"; any
                    // other text is parsed as a PluginError and fails the connect with a
                    // ConnectException.
                    if (instanceOrError.toString() != "null") {
                        if (coreDebug && LOG_LEVEL.LIBRARY == LOG_LEVEL.JS) Log.d(javaClass.simpleName, "connect instanceOrError was not null, throwing $instanceOrError")

                        val e = instanceOrError.toString()
                        val err = e.toObject<PluginError>()

                        continuation.resumeWithException(ConnectException(err))
                    } else {
                        if (coreDebug && LOG_LEVEL.LIBRARY == LOG_LEVEL.JS) Log.d(javaClass.simpleName, "connect instanceOrError was null string, continue normally")
                        continuation.resume(instance)
                    }
                }
            }
            }

        }

        /**
         * runBlocking holds the calling thread until the page answers, and the answer is handed
         * over on the main thread, so read this off the main thread. A null or empty answer gives
         * null.
         */
        val error: MediaError?
            get() = runBlocking {
                core.webView.call("getError")?.takeIf { it.isNotEmpty() }?.toObject<MediaError>()
            }
    }
}
