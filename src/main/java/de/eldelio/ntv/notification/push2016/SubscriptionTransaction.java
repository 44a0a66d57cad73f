/*
 * Holds the team ids waiting to be subscribed and unsubscribed at the backend, as two sets stored
 * by reference.
 */
package de.eldelio.ntv.notification.push2016;

import java.util.Set;

public class SubscriptionTransaction {
	
	public final Set<String> pendingSubscriptionIds;
	public final Set<String> pendingUnsubscriptionIds;
	
	public SubscriptionTransaction(Set<String> pendingSubscriptionIds, Set<String> pendingUnsubscriptionIds) {
		this.pendingSubscriptionIds = pendingSubscriptionIds;
		this.pendingUnsubscriptionIds = pendingUnsubscriptionIds;
	}

	/**
	 * True when either set holds an id; both sets must be non-null.
	 */
	public boolean hasContent() {
		return !this.pendingSubscriptionIds.isEmpty() || !this.pendingUnsubscriptionIds.isEmpty();
	}

}
