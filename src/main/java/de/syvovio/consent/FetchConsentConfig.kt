/*
 * Loads the consent configuration for one URL, trying the in-memory ObjectCache first, then a
 * private file copy, then the server. call() checks the cache keyed by the URL. If nothing is
 * cached, or forceReload is set, it parses the file, falling back to a download when the file is
 * missing or cannot be parsed. loadFromServer first writes the HTTP response into that same file
 * and then parses the file, so every download also refreshes the file copy. parseStream puts each
 * successful parse into ObjectCache under the URL. Failures other than JSON parse errors on the
 * server path are logged and rethrown from call().
 */
package de.syvovio.consent

import android.content.Context
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.util.JSONUtil
import network.HttpClient
import org.json.JSONException
import org.json.JSONObject
import logging.Logger
import app.util2.IoUtils
import app.util2.LogUtil
import cache.ObjectCache
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.concurrent.Callable

/**
 * Holt die Konfigurationsdaten für die Anbieter und Einwilligungszwecke.
 *
 * Aufgrund dass die Daten aus dem Property extern geladen werden müssen, muss dieser Aufruf synchron in einem Background Task erfolgen.
 *
 */
internal class FetchConsentConfig(private val ntvApplication: NtvApplication, private val url: String, private val forceReload: Boolean)
    : Callable<ConsentConfig?> {


    private fun loadFromServer(): ConsentConfig? {
        // The URL is logged only outside production releases, or when debug mode is on.
        if (!ntvApplication.isProductionRelease || ntvApplication.isDebugMode)
            Logger.i(TAG, "Loading consent configuration: $url")
        val response = HttpClient.getInstance().fetch(url)
        try {
            // The response is copied into the file before anything is parsed. The inner finally
            // closes the file output, and the outer finally closes the response even if opening
            // the file throws.
            val output = ntvApplication.openFileOutput(CACHED_CONSENT_FILE_NAME, Context.MODE_PRIVATE)
            try {
                IoUtils.copy(response, output)
            } finally {
                output.close()
            }
        } finally {
            response.close()
        }
        // Parsing reads back the written file, because copying has consumed the response stream. A
        // JSON failure here yields null, and the downloaded file stays in place.
        return ntvApplication.openFileInput(CACHED_CONSENT_FILE_NAME).use { parseStream(it) }
    }

    /**
     * Parse consent file and store in cache.
     *
     * NOTE: must be called only within Callable.call().
     *
     * @param inputStream stream with data to be parsed
     * @return parsed and stored consent file
     */
    private fun parseStream(inputStream: InputStream): ConsentConfig? {
        try {
            // Only a successful parse is cached, under the URL that call() looks up first.
            return parseJson(inputStream).also {
                ObjectCache.getInstance().put(url, it, true)
            }
        } catch (e: JSONException) {
            // Only JSONException is turned into null, so callers can fall back. I/O and other
            // exceptions propagate.
            Logger.w(TAG, "failed to load consent configuration")
        }
        return null
    }

    /**
     * "vendors", "purposes" and "vendorNameAliases" must be objects, or getJSONObject throws.
     * "vendorsExtended" is optional, but each of its entries needs a "purposes" array. For
     * example, {"v1":{"purposes":["1","2"]}} becomes vendorsExtended["v1"] =
     * VendorExtension(["1","2"]).
     */
    @Throws(JSONException::class)
    fun parseJson(stream: InputStream): ConsentConfig {
        val vendors = mutableMapOf<String,String>()
        val purposes = mutableMapOf<String,String>()
        val vendorNameAliases = mutableMapOf<String,String>()
        val vendorsExtended = mutableMapOf<String,VendorExtension>()
        val jsonString = IoUtils.readString(stream)
        val json = JSONObject(jsonString)
        json.getJSONObject("vendors").let { vendorsJson ->
            vendorsJson.keys().forEach { vendorIdX ->
                val vendorId = vendorIdX.toString()
                vendors[vendorId] = vendorsJson.getString(vendorId)
            }
        }
        json.getJSONObject("purposes").let { purposesJson ->
            purposesJson.keys().forEach { purposeIdX ->
                val purposeId = purposeIdX.toString()
                purposes[purposeId] = purposesJson.getString(purposeId)
            }
        }
        json.getJSONObject("vendorNameAliases").let { aliasesJson ->
            aliasesJson.keys().forEach { aliasNameX ->
                val aliasName = aliasNameX.toString()
                vendorNameAliases[aliasName] = aliasesJson.getString(aliasName)
            }
        }

        // optJSONObject gives null when the key is absent or is not an object, which leaves
        // vendorsExtended empty.
        json.optJSONObject("vendorsExtended")?.let { vendorsExtJson ->
            vendorsExtJson.keys().forEach { vendorIdX ->
                val vendorId = vendorIdX.toString()
                vendorsExtJson.getJSONObject(vendorId).let { vendorExtJson ->
                    val purposesJs = vendorExtJson.getJSONArray("purposes")
                    val purposeIds = JSONUtil.asStringList(purposesJs)
                    vendorsExtended[vendorId] = VendorExtension(purposeIds)
                }
            }
        }
        return ConsentConfig(vendors,purposes, vendorNameAliases, vendorsExtended)
    }

    override fun call(): ConsentConfig?
    {
        val cache = ObjectCache.getInstance()
        // The cache returns an untyped object, which is cast only on return.
        var consentConfig = cache.get(url)

        var ex: Exception? = null
        // forceReload bypasses both the cached object and the file, so the configuration always
        // comes from the server.
        if (consentConfig == null || forceReload) {
            var fileInputStream: FileInputStream? = null
            try {
                // A missing file is not an error; it just leads to a download.
                fileInputStream = if (!forceReload) {
                    try {
                        ntvApplication.openFileInput(CACHED_CONSENT_FILE_NAME)
                    } catch (e: FileNotFoundException) {
                        // file is simply not cached so far, just continue
                        null
                    }
                } else {
                    null
                }
                // parseStream turns JSONException into null itself; that null and other exceptions
                // from reading the file fall back to the server, which rewrites the file.
                consentConfig = if (fileInputStream == null) loadFromServer() else {
                    // stored file could be (manualy) corrupted ...
                    try {
                        parseStream(fileInputStream)
                    } catch (e: Exception) {
                        // A broken file is only printed, not rethrown, so the server download can
                        // still replace it.
                        e.printStackTrace()
                        null
                    } ?: loadFromServer()
                }
            } catch (e: Exception) {
                // The exception is held and rethrown only after finally has closed the file
                // stream. consentConfig is not returned in that case.
                ex = e
                Logger.e(TAG, "loading consent config failed: $e", e)
            } finally {
                // parseStream does not close the stream, so this is where the file input is
                // released.
                fileInputStream?.close()
            }
        }
        if (ex != null)
            throw ex
        // On a cache hit without forceReload, the cached object is returned unchanged.
        return consentConfig as ConsentConfig?
    }

    companion object {
        /**
         * One file name is used for every URL, so the file holds whichever configuration was
         * downloaded last.
         */
        private const val CACHED_CONSENT_FILE_NAME = "ntvconsentmapping.json"
        private val TAG = LogUtil.getTag(FetchConsentConfig::class.java)
    }

}
