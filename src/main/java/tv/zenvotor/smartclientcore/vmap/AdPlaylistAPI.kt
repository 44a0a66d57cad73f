/*
 * Wraps an ad-playlist plugin that runs as script inside a web view. It exposes playlist setup,
 * start, stop, event listeners and two blocking getters for the plugin's error and raw VMAP text.
 * Setting up a playlist first ends any OMID session and removes the listeners from an earlier
 * setup. It then registers ad-slot start and finish listeners, plus a playlist-complete listener
 * that removes them all again. The flag omidListenStarted is shared by these listeners,
 * startAdPlaylist and stopAdPlaylist, so that startListenForOMID runs only once per active
 * stretch.
 */
package tv.zenvotor.smartclientcore.vmap

import android.util.Log

import com.google.gson.annotations.SerializedName

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import tv.zenvotor.smartclientcore.AdSlotAPI
import tv.zenvotor.smartclientcore.InitException
import tv.zenvotor.smartclientcore.LOG_LEVEL
import tv.zenvotor.smartclientcore.PluginError
import tv.zenvotor.smartclientcore.SCWebView
import tv.zenvotor.smartclientcore.coreDebug
import tv.zenvotor.smartclientcore.log
import tv.zenvotor.smartclientcore.bridge.EventListener
import tv.zenvotor.smartclientcore.bridge.toObject
import tv.zenvotor.smartclientcore.interfaces.AdEvent
import tv.zenvotor.smartclientcore.vmap.interfaces.AdBreakPositionSetup
import tv.zenvotor.smartclientcore.vmap.interfaces.AdPlaylistAPIInterface
import tv.zenvotor.smartclientcore.vmap.interfaces.InternalAdPlaylistAPIInterface
import tv.zenvotor.smartclientcore.vmap.interfaces.VASTMacros

class AdPlaylistAPI(
	internal val webView: SCWebView,
	private val adSlotAPI: AdSlotAPI,
	private val apiInterface: InternalAdPlaylistAPIInterface =
		webView.bridge.getJsInterface()
) : AdPlaylistAPIInterface {

	/**
	 * Holds the listeners that initAdPlaylist registers so cleanup can remove them later; there is
	 * one entry per event key, and registering again replaces the stored entry.
	 */
	private val eventListenerIndices: MutableMap<EVENT, EventListener<AdEvent>> = mutableMapOf()
	private val slotEventListenerIndices: MutableMap<tv.zenvotor.smartclientcore.EVENT, EventListener<AdEvent>> = mutableMapOf()
	/**
	 * Set by startAdPlaylist or a slot start, and cleared by a slot finish or stopAdPlaylist;
	 * while it is true, further startListenForOMID calls are skipped.
	 */
	private var omidListenStarted: Boolean = false

	/**
	 * Called at every init and on playlist completion, so listeners from a previous init never
	 * stack up on the web view or the slot API.
	 */
	private fun cleanupEventListeners() {
		eventListenerIndices.forEach { (event: EVENT, listener: EventListener<AdEvent>) ->
			log(LOG_LEVEL.LIBRARY) { "OMSDK: removing vmap listeners $event and $listener" }
			removeEventListener(event, listener)
		}
		// The maps are cleared only after each loop ends, so no map is changed while it is being
		// iterated.
		eventListenerIndices.clear()

		slotEventListenerIndices.forEach { (event: tv.zenvotor.smartclientcore.EVENT, listener: EventListener<AdEvent>) ->
			log(LOG_LEVEL.LIBRARY) { "OMSDK: removing vmap slot listeners $event and $listener" }
			adSlotAPI.removeEventListener(event, listener)
		}
		slotEventListenerIndices.clear()
	}

	// The JS event name is taken from the enum constant's @SerializedName value
	private fun EVENT.getAnnotationValue(): String =
		(declaringJavaClass.getField(this.name).getAnnotation(SerializedName::class.java) as SerializedName).value

	override fun addEventListener(
		event: EVENT,
		call: (AdEvent) -> Unit
	): EventListener<AdEvent> {
		log(LOG_LEVEL.LIBRARY) { "addEventListener, $event" }
		// The web view is keyed by the enum's @SerializedName string, not by its Kotlin name.
		return webView.addEventListener(event.getAnnotationValue(), call)
	}

	override val error: PluginError?
		get() = runBlocking {
			var error: String? = null
			// Blocks the caller until the IO call returns. A null or empty reply gives null; any
			// other reply is parsed as a PluginError.
			async(context = Dispatchers.IO) {
				error = webView.call("getVMAPError")
				if (error.isNullOrEmpty()) null else error?.toObject<PluginError>()
			}.await()
		}

	override val rawVMAP: String?
		get() = runBlocking {
			var rawXML: String? = null
			async(context = Dispatchers.IO) {
				// Uses the same blocking pattern as error; an empty string is reported as null.
				rawXML = webView.call("getRawVMAP")
				if (rawXML.isNullOrEmpty()) null else rawXML
			}.await()
		}

	override suspend fun initAdPlaylist(
		playlistSpecs: AdBreakPositionSetup,
		vastMacros: VASTMacros
	) {
		// Suspends until the launched coroutine resumes it. A result of "OK" returns normally, and
		// any other result is parsed and thrown as InitException. The listeners below are
		// registered before that result arrives.
		suspendCoroutine<Unit> { cont ->
			adSlotAPI.stopOMIDSession()
			cleanupEventListeners()
			GlobalScope.launch {
				val result = apiInterface.internal_initAdPlaylist(playlistSpecs, vastMacros)
				log(LOG_LEVEL.LIBRARY) { "initAdPlaylist $result" }
				if (result == "OK") {
					cont.resume(Unit)
				} else {
					val pluginError = result.toString().toObject<PluginError>()
					cont.resumeWithException(InitException(pluginError))
				}
			}

			// Starts OMID listening on a slot start unless startAdPlaylist or an earlier slot
			// already started it.
			slotEventListenerIndices[tv.zenvotor.smartclientcore.EVENT.ON_AD_SLOT_START] = adSlotAPI.addEventListener(
				tv.zenvotor.smartclientcore.EVENT.ON_AD_SLOT_START
			) { ev: AdEvent ->
				if (coreDebug) {
					Log.d("OMSDK", "OMSDK: ON_AD_SLOT_START, start listen for Verifications (didListen? $omidListenStarted)")
				}
				if (!omidListenStarted) {
					adSlotAPI.startListenForOMID()
				}
				omidListenStarted = true
			}

			// Resets the flag so the next slot start begins listening again.
			slotEventListenerIndices[tv.zenvotor.smartclientcore.EVENT.ON_AD_SLOT_FINISHED] = adSlotAPI.addEventListener(
				tv.zenvotor.smartclientcore.EVENT.ON_AD_SLOT_FINISHED
			) { ev: AdEvent ->
				omidListenStarted = false
				if (coreDebug) {
					Log.d("OMSDK", "OMSDK: ON_AD_SLOT_FINISHED, stop listen for Verifications")
				}
			}

			// On completion, every listener stored above is removed, including this one.
			eventListenerIndices[EVENT.ON_AD_PLAYLIST_COMPLETE] = addEventListener(
				EVENT.ON_AD_PLAYLIST_COMPLETE
			) {
				cleanupEventListeners()
			}
		}
	}

	override fun removeEventListener(event: EVENT, listener: EventListener<AdEvent>) {
		webView.removeEventListeners(event.getAnnotationValue(), listener)
	}

	override fun startAdPlaylist() {
		if (!omidListenStarted) {
			adSlotAPI.startListenForOMID()
		}
		omidListenStarted = true
		apiInterface.startAdPlaylist()
	}

	/**
	 * Stops the playlist first, then slot listeners and the OMID session; resetting the flag lets
	 * a later start listen again.
	 */
	override fun stopAdPlaylist() {
		apiInterface.stopAdPlaylist()
		adSlotAPI.cleanupSlotEventListeners()
		adSlotAPI.stopOMIDSession()
		omidListenStarted = false
	}
}
