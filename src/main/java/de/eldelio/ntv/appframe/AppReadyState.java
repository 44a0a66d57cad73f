package de.eldelio.ntv.appframe;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * True once the app's configuration is loaded; screens that need it wait for this.
 */
public final class AppReadyState {

    private static final MutableLiveData<Boolean> READY = new MutableLiveData<>(false);

    private AppReadyState() {
    }

    public static LiveData<Boolean> getInstance() {
        return READY;
    }

    static void setReady() {
        READY.postValue(true);
    }
}
