/*
 * Calls the factory on the first get() and caches the result, including null. Double-checked
 * locking on the volatile value makes concurrent first calls share one result. If the factory
 * throws, value stays UNINITIALIZED and the next get() tries again.
 */
package provider;

import inject.Provider;

public class LazyProvider implements Provider {
    private static final Object UNINITIALIZED = new Object();
    private volatile Object value = UNINITIALIZED;
    private volatile Provider factory;

    public LazyProvider(Provider factory) {
        this.factory = factory;
    }

    @Override
    public Object get() {
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = value;
                if (result == UNINITIALIZED) {
                    value = result = factory.get();
                    factory = null; // allow gc
                }
            }
        }
        return result;
    }
}
