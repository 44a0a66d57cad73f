package de.syvovio.callables

import android.content.Context
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.config.Config
import de.syvovio.appframe.ConfigProcessor
import de.syvovio.parser.config.xml.readConfig
import app.util2.IoUtils
import app.util2.LogUtil
import app.resources.StringResourceIds
import network.HttpClient
import logging.Logger
import org.xml.sax.SAXException
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Callable

/**
 * Loads ntv configuration as xml from a url, stores it locally, parses it
 * and hands it to the [ConfigProcessor] for further processing.
 */
class FetchConfig(private val configUrl: String,
                  private val forceReload: Boolean,
                  private val context: Context,
                  private val configProcessor: ConfigProcessor) : Callable<Config?> {

    private val ntvApplication: NtvApplication
            get() = configProcessor.ntvApplication

    @Throws(Exception::class)
    private fun loadFromServer(): Config? {
        // The URL is logged only in non-production builds or in debug mode.
        if (!ntvApplication.isProductionRelease || ntvApplication.isDebugMode) {
            Logger.d(TAG, "Loading Config: $configUrl")
        }
        val inputStream = HttpClient.getInstance().download(configUrl)
        inputStream.use {
            // The download is written to the private cache file before it is parsed. A later call that
            // is not forced then reads this copy instead of the network.
            val contentStream = ntvApplication.openFileOutput(CACHED_CONFIG_FILE_NAME, Context.MODE_PRIVATE)
            contentStream.use {
                IoUtils.copy(inputStream, contentStream)
            }
        }
        // Parsing reads back the stored file rather than the network stream, so what is cached is
        // exactly what was parsed.
        val fileInputStream = ntvApplication.openFileInput(CACHED_CONFIG_FILE_NAME)
        return fileInputStream.use { parseStream(it) }
    }

    @Throws(IOException::class, SAXException::class)
    private fun parseStream(inputStream: InputStream): Config? {
        val config = inputStream.readConfig(ntvApplication)
        // An empty parse result is returned as null and never reaches the processor.
        return if (config == null) {
            Logger.w(TAG, "FetchConfig.parseStream: nothing was parsed, result is null")
            null
        } else configProcessor.process(config, configUrl)
    }

    /**
     * Returns the cached configuration or, if there is none or a reload is forced,
     * loads it from a local copy or from the URL and processes it.
     */
    @Throws(Exception::class)
    override fun call(): Config? {
        // Try to get the cached config
        var config = configProcessor.getCachedConfig(configUrl)

        // A forced reload skips both the cached config and the local file and always fetches from
        // the server.
        if (config == null || forceReload) {
            try {
                var inputStream: InputStream?
                if (forceReload) {
                    // If we are forced to refresh the config get it from the server
                    inputStream = null
                } else {
                    // First try to load the locally stored config.
                    try {
                        inputStream = ntvApplication.applicationContext.openFileInput(CACHED_CONFIG_FILE_NAME)
                    } catch (e: FileNotFoundException) {
                        // No stored config: fall back to the bundled asset,
                        // or leave the stream empty so the config is loaded from the server below
                        inputStream = try {
                            // The asset name comes from a string resource. If the asset is missing
                            // too, the stream stays null and the server is used.
                            context.assets.open(ntvApplication.getString(StringResourceIds.bundled_config_asset_name))
                        } catch (e: FileNotFoundException) {
                            null
                        }
                    }
                }
                config = if (inputStream == null) {
                    // No local config found => load from server
                    loadFromServer()
                } else {
                    // A local copy or asset that fails to parse falls back to the server. If that
                    // also throws, the error reaches the outer handler.
                    try {
                        // Parsing of the local config
                        inputStream.use { parseStream(it) }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                        // parse error => try to load from server
                        loadFromServer()
                    }
                }
            } catch (ex: Exception) {
                // The error is logged and then rethrown, so the caller still sees the failure and
                // no partial config is returned.
                Logger.e(TAG, "NewsBroker.fetchConfig: $ex")
                throw ex
            }
        }
        // When a cached config exists and no reload is forced, it is returned without any I/O.
        return config
    }

    companion object {
        private const val CACHED_CONFIG_FILE_NAME = "ntvconfig.xml"
        private val TAG = LogUtil.getTagOf(FetchConfig::class.java)
    }
}
