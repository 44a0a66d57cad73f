package de.eldelio.ntv.notification;

/**
 * A push transport (Firebase) as the app's push subscription management sees it.
 */
public interface PushProvider
{
    boolean isSupported();

    PushSubscriptionManager getService();

    String getPushApplicationId();

    String getPushPlatformId();

    String getPushSecret();
}
