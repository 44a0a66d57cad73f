package de.eldelio.ntv.notification;

import java.util.List;

/**
 * The push setup of the configuration as the newer callers read it; PushConfiguration holds it.
 */
public interface PushConfig
{
    List<Channel> getChannels();

    Channel getChannel(String id);

    Channel getChannelForSection(String section);

    String getDefaultChannelId();

    Channel getDefaultChannel();

    String getBreakingNewsChannelId();

    String getDefaultNotifyIconUrl();

    String subscriptionUrlFor(String deviceId);

    String unsubscriptionUrlFor(String deviceId);

    int getPushApplicationId();

    int getPushPlatformId();
}
