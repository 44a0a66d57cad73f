/*
 * Sets up one shared web view and connects a caller's facade to the VMAP plugin inside it. The
 * companion builds the single core, whose constructor blocks until the web view is initialized.
 * connect waits for the view's ready signal, creates a VMAPInstance with the facade, and asks the
 * bridge to connect it. The caller then gets the instance, or a ConnectException built from the
 * returned error text.
 */
package tv.zenvotor.smartclientcore.vmap

import com.iab.omid.library.smartcliptv.Omid
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import tv.zenvotor.smartclientcore.ConnectException
import tv.zenvotor.smartclientcore.LOG_LEVEL
import tv.zenvotor.smartclientcore.PluginError
import tv.zenvotor.smartclientcore.SCWebView
import tv.zenvotor.smartclientcore.bridge.toObject
import tv.zenvotor.smartclientcore.interfaces.FacadeBase
import tv.zenvotor.smartclientcore.log
import tv.zenvotor.smartclientcore.vmap.interfaces.VMAPInstanceInterface
import tv.zenvotor.smartclientcore.vmap.interfaces.VMAPInterface

class SmartClientCore internal constructor() {

    internal lateinit var webView: SCWebView

    init {
        log(LOG_LEVEL.LIBRARY) { "vmap init" }
        // runBlocking makes the constructor wait for initialize, so webView is assigned before any
        // later read of the lateinit field.
        runBlocking {
            webView = SCWebView().initialize()
        }
        log(LOG_LEVEL.LIBRARY) { "vmap init done, $webView" }
    }

    companion object Core {
        const val sdkVersion: String = "3.2.4-1"
        const val version = "6.4.8 (VMAP 0.4 Beta)"
        /**
         * Built when the companion is initialized, so that initialization pays for the blocking
         * web view setup.
         */
        internal val core = SmartClientCore()
        val omsdkVersion: String
            get() = Omid.getVersion()
        val facadeVersion: String by lazy {
            "3.2"
        }

        val supportedFacadeVersions: Array<String>
            get() = arrayOf(
                "3.1",
                "3.2",
            )

        @Suppress("UNUSED")
        fun updateLastActivity() {
            // Any exception from Omid is caught and logged instead of reaching the caller.
            runCatching {
                Omid.updateLastActivity()
            }.onFailure {
                log(LOG_LEVEL.LIBRARY) { "updateLastActivity failed: $it" }
            }
        }

        /**
         * The block receives the continuation and must resume it; if nothing resumes it in time,
         * withTimeout cancels the wait and throws.
         */
        private suspend inline fun <T> suspendCoroutineWithTimeout(
            timeout: Long,
            unit: TimeUnit,
            crossinline block: (CancellableContinuation<T>) -> Unit,
        ): T =
            withTimeout(unit.toMillis(timeout)) {
                suspendCancellableCoroutine {
                    block(it)
                }
            }

        suspend fun connect(facade: FacadeBase): VMAPInstanceInterface {
            return suspendCoroutineWithTimeout<VMAPInstanceInterface>(
                15,
                TimeUnit.SECONDS,
            ) {
                // Blocks until the web view is ready; otherwise the timeout ends the call
                if (core.webView.ready.await(15, TimeUnit.SECONDS)) {
                    // The instance and the bridge call run on the main dispatcher, not on the
                    // thread that waited for readiness.
                    MainScope().launch {
                        val instance = VMAPInstance(core.webView)

                        instance.facade = facade

                        val vmapInterface = core.webView.bridge
                            .getJsInterface<VMAPInterface>()
                            .connectVMAP("androidFacade")

                        // Success is judged by string form: the text null means connected, and any
                        // other text is parsed as a PluginError.
                        if (vmapInterface.toString() != "null") {
                            log(LOG_LEVEL.LIBRARY) { "connect instanceOrError was not null, throwing ${vmapInterface.toString().toObject<PluginError>()}" }
                            it.resumeWithException(
                                ConnectException(
                                    vmapInterface.toString().toObject<PluginError>(),
                                ),
                            )
                        } else {
                            log(LOG_LEVEL.LIBRARY) { "connect instanceOrError was null string, continue normally" }
                            it.resume(instance)
                        }
                    }
                }
            }
        }
    }
}
