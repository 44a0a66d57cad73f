package de.syvovio.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * A resource that passes on another one, its source, which can be swapped: observers stay
 * attached to this one and see the new source's values from then on.
 */
public class IndirectionResource<T> implements Resource<T> {

    private final MediatorLiveData<T> liveData = new MediatorLiveData<>();
    private final MediatorLiveData<Exception> liveError = new MediatorLiveData<>();
    private final MediatorLiveData<LoadingStatus> liveLoadingStatus = new MediatorLiveData<>();

    private Resource<T> source;

    /**
     * Must be called on the main thread.
     */
    public void setSource(Resource<T> source) {
        if (this.source != null) {
            liveData.removeSource(this.source.getLiveData());
            liveError.removeSource(this.source.getLiveError());
            liveLoadingStatus.removeSource(this.source.getLiveLoadingStatus());
        }
        this.source = source;
        // the value and the error of the source before are not this one's
        liveData.setValue(null);
        liveError.setValue(null);
        if (source != null) {
            liveData.addSource(source.getLiveData(), liveData::setValue);
            liveError.addSource(source.getLiveError(), liveError::setValue);
            liveLoadingStatus.addSource(source.getLiveLoadingStatus(), liveLoadingStatus::setValue);
        } else {
            liveLoadingStatus.setValue(LoadingStatus.IDLE);
        }
    }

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
        return source != null ? source.getData() : null;
    }

    @Override
    public LoadingStatus getLoadingStatus() {
        return source != null ? source.getLoadingStatus() : LoadingStatus.IDLE;
    }
}
