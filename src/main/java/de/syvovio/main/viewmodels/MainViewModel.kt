/*
 * Holds the rubric being shown and its arguments as one state flow, and exposes it to the UI as
 * LiveData and derived flows. Navigation goes through exhibit, which replaces the state only when
 * the rubric or the args differ and then informs app components. Refresh requests pass through a
 * shared flow that is collected in viewModelScope, so requests made during a running refresh
 * collapse into one.
 */
package de.syvovio.main.viewmodels

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppComponents
import de.eldelio.ntv.appframe.NavigationProvider
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.config.Rubric
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application), NavigationProvider {

    companion object {
        @JvmStatic
        fun isSinglePaneMode(context: Context): Boolean {
            // Single-pane means the resource-selected multiPaneLayout flag is false.
            return !context.resources.getBoolean(R.bool.multiPaneLayout)
        }
    }

    data class RubricClosure(
        val rubric: Rubric?,
        val args: Bundle?,
    )

    /**
     * Both fields start as null, so rubricValue is null until the first exhibit call.
     */
    private val mutableRubricClosure = MutableStateFlow(RubricClosure(null, null))

    val rubricClosureLiveData = mutableRubricClosure.asLiveData()
    val rubricLiveData = mutableRubricClosure.map { it.rubric }.asLiveData()

    /**
     * mapNotNull drops null rubrics, so exhibit(null) leaves the last filtered rubric in place.
     */
    private val filteredRubric = mutableRubricClosure
        .mapNotNull {
            it.rubric
        }
        .filter {
            // External rubrics, article containers and the privacy center never replace the held
            // rubric.
            !it.isExternal && it.itemType != MenuItemType.ARTICLE_CONTAINER && it.itemType != MenuItemType.PRIVACY_CENTER
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val isStartPage = filteredRubric
        .map {
            it?.isStartPage
        }

    override fun exhibit(rubric: Rubric?, args: Bundle?): Boolean {
        // Bundle does not override equals, so a new args Bundle with equal contents still counts
        // as a change; an identical pair returns false with no side effects.
        return if (rubric != mutableRubricClosure.value.rubric || args != mutableRubricClosure.value.args) {
            mutableRubricClosure.value = RubricClosure(rubric, args)
            AppComponents.get(this).apply {
                momoState.onRubricChanged(rubric)

                nightModeManager.update()
            }
            true
        } else false
    }

    val rubricValue: Rubric?
        get() = mutableRubricClosure.value.rubric

    /**
     * With one extra buffer slot and DROP_OLDEST, tryEmit never fails, and calls made while a
     * refresh runs leave at most one pending refresh.
     */
    private val refreshMutableSharedFlow = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    init {
        viewModelScope.launch {
            refreshMutableSharedFlow.collect {
                AppComponents.get(this@MainViewModel).newsBitesRepository.refresh()
            }
        }

    }

    fun notifyRefresh() {
        refreshMutableSharedFlow.tryEmit(Unit)
    }

    /**
     * Taken from the repository once, when the view model is constructed.
     */
    val newerThanViewCountLiveData = AppComponents.get(this).pushedArticlesRepository.newerThanViewCountLiveData
}
