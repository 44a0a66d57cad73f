package de.eldelio.ntv.notification

/**
 * The state of a push channel at the backend: waiting to be subscribed, waiting to be
 * unsubscribed, or subscribed.
 */
enum class SubscriptionState {
    SUBSCRIBE,
    UNSUBSCRIBE,
    SUBSCRIPTION_ACTIVE
}
