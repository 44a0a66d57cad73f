/*
 * A provider that is bound once to a real Provider through setDelegate and forwards get() to it.
 * NULL_PROVIDER marks the unbound state, in which get() returns null. Listeners added before
 * binding are chained into one listener that setDelegate calls with the bound provider. Listeners
 * added after binding are called at once.
 */
package provider;

import inject.Provider;
import inject.ProviderBinding;

class DelegateProvider implements Provider, ProviderBinding {
    private static final ProviderBinding.ProviderListener NOOP_LISTENER = provider -> {
    };
    private static final Provider NULL_PROVIDER = () -> null;

    private ProviderBinding.ProviderListener listener;
    private volatile Provider delegate;

    private DelegateProvider(ProviderBinding.ProviderListener listener, Provider delegate) {
        this.listener = listener;
        this.delegate = delegate;
    }

    static DelegateProvider create() {
        return new DelegateProvider(NOOP_LISTENER, NULL_PROVIDER);
    }

    static DelegateProvider createWithProvider(Provider provider) {
        return new DelegateProvider(null, provider);
    }

    @Override
    public void addListener(ProviderBinding.ProviderListener providerListener) {
        // The unlocked check is a fast path. Under the lock the state is read again, because
        // setDelegate may bind in between; in that case the listener is called directly, outside
        // the lock.
        if (delegate == NULL_PROVIDER) {
            Provider provider;
            // sync so that delegate cannot be changed in the meantime
            synchronized (DelegateProvider.this) {
                provider = delegate;
                if (provider == NULL_PROVIDER) {
                    ProviderBinding.ProviderListener outerListener = listener;
                    // Each new listener wraps the previous chain, so they fire in the order they
                    // were added.
                    listener = p -> {
                        outerListener.onProvided(p);
                        providerListener.onProvided(p);
                    };
                    // delegate not set yet; the listener is notified in setDelegate
                    provider = null;
                }
            }
            if (provider != null) {
                providerListener.onProvided(provider);
            }
        } else {
            providerListener.onProvided(delegate);
        }
    }

    @Override
    public Object get() {
        return delegate.get();
    }

    void setDelegate(Provider provider) {
        if (delegate != NULL_PROVIDER) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        ProviderListener listener;
        synchronized (this) {
            listener = this.listener;
            this.listener = null;
            delegate = provider;
        }
        listener.onProvided(provider);
    }
}
