package de.syvovio.repository;

import androidx.lifecycle.LiveData;

/**
 * Data that loads in the background, observable as the data itself, the error of the last load
 * and whether a load is running.
 */
public interface Resource<T> {

    LiveData<T> getLiveData();

    LiveData<Exception> getLiveError();

    LiveData<LoadingStatus> getLiveLoadingStatus();

    /**
     * The latest data, also when it was posted from a background thread a moment ago.
     */
    T getData();

    LoadingStatus getLoadingStatus();
}
