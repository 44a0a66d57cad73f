/*
 * Groups child subscriptions in a set and unsubscribes them all together, once. After the
 * composite is unsubscribed, any child added later is unsubscribed at once instead of being
 * stored. The volatile flag allows fast checks without locking, and the set is changed only under
 * the lock.
 */
package rx.subscriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * Subscription that can contain multiple other Subscriptions and unsubscribes them together.
 */
public final class CompositeSubscription implements Subscription {

    private Set subscriptions;
    private volatile boolean unsubscribed;

    /**
     * Every child is tried even if earlier ones throw; the collected throwables go to
     * Exceptions.throwIfAny only after the loop.
     */
    private static void unsubscribeAll(final Collection<Subscription> subscriptions) {
        if (subscriptions == null)
            return;

        List<Throwable> es = null;
        for (final Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (final Throwable e) {
                if (es == null) es = new ArrayList<Throwable>();
                es.add(e);
            }
        }
        Exceptions.throwIfAny(es);
    }

    public void add(final Subscription s) {
        // A child that is already unsubscribed is not stored, and being a set, adding the same
        // child twice keeps one entry.
        if (s.isUnsubscribed())
            return;
        if (!unsubscribed) {
            synchronized (this) {
                // The flag is checked again under the lock because unsubscribe may have run
                // between the first check and taking the lock.
                if (!unsubscribed) {
                    if (subscriptions == null)
                        subscriptions = new HashSet(4);
                    subscriptions.add(s);
                    return;
                }
            }
        }
        s.unsubscribe();
    }

    public void remove(final Subscription s) {
        if (unsubscribed)
            return;
        boolean fromCollection;
        synchronized (this) {
            if (unsubscribed || subscriptions == null)
                return;
            fromCollection = subscriptions.remove(s);
        }
        // Only a child that was actually held gets unsubscribed, so removing an unknown
        // subscription has no effect on it.
        if (fromCollection)
            s.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        if (unsubscribed)
            return;
        Set<Subscription> us;
        synchronized (this) {
            if (unsubscribed)
                return;
            unsubscribed = true;
            // The set is detached under the lock and the children are unsubscribed outside it, so
            // their unsubscribe code never runs while this lock is held.
            us = subscriptions;
            subscriptions = null;
        }
        unsubscribeAll(us);
    }

}
