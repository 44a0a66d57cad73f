package de.eldelio.ntv.billing

/**
 * The subscriptions a billing service knows of; loaded stays false until the service has answered.
 */
data class SubscriptionInfosState(
    val loaded: Boolean = false,
    val subscriptions: List<SubscriptionInfo> = emptyList()
)

fun create(subscriptions: List<SubscriptionInfo>?, loaded: Boolean): SubscriptionInfosState =
    SubscriptionInfosState(loaded, subscriptions.orEmpty())

object SubscriptionInfosStates {
    /**
     * A null list means the service has not answered yet.
     */
    @JvmStatic
    fun toState(subscriptions: List<SubscriptionInfo>?): SubscriptionInfosState =
        create(subscriptions, subscriptions != null)
}
