package rx.subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/**
 * Subscription whose underlying subscription can be replaced; setting a new subscription
 * does not unsubscribe the previous one.
 */
public final class MultipleAssignmentSubscription implements Subscription {

    /**
     * Same compareAndSet scheme as SerialSubscription, except that a replaced subscription is not
     * unsubscribed. Only the one held when this is unsubscribed gets unsubscribed.
     */
    final AtomicReference<MultipleState> state = new AtomicReference<MultipleState>(
            new MultipleState(false, Subscriptions.newSubscription()));

    public void add(final Subscription s) {
        // guard for null
        if (s == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // get the current state
        final AtomicReference<MultipleState> localState = state;
        do {
            final MultipleState oldState = localState.get();
            // check if we are already unsubscribed
            if (oldState.unsubscribed) {
                // if so then unsubscribe the given new subscription and exit
                s.unsubscribe();
                return;
            } else {
                // try to update the state
                if (localState.compareAndSet(oldState, oldState.withSubscription(s))) {
                    // and finish
                    return;
                }
            }
            // if we failed to update state we keep trying
        } while (true);
    }
    @Override
    public boolean isUnsubscribed() {
        return state.get().unsubscribed;
    }
    @Override
    public void unsubscribe() {
        do {
            final AtomicReference<MultipleState> localState = state;
            final MultipleState oldState = localState.get();
            if (oldState.unsubscribed)
                break;
            // Only one thread wins this swap, so the held subscription is unsubscribed once even
            // under concurrent calls.
            if (localState.compareAndSet(oldState, oldState.markUnsubscribed())) {
                oldState.subscription.unsubscribe();
                break;
            }
        } while (true);
    }

    /**
     * Represents the state of this {@link MultipleAssignmentSubscription}
     */
    private static final class MultipleState {
        /**
         * Never modified after construction, so swapping the reference is the only way state
         * changes.
         */
        MultipleState(final boolean unsubscribed, final Subscription subscription) {
            this.unsubscribed = unsubscribed;
            this.subscription = subscription;
        }

        final boolean unsubscribed;
        final Subscription subscription;

        /**
         * Sets the new underlying subscription.
         */
        MultipleState withSubscription(final Subscription subscription) {
            return new MultipleState(this.unsubscribed, subscription);
        }

        /**
         * Sets <code>unsubscribed</code> state.
         */
        MultipleState markUnsubscribed() {
            return new MultipleState(true, this.subscription);
        }

    }
}
