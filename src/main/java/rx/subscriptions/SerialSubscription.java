package rx.subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/**
 * Represents a subscription whose underlying subscription can be swapped for another subscription
 * which causes the previous underlying subscription to be unsubscribed.
 */
public final class SerialSubscription implements Subscription {
    /**
     * Each state is an immutable snapshot replaced only by compareAndSet. The initial placeholder
     * means add always has a previous subscription to unsubscribe.
     */
    final AtomicReference<SerialState> state = new AtomicReference<SerialState>(
        new SerialState(false, Subscriptions.newSubscription()));
    /**
     * Sets the underlying subscription replacing any existing subscription and unsubscribes the old one.
     */
    public void add(final Subscription s) {
        // guard for null
        if (s == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // get the current state
        final AtomicReference<SerialState> localState = state;
        do {
            final SerialState oldState = localState.get();
            // check if we are already unsubscribed
            if (oldState.unsubscribed) {
                // if so then unsubscribe the given new subscription and exit
                s.unsubscribe();
                return;
            } else {
                // The previous subscription is captured before the swap and is unsubscribed only
                // when this thread's compareAndSet wins. Each replaced subscription is therefore
                // unsubscribed once, by the thread that replaced it.
                final Subscription subscription = oldState.subscription;
                // try to update the state
                if (localState.compareAndSet(oldState, oldState.withSubscription(s))) {
                    // we are successful so unsubscribe the old one
                    subscription.unsubscribe();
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
            final AtomicReference<SerialState> localState = state;
            final SerialState oldState = localState.get();
            if (oldState.unsubscribed)
                break;
            // markUnsubscribed keeps the current subscription so the winning thread can
            // unsubscribe it. After that, add unsubscribes anything passed to it.
            if (localState.compareAndSet(oldState, oldState.markUnsubscribed())) {
                oldState.subscription.unsubscribe();
                break;
            }
        } while (true);
    }

    /**
     * Represents the state of this {@link SerialSubscription}
     */
    private static final class SerialState {
        /**
         * Never modified after construction; every change builds a new state, which is what makes
         * compareAndSet on the reference sufficient.
         */
        SerialState(final boolean unsubscribed, final Subscription subscription) {
            this.unsubscribed = unsubscribed;
            this.subscription = subscription;
        }

        final boolean unsubscribed;
        final Subscription subscription;

        /**
         * Sets the new underlying subscription.
         */
        SerialState withSubscription(final Subscription subscription) {
            return new SerialState(this.unsubscribed, subscription);
        }

        /**
         * Sets <code>unsubscribed</code> state.
         */
        SerialState markUnsubscribed() {
            return new SerialState(true, this.subscription);
        }
    }
}
