/*
 * Holds a loader's data, last error and loading status as LiveData. Data and status are also kept
 * in volatile fields, so getData and getLoadingStatus return the newest value even before a posted
 * LiveData update has arrived. Each setter writes the field first and then the LiveData. The error
 * has no such field and can only be read through getLiveError.
 */
package de.syvovio.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * A resource that its loader fills: set* from the main thread, post* from any thread.
 */
public class MutableResource<T> implements Resource<T> {

    private final MutableLiveData<T> liveData = new MutableLiveData<>();
    private final MutableLiveData<Exception> liveError = new MutableLiveData<>();
    /**
     * Starts at IDLE, the same as the loadingStatus field, so observers and getLoadingStatus agree
     * before the first load.
     */
    private final MutableLiveData<LoadingStatus> liveLoadingStatus = new MutableLiveData<>(LoadingStatus.IDLE);

    /**
     * Posted values reach the LiveData later on the main thread; these hold them at once.
     */
    private volatile T data;
    private volatile LoadingStatus loadingStatus = LoadingStatus.IDLE;

    @Override
    public LiveData<T> getLiveData() {
        return liveData;
    }

    @Override
    public LiveData<Exception> getLiveError() {
        return liveError;
    }

    @Override
    public LiveData<LoadingStatus> getLiveLoadingStatus() {
        return liveLoadingStatus;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public LoadingStatus getLoadingStatus() {
        return loadingStatus;
    }

    public void setData(T data) {
        // The field is written first, so an observer that setValue calls at once and that reads
        // getData already sees the new value.
        this.data = data;
        liveData.setValue(data);
    }

    public void postData(T data) {
        // postValue delivers on the main thread later, but the field makes the value visible to
        // getData at once.
        this.data = data;
        liveData.postValue(data);
    }

    /**
     * Errors live only in the LiveData, so a posted error is not visible until it is delivered.
     */
    public void setError(Exception error) {
        liveError.setValue(error);
    }

    public void postError(Exception error) {
        liveError.postValue(error);
    }

    public void setLoadingStatus(LoadingStatus loadingStatus) {
        this.loadingStatus = loadingStatus;
        liveLoadingStatus.setValue(loadingStatus);
    }

    public void postLoadingStatus(LoadingStatus loadingStatus) {
        this.loadingStatus = loadingStatus;
        liveLoadingStatus.postValue(loadingStatus);
    }
}
