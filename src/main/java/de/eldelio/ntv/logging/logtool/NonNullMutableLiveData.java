/*
 * MutableLiveData that receives a value at construction, so getValue returns that value before any
 * later set or post. The overrides only delegate to the superclass.
 */
package de.eldelio.ntv.logging.logtool;

import androidx.lifecycle.MutableLiveData;

public class NonNullMutableLiveData<T> extends MutableLiveData<T> {

    public NonNullMutableLiveData(final T initialValue) {
        setValue(initialValue);
    }

    @Override
    public void postValue(final T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(final T value) {
        super.setValue(value);
    }

    @Override
    public T getValue() {
        return super.getValue();
    }
}
