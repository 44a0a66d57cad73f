/*
 * Loads the app's Config from a YAML file whose URL comes from a provider, keeping a local copy in
 * app-private file storage. updateConfig is the entry point: without force it first asks the
 * ConfigProcessor for a cached config for that URL, and otherwise parses the local copy,
 * downloading it only when the copy is absent. With force it downloads first, then parses the
 * local copy, and falls back to the processor's cached config if parsing fails. Downloads and
 * parsing run on the IO dispatcher, and failures are reported to Crashlytics when it is available.
 */
package de.syvovio.repository

import com.charleskorn.kaml.Yaml
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.config.Config
import de.syvovio.appframe.ConfigProcessor
import de.syvovio.callables.CoroutineWrapperCallable
import de.syvovio.parser.config.yaml.ConfigParser
import de.syvovio.parser.config.yaml.configYaml
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import network.HttpClient
import app.util2.IoUtils
import yamltree.NodeReader

class YamlConfigRemoteRepository @JvmOverloads constructor(
    private val ntvApplication: NtvApplication,
    private val configProcessor: ConfigProcessor,
    private val urlProvider: () -> String?,
    private val webServiceCallerProvider: () -> HttpClient = { HttpClient.create() },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val yaml: Yaml = configYaml
) {
    companion object {
        /**
         * The same file is written by fetchRemoteFile and read by parseYamlFromLocalCacheFile.
         */
        private const val CACHED_CONFIG_FILE_NAME = "ntvconfig.yaml"
    }

    // The provider is invoked on every access, so a changed URL is picked up on the next call.
    private val url: String?
        get() = urlProvider.invoke()

    // Any Throwable from getInstance leaves this null, so reporting is skipped; lazy means the
    // lookup is attempted only once.
    private val crashlytics by lazy {
        try {
            FirebaseCrashlytics.getInstance()
        } catch (e: Throwable) {
            null
        }
    }

    private fun log(msg: String) {
        Logger.i(YamlConfigRemoteRepository::class.java.simpleName, msg)
    }

    // When no local copy exists yet, openFileInput throws FileNotFoundException, which the
    // non-forced path in updateConfig catches to trigger a download.
    private suspend fun parseYamlFromLocalCacheFile(): ConfigParser = withContext(ioDispatcher) {
        log("Reading local copy of yaml config")
        val rubricProvider = ntvApplication.rubricProvider
        ntvApplication.openFileInput(CACHED_CONFIG_FILE_NAME).use {
            val yamlNode = NodeReader.read(yaml, it)
            ConfigParser(rubricProvider, yamlNode)
        }
    }

    fun createUpdateCallable(force: Boolean): CoroutineWrapperCallable<Config?> {
        return CoroutineWrapperCallable {
            updateConfig(force)
        }
    }

    // Mode 0 writes the file privately and replaces any earlier copy. Network or IO exceptions
    // propagate to the caller.
    suspend fun fetchRemoteFile(url: String) {
        withContext(ioDispatcher) {
            log("Fetching remote yaml config from $url")
            webServiceCallerProvider.invoke().fetch(url).use { inputStream ->
                ntvApplication.openFileOutput(CACHED_CONFIG_FILE_NAME, 0).use {
                    IoUtils.copy(inputStream, it)
                    log("Cached yaml config updated")
                }
            }
        }
    }

    suspend fun updateConfig(force: Boolean): Config? {
        val url = this.url
        if (url.isNullOrBlank()) {
            Logger.e(YamlConfigRemoteRepository::class.java.simpleName, "Yaml config not configured.")
            return null
        }

        log("Loading yaml config from $url")

        if (!force) {
            log("Attempting to use cached yaml config")
            val cachedConfig = configProcessor.getCachedConfig(url)
            if (cachedConfig != null) {
                return cachedConfig
            }

            // Without a cached config, read the local copy; download it first if it does not exist yet
            return configProcessor.process(kotlin.runCatching {
                val configParser = try {
                    parseYamlFromLocalCacheFile()
                } catch (e: FileNotFoundException) {
                    fetchRemoteFile(url)
                    parseYamlFromLocalCacheFile()
                }
                configParser.extractConfig()
            }.onFailure { e ->
                crashlytics?.let {
                    it.log("Fetching or parsing YAML config failed, falling back to XML version")
                    it.recordException(e)
                }
            }.getOrThrow(), url)
        }

        // A failed download still lets the existing local copy be parsed
        kotlin.runCatching {
            fetchRemoteFile(url)
        }

        // Any exception from parsing or processing falls through to the URL-less cached config,
        // which may be null.
        return kotlin.runCatching {
            configProcessor.process(parseYamlFromLocalCacheFile().extractConfig(), url)
        }.getOrElse { e ->
            crashlytics?.let {
                it.log("Parsing YAML config failed, falling back to cached version")
                it.recordException(e)
            }
            configProcessor.getCachedConfig()
        }
    }
}
