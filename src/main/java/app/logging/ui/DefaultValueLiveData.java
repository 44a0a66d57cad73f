/*
 * Extends MutableLiveData only to set a starting value in the constructor, which therefore must
 * run on the main thread; the overrides just forward to the parent.
 */
package app.logging.ui;

import androidx.lifecycle.MutableLiveData;

public class DefaultValueLiveData extends MutableLiveData {

    public DefaultValueLiveData(Object value) {
        super();
        setValue(value);
    }

    public void setValue(Object value) {
        super.setValue(value);
    }

    public void postValue(Object value) {
        super.postValue(value);
    }

    public Object getValue() {
        return super.getValue();
    }
}
