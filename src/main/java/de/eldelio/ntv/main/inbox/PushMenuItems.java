/*
 * Wraps the options menu's push-subscription entry and inbox entry, both looked up once in the
 * constructor. It maps separate subscribe, unsubscribe and bell calls onto the one push entry's
 * visible and subscribed state. Each push call does nothing when the lookup returned null.
 */
package de.eldelio.ntv.main.inbox;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import de.eldelio.ntv.newsreader.lib.R;

public class PushMenuItems {
    public final PushSubscriptionMenuItem pushSubscriptionMenuItem;
    public final android.view.MenuItem inboxMenuItem;

    public PushMenuItems(Context context, final Menu menu) {
        this.pushSubscriptionMenuItem = PushSubscriptionMenuItemKt.findPushSubscriptionMenuItem(menu, context, R.id.menu_push);

        this.inboxMenuItem = menu.findItem(R.id.menu_inbox);
    }

    public void setInboxAvailable(boolean visible) {
    }

    public void setSubscriptionAvailable(boolean enabled) {
    }

    public void setSubscribed(boolean subscribed) {
        if (pushSubscriptionMenuItem != null) {
            pushSubscriptionMenuItem.setSubscribed(subscribed);
        }
    }

    /**
     * The push entry stands for subscribe, unsubscribe and bell at once: subscribe shows it
     * unsubscribed, bell or unsubscribe show it subscribed, and hiding subscribe hides it.
     */
    public void setSubscribeItemVisible(boolean visible) {
        if (pushSubscriptionMenuItem != null) {
            pushSubscriptionMenuItem.setVisible(visible);
            // The entry is marked unsubscribed even when it is hidden. Call order therefore
            // matters: setBellVisible(true) followed by setSubscribeItemVisible(true) ends
            // unsubscribed, and the reverse order ends subscribed.
            pushSubscriptionMenuItem.setSubscribed(false);
        }
    }

    public void setUnsubscribeItemVisible(boolean visible) {
        setBellVisible(visible);
    }

    public void setBellVisible(boolean visible) {
        // Passing false changes nothing, so the entry can only be hidden through
        // setSubscribeItemVisible(false).
        if (visible && pushSubscriptionMenuItem != null) {
            pushSubscriptionMenuItem.setVisible(true);
            pushSubscriptionMenuItem.setSubscribed(true);
        }
    }

    /**
     * Only reports whether the item is the push entry; it takes no action on it.
     */
    public boolean handle(android.view.MenuItem menuItem) {
        return isPushMenuItem(menuItem);
    }

    public boolean isPushMenuItem(android.view.MenuItem menuItem) {
        // Matches by item id, so any MenuItem instance carrying the same id counts.
        return (pushSubscriptionMenuItem != null && pushSubscriptionMenuItem.getItemId() == menuItem.getItemId());
    }
}
