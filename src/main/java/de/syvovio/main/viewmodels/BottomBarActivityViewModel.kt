package de.syvovio.main.viewmodels

import android.app.Application

import androidx.lifecycle.LiveData

import de.syvovio.main.newsbites.NewsBitesViewModel
import de.syvovio.util.asLiveData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine

class BottomBarActivityViewModel(
    application: Application
) : NewsBitesViewModel(application) {

    val showingPriorityControlsStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val playerNeedsControlsStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Delegation reads the repository flow on each access. combine below reads it once, when
     * showMiniPlayerFlow is initialised.
     */
    private val newsBitesPlayingStateFlow: StateFlow<Boolean> by newsBitesRepository::isOccupyingMediaSessionFlow

    // The mini player is shown when the player needs controls, no priority controls are shown
    // and news bites are not occupying the media session.
    private val showMiniPlayerFlow: Flow<Boolean> = combine(
        showingPriorityControlsStateFlow,
        playerNeedsControlsStateFlow,
        newsBitesPlayingStateFlow
    ) { showing: Boolean, needs: Boolean, playing: Boolean ->
        !showing && needs && !playing
    }

    val showMiniPlayerLiveData: LiveData<Boolean> = showMiniPlayerFlow.asLiveData(this)
}
