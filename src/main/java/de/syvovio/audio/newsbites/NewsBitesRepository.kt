/*
 * Exposes NewsBites audio state as coroutine flows built from the application config, persisted
 * user settings and the currently connected service model. Config updates yield the available data
 * sources keyed by id. Together with the user's disabled flag and preferred key, they pick the
 * current data source, whose latest article loads on first collection, on source change and on
 * rate-limited refresh. The connected service model, held in a mutable state flow, supplies the
 * playing article, chapter and playback state, and the control methods forward to it. All sharing
 * runs in the repository's own scope, which by default has a SupervisorJob, so one failed child
 * does not cancel the others.
 */
package de.syvovio.audio.newsbites

import android.net.Uri
import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.appframe.applicationConfigUpdateFlow
import de.eldelio.ntv.data.Article
import de.eldelio.ntv.data.content.AudioArticle
import de.syvovio.util.CoolDownTimer
import de.syvovio.util.flow.shareWhileSubscribed
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.WhileSubscribed
import kotlinx.coroutines.flow.SharingStarted.Companion.Eagerly
import kotlinx.coroutines.flow.SharingStarted.Companion.Lazily
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class NewsBitesRepository
/**
 * Generates Java overloads so Java callers can omit the dispatcher and context arguments.
 */
@JvmOverloads
constructor(
    private val ntvApplication: NtvApplication,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    override val coroutineContext: CoroutineContext = SupervisorJob() + dispatcher
) : CoroutineScope {

    companion object {
        val TAG: String = NewsBitesRepository::class.java.simpleName
    }

    private val applicationConfig: ApplicationConfig
        get() = ntvApplication.applicationConfig

    // Keeps the upstream running for three minutes after the last subscriber leaves, and resets
    // the cached value to the initial one only after an hour without subscribers.
    private val generouslyShareWhileSubscribed =
        SharingStarted.WhileSubscribed(3.minutes, 1.hours)

    // Null while no service model is connected; every per-model flow below then falls back to null
    // or false, and the control methods do nothing.
    internal val connectedServiceModelStateFlow =
        MutableStateFlow<NewsBitesServiceModel?>(null)

    private val dataStore: DataStore = DataStore(ntvApplication, coroutineContext)

    private val applicationConfigFlow: SharedFlow<ApplicationConfig> =
        applicationConfig.applicationConfigUpdateFlow()
            .shareWhileSubscribed(this)

    val newsBitesPropertiesFlow: SharedFlow<NewsBitesProperties> =
        applicationConfigFlow
            .map { it.newsBitesProperties }
            .shareWhileSubscribed(this)

    // A config without a survey URL, or one that fails to parse, yields null; this flow is not
    // shared, so each collector maps the shared config again.
    val surveyUrlFlow: Flow<Uri?> =
        applicationConfigFlow.map { config -> config.newsBitesSurveyUrl?.let { runCatching { Uri.parse(it) }.getOrNull() } }

    val disabledByUserFlow: SharedFlow<Boolean> =
        dataStore.disabledByUserStateFlow
            .shareIn(this, Lazily, 1)

    val availableDataSourcesSharedFlow: SharedFlow<Map<String, DataSource>> =
        newsBitesPropertiesFlow
            .map { it.dataSources }
            .map { dataSources -> dataSources.associateBy { it.id } }
            .log("availableDataSources")
            .shareWhileSubscribed(this)

    // Emits only after both sources have emitted, and emits null unless the connected model's
    // article id matches an available data source.
    val currentNewsBitesArticleFlow: StateFlow<AudioArticle?> =
        availableDataSourcesSharedFlow
            .combine(
                connectedServiceModelStateFlow.flatMapLatest {
                    it?.currentArticleFlow ?: flowOf(null)
                }
            ) { availableDataSources, currentArticle ->
                when {
                    currentArticle == null -> null
                    availableDataSources[currentArticle.id] == null -> null
                    else -> {
                        val dataSource = availableDataSources[currentArticle.id]
                        if (dataSource != null) {
                            // Runs in the repository scope on every recomputation, so a changed
                            // source map can call prepare again for the same article.
                            launch {
                                dataSource.prepare(currentArticle)
                            }
                            currentArticle
                        } else {
                            null
                        }
                    }
                }
            }.stateIn(this, generouslyShareWhileSubscribed, null)

    // True whenever a matching NewsBites article is current, even while paused.
    val isOccupyingMediaSessionFlow: StateFlow<Boolean> =
        currentNewsBitesArticleFlow
            .map { it != null }
            .stateIn(
                this,
                generouslyShareWhileSubscribed,
                false
            )

    // Both flows are cold, so each collector subscribes to the model separately.
    val isPlayingFlow = connectedServiceModelStateFlow.flatMapLatest { it?.recentTransportEventStateFlow?.map { event -> event.isPlaying } ?: flowOf(false) }
    val canSkipToNextFlow = connectedServiceModelStateFlow.flatMapLatest { it?.hasNextChapterFlow ?: flowOf(false) }

    // Eager start makes the synchronous isAvailable read current once the config has produced a
    // source map; until then it reads false.
    private val isAvailableStateFlow: StateFlow<Boolean> =
        availableDataSourcesSharedFlow
            .map { it.isNotEmpty() }
            .stateIn(this, Eagerly, false)

    val isAvailable get() = isAvailableStateFlow.value

    // For example, sources present and disabledByUser false give true; an empty source map gives
    // false whatever the user chose.
    val isEnabledStateFlow: StateFlow<Boolean> =
        isAvailableStateFlow.combine(
            disabledByUserFlow.log("disabledByUser")
        ) { available, disabledByUser ->
            available && !disabledByUser
        }.log("isEnabled")
            .stateIn(this, Eagerly, false)

    val isEnabled get() = isEnabledStateFlow.value

    val disabledByUser get() = dataStore.disabledByUser

    private val preferredDataSourceKeyStateFlow =
        dataStore.preferredDataSourceKeyStateFlow.log("preferredDataSourceKey")

    // Lazily starts on the first subscriber and never stops; a preferred key missing from the map
    // yields null just as a disabled state does.
    val currentDataSourceSharedFlow: StateFlow<DataSource?> =
        combine(
            isEnabledStateFlow,
            availableDataSourcesSharedFlow,
            preferredDataSourceKeyStateFlow,
        ) { isEnabled, availableDataSources, preferredDataSourceKey ->
            when {
                !isEnabled -> null
                else -> availableDataSources[preferredDataSourceKey]
            }
        }
            .log("currentDataSource")
            .stateIn(this, Lazily, null)

    // The flow body reads refreshFlow only when collected, which is why its later declaration
    // works; a current source that is null or has no latest article emits nothing, so the last
    // value stays.
    val latestNewsBitesArticleFlow: StateFlow<AudioArticle?> =
        CoolDownTimer(5.seconds).let { timer ->
            flow {
                // Changing the data source re-emits regardless of the timer. A refresh trigger
                // passes only when the timer can be acquired, which starts the next
                // cool-down. The leading flowOf(Unit) makes the first collection load without a
                // refresh.
                currentDataSourceSharedFlow.combine(
                    merge(flowOf(Unit), refreshFlow)
                        .filter { timer.acquire() }
                        .transformLatest {
                            emit(it)
                        },
                    { currentDataSource, refreshTrigger -> currentDataSource }
                ).collect { currentDataSource ->
                    currentDataSource?.latestArticle?.apply { emit(this) }
                }
            }
        }.log("latestArticle").stateIn(this, generouslyShareWhileSubscribed, null)

    // Emissions with no subscriber are lost, and while one refresh waits in the single buffer
    // slot, further ones are dropped.
    val refreshFlow = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    // The article now in the service model takes precedence; otherwise the latest article of the
    // current source is shown.
    val focusedNewsbitesArticleFlow: Flow<AudioArticle?> =
        combine(
            currentNewsBitesArticleFlow,
            latestNewsBitesArticleFlow
        ) { currentNewsBitesArticle, latestNewsBitesArticle ->
            currentNewsBitesArticle ?: latestNewsBitesArticle
        }

    val currentChapterFlow: Flow<Chapter?> =
        connectedServiceModelStateFlow.flatMapLatest {
            // Each chapter value is destructured into its timecode and article to build a Chapter.
            it?.currentChapterFlow?.map { chapter -> chapter?.let { (timecode, article) -> Chapter(timecode, article) } } ?: flowOf(null)
        }

    val currentRelatedArticleFlow: Flow<Article?> =
        currentChapterFlow.map {
            it?.relatedArticle
        }

    // False while no data source is selected; with no stop timeout, the upstream ends as soon as
    // the last subscriber leaves.
    val newContentAvailableStateFlow =
        currentDataSourceSharedFlow.flatMapLatest {
            it?.newContentFlow ?: flowOf(false)
        }.stateIn(
            this,
            SharingStarted.WhileSubscribed(),
            false
        )

    init {
        // while playing, a change of the preferred data source stops playback
        launch {
            isPlayingFlow
                .flatMapLatest {
                    if (it) {
                        // Dropping one skips the key the state flow replays on subscription, so
                        // only a later change stops playback; when playing turns false,
                        // flatMapLatest cancels this watch.
                        preferredDataSourceKeyStateFlow.drop(1)
                    } else {
                        emptyFlow()
                    }
                }
                .collect { stop() }
        }
    }

    fun pause() {
        // All controls are no-ops while no service model is connected.
        connectedServiceModelStateFlow.value?.pause()
    }

    fun play() {
        connectedServiceModelStateFlow.value?.play()
    }

    fun refresh() {
        // Returns without suspending; whether the trigger leads to a reload depends on the
        // cool-down timer above.
        refreshFlow.tryEmit(Unit)
    }

    fun setDisabledByUser(disabledByUser: Boolean) {
        dataStore.setDisabledByUser(disabledByUser)
    }

    fun setPreferredDataSourceKey(id: String) {
        dataStore.setPreferredDataSourceKey(id)
    }

    fun skip() {
        connectedServiceModelStateFlow.value?.skip()
    }

    fun stop() {
        connectedServiceModelStateFlow.value?.stop()
    }
}
