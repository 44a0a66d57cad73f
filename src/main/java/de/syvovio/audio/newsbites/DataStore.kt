/*
 * Persists the news bites settings in the Preferences DataStore named "newsbites": a user-disabled
 * flag, a preferred data source id, and one consumed version string for each data source. The
 * DataStore class is a CoroutineScope over the supplied context. Its fire-and-forget setters
 * launch edits in that scope, and it keeps the disabled flag as an eagerly shared StateFlow. The
 * consumed-version and preferred-source reads are cold flows that emit again on every preferences
 * change.
 */
package de.syvovio.audio.newsbites

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import logging.Logger
import kotlin.coroutines.CoroutineContext

private val Context.newsBitesDataStore: androidx.datastore.core.DataStore<Preferences> by preferencesDataStore(name = "newsbites")

/**
 * Going through the application context means every DataStore instance reaches the delegate's
 * single store, whatever Context the caller passes.
 */
private fun getDataStore(context: Context) = context.applicationContext.newsBitesDataStore

internal class DataStore(context: Context, override val coroutineContext: CoroutineContext) : CoroutineScope {

    private val dataStore = getDataStore(context)

    private val disabledByUserKey = booleanPreferencesKey("disabledByUser")

    /**
     * The source id goes into the key name, so a source with id "abc" is stored under "consumed
     * abc" and each source keeps its own entry.
     */
    fun getConsumedPreferenceKey(dataSource: DataSource) =
        stringPreferencesKey("consumed ${dataSource.id}")

    // A missing preference counts as not disabled; until the first read the flow reports true.
    val disabledByUserStateFlow = dataStore.data.map { it[disabledByUserKey] == true }
        .stateIn(
            this,
            SharingStarted.Eagerly,
            true
        )

    /**
     * Gives a non-suspending snapshot for callers outside coroutines.
     */
    val disabledByUser get() = disabledByUserStateFlow.value

    fun setDisabledByUser(value: Boolean) {
        // Returns before the write finishes; the edit has no catch here, unlike
        // setConsumedVersion.
        launch { dataStore.edit { it[disabledByUserKey] = value } }
    }

    fun getLatestConsumedVersionFlow(dataSource: DataSource): Flow<String?> {
        val key = getConsumedPreferenceKey(dataSource)
        return dataStore.data.map { preferences ->
            preferences[key]
        }
    }

    /**
     * Suspends until the write completes, and passing null deletes the entry. A failure is only
     * logged, so the caller cannot tell it happened.
     */
    suspend fun setConsumedVersion(dataSource: DataSource, version: String?) {
        try {
            dataStore.edit { preferences ->
                if (version == null)
                    preferences.remove(getConsumedPreferenceKey(dataSource))
                else
                    preferences[getConsumedPreferenceKey(dataSource)] = version
            }
        } catch (e: Exception) {
            Logger.error(
                androidx.datastore.core.DataStore::class.java.simpleName,
                "Storing consumed version failed for datasource ${dataSource.id}",
                e
            )
        }
    }

    private val preferredDataSourceKey = stringPreferencesKey("preferredDataSourceKey")

    fun setPreferredDataSourceKey(id: String) {
        launch { dataStore.edit { it[preferredDataSourceKey] = id } }
    }

    /**
     * This is a cold flow, not a StateFlow, and it emits null until an id has been stored.
     */
    val preferredDataSourceKeyStateFlow =
        dataStore.data.map { it[preferredDataSourceKey] }

}
