package rx.subscriptions;

import rx.Subscription;
import rx.functions.Action0;

/**
 * Utility class for standard {@link Subscription} implementations.
 */
public abstract class Subscriptions {

    /** The empty singleton. */
    private static final EmptySubscription EMPTY_SUBSCRIPTION = new EmptySubscription();
    /**
     * Creates a subscription that calls the given action once when it is first unsubscribed.
     * @param action the action to call when unsubscribed for the first time.
     * @return the subscription wrapping the action
     */
    public static Subscription create(final Action0 action) {
        // The action runs at most once across threads. A null action yields a subscription that
        // only tracks whether it was unsubscribed.
        return ActionSubscription.of(action);
    }
    /**
     * Retrieves an empty, noop-ed {@code Subscription} instance.
     * <p>
     * Use this when you have to return a {@code Subscription}, but the target
     * use doesn't need real unsubscription features or to serve dummy
     * {@code Subscription}s.
     * @return an empty shareable {@code Subscription} instance that has no side effect on unsubscription
     */
    public static Subscription empty() {
        // The shared instance reports unsubscribed from the start, so CompositeSubscription.add
        // ignores it rather than storing it.
        return EMPTY_SUBSCRIPTION;
    }

    /**
     * Stateless, which allows one instance to be shared everywhere.
     */
    static final class EmptySubscription implements Subscription {
        @Override
        public boolean isUnsubscribed() {
            return true;
        }

        @Override
        public void unsubscribe() { }
    }

    /**
     * Creates a subscription without an action that only tracks whether it was unsubscribed.
     */
    public static Subscription newSubscription() {
        // Unlike empty(), this reports false until unsubscribe is called.
        return ActionSubscription.create();
    }
}
