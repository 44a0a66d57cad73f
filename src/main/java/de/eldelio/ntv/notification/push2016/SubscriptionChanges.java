package de.eldelio.ntv.notification.push2016;

import java.util.Set;

/**
 * A container of changes to the subscriptions.  Used in {@link SportsSubscriptionStore#getSubscriptionChanges(java.util.List)}.
 */
public class SubscriptionChanges
{
    /**
     * Subset of {@link SportsSubscriptionStore#getDesiredKeys(java.util.List)} that are not currently subscribed to.
     */
    public final Set added;

    /**
     * Subset of {@link SportsSubscriptionStore#getSubscriptions()} that should not be subscribed to.
     */
    public final Set removed;

    public SubscriptionChanges( Set added, Set removed )
    {
        this.added = added;
        this.removed = removed;
    }

    /**
     * False when desired and subscribed keys already match, so there is nothing to add or remove.
     */
    public boolean hasChanges()
    {
        return !added.isEmpty() || !removed.isEmpty();
    }
}
