/*
 * Wraps a web view that runs the VMAP plugin core, exposing its last error and a one-shot setup
 * that turns a bridge call into a suspend function. Setup copies the debug flag, puts the facade
 * on the web view's proxy if one is set, then calls setupVMAP on the main thread. A result that
 * renders as "null" means success and yields the playlist and slot APIs; anything else is parsed
 * as a PluginError and thrown as a SetupException. The facade field has to be assigned before
 * setup, since the success path reads it with !!.
 */
package tv.zenvotor.smartclientcore.vmap

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.suspendCoroutine
import tv.zenvotor.smartclientcore.AdSlotAPI
import tv.zenvotor.smartclientcore.GlobalConfig
import tv.zenvotor.smartclientcore.LOG_LEVEL
import tv.zenvotor.smartclientcore.PluginError
import tv.zenvotor.smartclientcore.SCWebView
import tv.zenvotor.smartclientcore.SetupException
import tv.zenvotor.smartclientcore.bridge.toObject
import tv.zenvotor.smartclientcore.coreDebug
import tv.zenvotor.smartclientcore.interfaces.AdSlotAPIInterface
import tv.zenvotor.smartclientcore.interfaces.FacadeBase
import tv.zenvotor.smartclientcore.vmap.interfaces.AdPlaylistAPIInterface
import tv.zenvotor.smartclientcore.vmap.interfaces.InternalVMAPInstanceInterface
import tv.zenvotor.smartclientcore.vmap.interfaces.VMAPInstanceInterface

class VMAPInstance(internal val webView: SCWebView) : VMAPInstanceInterface {

    /**
     * The bridge interface is fetched once at construction, and setup uses it to reach the core's
     * setupVMAP.
     */
    private val coreInstance: InternalVMAPInstanceInterface =
        webView.bridge.getJsInterface()

    /**
     * Blocks the calling thread until the main-thread query of the web view finishes, then returns
     * its parsed result.
     */
    override val error: PluginError?
        get() = runBlocking {
            var error: String? = null
            // the web view has to be called on the main thread
            val call = async(Dispatchers.Main) {
                error = webView.call("getVMAPInstanceError")
                // A null or empty string means there is no error, so the getter returns null
                // without parsing.
                if (error.isNullOrEmpty()) {
                    return@async null
                }
                error?.toObject<PluginError>()
            }
            call.await()
        }

    override suspend fun setup(pluginSetup: GlobalConfig): Pair<AdPlaylistAPIInterface, AdSlotAPIInterface> =
        suspendCoroutine { continuation ->
            if (coreDebug && LOG_LEVEL.LIBRARY == LOG_LEVEL.JS) Log.d(VMAPInstance::class.java.simpleName, "setup")

            // coreDebug has public getter
            coreDebug = pluginSetup.debug

            // Runs on GlobalScope, so the continuation is resumed from this main-thread job and
            // not from the caller's coroutine.
            GlobalScope.launch(Dispatchers.Main) {
                // add facade
                val tmpFacade = facade
                if (tmpFacade != null) {
                    if (coreDebug && LOG_LEVEL.LIBRARY == LOG_LEVEL.JS) Log.d(
                        this.javaClass.simpleName,
                        "facade exists, adding interface, $tmpFacade"
                    )
                    // The facade is set before setupVMAP runs, so the proxy already holds it while
                    // the core is being set up.
                    webView.facadeProxy.publisherFacade = tmpFacade
                }

                val apisOrError = coreInstance.setupVMAP(pluginSetup)
                if (coreDebug && LOG_LEVEL.LIBRARY == LOG_LEVEL.JS) Log.d(
                    this.javaClass.simpleName,
                    "setup completed, returning apis, $apisOrError"
                )

                // The result is checked by its text. A null result renders as "null" and takes the
                // success branch, while any other text is parsed as a PluginError.
                if ("$apisOrError" != "null") {
                    // this is really an error object and not apis - error happened in vmap plugin setup
                    // we know the return value, so throw it and do not continue
                    if (coreDebug && LOG_LEVEL.LIBRARY == LOG_LEVEL.JS) Log.d(
                        this.javaClass.simpleName,
                        "setup apisOrError was not null, throwing"
                    )

                    val error = "$apisOrError".toObject<PluginError>()

                    continuation.resumeWith(Result.failure(SetupException(error)))
                } else {
                    if (coreDebug && LOG_LEVEL.LIBRARY == LOG_LEVEL.JS) Log.d(
                        this.javaClass.simpleName,
                        "setup apisOrError was null string, continue normally"
                    )

                    // If facade was never set, this throws a NullPointerException even though
                    // setupVMAP has already succeeded.
                    val adSlotAPIInterface = AdSlotAPI(webView, facade!!, pluginSetup)
                    val adPlaylistAPIInterface = AdPlaylistAPI(webView, adSlotAPIInterface)
                    continuation.resumeWith(
                        Result.success(
                            Pair(
                                adPlaylistAPIInterface,
                                adSlotAPIInterface
                            )
                        )
                    )
                }
            }
        }


    internal var facade: FacadeBase? = null
}
