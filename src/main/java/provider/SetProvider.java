/*
 * Turns a group of element providers into a set of their values on the first get(). Until then,
 * addProvider only queues providers; afterwards it calls a provider right away and adds its value.
 * get() returns an unmodifiable view, so values added later also appear in views handed out
 * earlier.
 */
package provider;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import inject.Provider;

class SetProvider implements Provider {

    @Override
    public Set get() {
        if (resolvedSet == null) {
            synchronized (this) {
                if (resolvedSet == null) {
                    resolvePending();
                }
            }
        }
        return Collections.unmodifiableSet(resolvedSet);
    }

    private volatile Set resolvedSet = null;
    private volatile Set pendingProviders = Collections.newSetFromMap(new ConcurrentHashMap<>());

    SetProvider(Collection providers) {
        pendingProviders.addAll(providers);
    }

    static SetProvider fromCollection(Collection providers) {
        Set providerSet = (Set) providers;
        return new SetProvider(providerSet);
    }

    /**
     * Values from different providers that are equal collapse into one element. A null value makes
     * the ConcurrentHashMap-backed set throw NullPointerException.
     */
    private synchronized void resolvePending() {
        Set resolved = Collections.newSetFromMap(new ConcurrentHashMap<>());
        for (Provider provider : (Set<Provider>) pendingProviders) {
            resolved.add(provider.get());
        }
        resolvedSet = resolved;
        pendingProviders = null;
    }

    synchronized void addProvider(Provider provider) {
        if (resolvedSet == null) {
            pendingProviders.add(provider);
        } else {
            resolvedSet.add(provider.get());
        }
    }
}
