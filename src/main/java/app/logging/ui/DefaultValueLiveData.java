package app.logging.ui;

import androidx.lifecycle.MutableLiveData;

public class DefaultValueLiveData extends MutableLiveData {

    /**
     * Takes its initial value at construction, because callers unbox getValue() straight away.
     */
    public DefaultValueLiveData(Object value) {
        super();
        super.q(value);
    }

    public void q(Object value) {
        super.q(value);
    }

    public void n(Object value) {
        super.n(value);
    }

    public Object getValue() {
        return super.getValue();
    }
}
