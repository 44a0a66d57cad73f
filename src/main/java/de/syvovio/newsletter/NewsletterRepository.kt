/*
 * Keeps a user's newsletter subscriptions in flows and changes them over HTTP. Its URLs come from
 * the application config, which a change listener can replace at runtime. refresh fetches the list
 * with the current access token, parses the YAML reply and publishes the Result on
 * newsletterSubscriptionsFlow. setSubscribed sends one POST or DELETE, publishes the returned list
 * and emits the subscription with a success flag on subscriptionChangeFlow. All work runs in the
 * repository's own scope, built on a SupervisorJob so that one failing child does not cancel the
 * others.
 */
package de.syvovio.newsletter

import de.eldelio.ntv.appframe.ApplicationConfig
import de.syvovio.parser.newsletter.NewsletterParser
import de.syvovio.parser.newsletter.newsletterYaml
import de.syvovio.pur.dpv.AuthStateManager
import de.syvovio.pur.dpv.prepareAuthorization
import logging.Logger
import org.json.JSONObject
import com.charleskorn.kaml.parseToYamlNode
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class NewsletterRepository(
    private val applicationConfig: ApplicationConfig,
    private val authStateManager: AuthStateManager,
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default
) : CoroutineScope {

    private val job: CompletableJob = SupervisorJob()
    /**
     * Null when the config has no properties; isAvailable and both network methods depend on it
     * being set.
     */
    private var configuration: NewsletterRepositoryConfiguration? =
        applicationConfig.properties?.toNewsletterRepositoryConfiguration()

    init {
        // Only later reads see the new configuration; a refresh already running keeps the URL it
        // read.
        applicationConfig.addOnChangeListener { applicationConfig ->
            configuration = applicationConfig.properties?.toNewsletterRepositoryConfiguration()
        }
    }

    override val coroutineContext: CoroutineContext = job + coroutineDispatcher

    /**
     * Null until the first refresh finishes or a subscription change succeeds. A failed refresh
     * also lands here, so collectors see the error.
     */
    private val newsletterSubscriptionsMutableStateFlow =
        MutableStateFlow<Result<List<NewsletterSubscription>>?>(null)
    val authStateFlow = authStateManager.currentAuthStateFlow
    /**
     * Holds the latest refresh job, so concurrent non-forced calls wait on one request instead of
     * each starting their own.
     */
    private val ongoingRefreshJobMutableStateFlow = MutableStateFlow<Job?>(null)
    /**
     * One extra slot with DROP_OLDEST means emit never suspends; with no collectors and no replay,
     * events are simply lost.
     */
    private val subscriptionChangeMutableFlow =
        MutableSharedFlow<Pair<NewsletterSubscription, Boolean>>(
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    val subscriptionChangeFlow = subscriptionChangeMutableFlow.asSharedFlow()
    val newsletterSubscriptionsFlow = newsletterSubscriptionsMutableStateFlow.asStateFlow()

    val TAG: String
        get() = NewsletterRepository::class.java.simpleName

    val isAvailable: Boolean
        get() {
            return configuration != null
        }

    /**
     * Returns at once without a configuration. Example: call A finds no job, launches one, swaps
     * it in and joins it. Call B without force sees A's job unfinished, skips the block and joins
     * A's job. With force, B launches its own request and cancels A's.
     */
    suspend fun refresh(force: Boolean): Unit =
        withContext(context = coroutineContext) {
            val url = configuration?.queryUrl ?: return@withContext
            val ongoingRefreshJob = ongoingRefreshJobMutableStateFlow.value
            // Without force, an unfinished job is joined below instead of starting a new request.
            if (ongoingRefreshJob == null || ongoingRefreshJob.isCompleted || force) {
                val job = launch {
                    // The token is read when the job starts, not when refresh was called.
                    val authState = authStateManager.current
                    val newValue = runCatching {
                        (URL(url).openConnection() as HttpURLConnection).run {
                            prepareAuthorization(
                                urlConnection = this,
                                accessToken = authState.accessToken
                            )
                            return@run inputStream.use { inputStream ->
                                val node = newsletterYaml.parseToYamlNode(inputStream)
                                NewsletterParser(yamlNode = node).parseNewsletters()
                            }
                        }
                    }
                    newValue.exceptionOrNull()?.let {
                        Logger.error(TAG, "Failed to refresh newsletter subscriptions", it)
                    }
                    newsletterSubscriptionsMutableStateFlow.value = newValue
                }
                // Only the job that won the swap keeps running; the previous one is cancelled.
                if (ongoingRefreshJobMutableStateFlow.compareAndSet(ongoingRefreshJob, job)) {
                    ongoingRefreshJob?.cancel()
                } else {
                    job.cancel()
                }
                job.join()

            }
            // Also reached after a new job ran, where it waits for the replaced job to finish
            // cancelling.
            ongoingRefreshJob?.join()
        }

    suspend fun setSubscribed(
        newsletterSubscription: NewsletterSubscription,
        subscribed: Boolean
    ): Result<List<NewsletterSubscription>> =
        withContext(coroutineContext) {
            val newValue = runCatching {
                // These `!!` throw inside runCatching, so a missing token or configuration becomes
                // a failed Result rather than a crash.
                val accessToken = authStateManager.current.accessToken!!
                val url = configuration!!.changeUrl
                (URL(url).openConnection() as HttpURLConnection).run {
                    // POST subscribes and DELETE unsubscribes; either way the body carries only
                    // the id.
                    requestMethod = if (subscribed) {
                        "POST"
                    } else {
                        "DELETE"
                    }
                    prepareAuthorization(
                        urlConnection = this,
                        accessToken = accessToken
                    )
                    setRequestProperty("Content-Type", "application/json")
                    setRequestProperty("Origin", "https://www.newsapp.example")
                    // Must be set before outputStream is requested, or writing the body is
                    // refused.
                    doOutput = true
                    outputStream.use {
                        val body = JSONObject().apply {
                            put("id", newsletterSubscription.id)
                        }.toString()
                        Logger.debug(TAG, "Sending body: $body")
                        @Suppress("BlockingMethodInNonBlockingContext")
                        outputStream.bufferedWriter().use { outputStreamWriter ->
                            outputStreamWriter.write(body)
                        }
                    }
                    // If reading or parsing the reply fails, the server's error text, when
                    // readable, becomes the message of a wrapping exception. Either exception
                    // escapes to the outer runCatching, so getOrNull()!! only runs on success.
                    return@run runCatching {
                        inputStream.use { inputStream ->
                            val node = newsletterYaml.parseToYamlNode(inputStream)
                            NewsletterParser(yamlNode = node).parseNewsletters()
                        }
                    }.onFailure { throwable ->
                        val errorMessage: String? =
                            runCatching { errorStream.reader().use { it.readText() } }.getOrNull()
                        if (errorMessage != null) {
                            throw Exception(
                                errorMessage,
                                throwable
                            )
                        } else {
                            throw throwable
                        }
                    }.getOrNull()!!
                }
            }
            // On success the returned list replaces the stored one, and the change is emitted as a
            // copy with the new subscribed state and true.
            if (newValue.isSuccess) {
                newsletterSubscriptionsMutableStateFlow.value = newValue
                subscriptionChangeMutableFlow.emit(
                    Pair(
                        first = newsletterSubscription.copy(
                            isSubscribed = subscribed
                        ),
                        second = true
                    )
                )
            }
            newValue.onFailure { exception ->
                Logger.error(
                    TAG,
                    "Newsletter subscription change failed",
                    exception
                )
                // On failure the unchanged subscription is emitted with false, so listeners can
                // undo an optimistic toggle. The failed Result is still returned to the caller.
                subscriptionChangeMutableFlow.emit(
                    Pair(
                        first = newsletterSubscription,
                        second = false
                    )
                )
            }
        }

}
