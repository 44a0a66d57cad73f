/*
 * Subscription that holds an action and runs it once on the first unsubscribe. EMPTY_ACTION acts
 * as the unsubscribed marker, and a null action means a subscription created without an action.
 */
package rx.subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.functions.Action0;

/**
 * Subscription that runs its action at most once when it is unsubscribed.
 */
public final class ActionSubscription implements Subscription {
    static final Action0 EMPTY_ACTION = new Action0() {
        @Override
        public void call() {
            // purposefully do nothing.
        }
    };
    final AtomicReference<Action0> action;

    private ActionSubscription(final Action0 action) {
        this.action = new AtomicReference<Action0>(action);
    }

    public static ActionSubscription create() {
        return new ActionSubscription();
    }

    public static ActionSubscription of(final Action0 action) {
        return new ActionSubscription(action);
    }

    public ActionSubscription() {
        action = new AtomicReference<Action0>();
    }

    @Override
    public boolean isUnsubscribed() {
        // True only after unsubscribe has swapped in the marker; a fresh subscription with a null
        // action reports false.
        return action.get() == EMPTY_ACTION;
    }

    @Override
    public final void unsubscribe() {
        // this ensures unsubscribe is idempotent.
        final Action0 act = action.get();
        if (act != EMPTY_ACTION) {
            // getAndSet lets just one racing caller receive the real action, so the action runs at
            // most once even under concurrent unsubscribes.
            final Action0 prev = action.getAndSet(EMPTY_ACTION);
            if (prev != null && prev != EMPTY_ACTION) {
                prev.call();
            }
        }
    }
}
