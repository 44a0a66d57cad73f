/*
 * Supplies a push transport, which reports whether it is supported, its NewsService class, and its
 * push ids and secret.
 */
package de.eldelio.ntv.notification;

public interface PushServiceSelector
{
    interface PushServiceTransport {
        boolean isSupported();
        Class<? extends NewsService>   getServiceClass();
        String  getPushApplicationId();
        String  getPushPlatformId();
        String    getPushSecret();
    }
    PushServiceTransport    getTransport();
}
