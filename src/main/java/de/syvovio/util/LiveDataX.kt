package de.syvovio.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow

/**
 * The flow as live data, collected in the view model's scope, so collecting ends when the view
 * model is cleared.
 */
fun <T> Flow<T>.asLiveData(viewModel: ViewModel): LiveData<T> =
    asLiveData(viewModel.viewModelScope.coroutineContext)

/**
 * Like [asLiveData], but a value equal to the previous one is not passed on again.
 */
fun <T> Flow<T>.asDistinctLiveData(viewModel: ViewModel): LiveData<T> =
    asLiveData(viewModel).distinctUntilChanged()
