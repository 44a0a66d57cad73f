/*
 * Backs the news bites preferences screen: it turns repository flows into LiveData bound to
 * viewModelScope and sends user choices back to the repository, reporting each one through
 * tracking. Reads come from newsBitesRepository flows and writes go to its setters; both that
 * repository and tracking are inherited from NewsBitesViewModel.
 */
package de.syvovio.main.newsbites

import android.app.Activity
import android.app.Application
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import de.eldelio.ntv.appframe.ArticleNavigator
import de.eldelio.ntv.appframe.AppComponents
import de.eldelio.ntv.help.mentor.Feature
import de.syvovio.audio.newsbites.DataSource
import de.syvovio.audio.newsbites.log
import de.syvovio.util.asLiveData as asLiveDataFromViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class PreferencesViewModel(application: Application) : NewsBitesViewModel(application) {

    /**
     * Records the feedback click first, then opens the URL as a string through ArticleNavigator,
     * passing null as the third argument.
     */
    fun invokeSurvey(activity: Activity, url: Uri) {
        tracking.trackFeedbackClicked()
        ArticleNavigator.openUrl(activity, url.toString(), null)
    }

    /**
     * Inverts the stored flag, so true means the feature is switched on.
     */
    val enabledLiveData = newsBitesRepository.disabledByUserFlow
        .map { !it }
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * The getter reads the repository directly rather than enabledLiveData; the setter records a
     * deactivation or reactivation event before it stores the new value.
     */
    var disabledByUser: Boolean
        get() = newsBitesRepository.disabledByUser
        set(value) {
            if (value) {
                tracking.trackDeactivated()
            } else {
                tracking.trackReactivated()
            }
            newsBitesRepository.setDisabledByUser(value)
        }

    /**
     * combine emits only after both flows have emitted at least once, then pairs each available
     * source with whether it equals the current one, e.g. sources A and B with current B give (A,
     * false) and (B, true); this mapping runs on Dispatchers.Default.
     */
    val availableDataSourcesLiveData: LiveData<List<Pair<DataSource, Boolean>>> =
        combine(
            newsBitesRepository.availableDataSourcesSharedFlow,
            newsBitesRepository.currentDataSourceSharedFlow
        ) { availableDataSources, currentDataSource ->
            withContext(Dispatchers.Default) {
                availableDataSources.map { (_, dataSource) ->
                    dataSource to (dataSource == currentDataSource)
                }
            }
        }.log("availableDataSources")
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * Stores only the source id as the preferred key, then tracks the change and tells the mentor
     * that news bites were used.
     */
    fun setSelectedDataSource(selectedDataSource: DataSource) {
        newsBitesRepository.setPreferredDataSourceKey(selectedDataSource.id)
        tracking.trackTopicFocusChanged(selectedDataSource)
        AppComponents.from(this).mentor.onFeatureUsed(Feature.NEWS_BITES)
    }

    val surveyUrlLiveData = newsBitesRepository.surveyUrlFlow.asLiveDataFromViewModel(this)
}
