package de.eldelio.ntv.notification;

import android.app.NotificationChannelGroup;

/**
 * Makes the notification channel groups that the app's channels are sorted into.
 */
public final class ChannelGroupFactory {

    private ChannelGroupFactory() {
    }

    public static NotificationChannelGroup createChannelGroup(String groupId, String name) {
        return new NotificationChannelGroup(groupId, name);
    }
}
