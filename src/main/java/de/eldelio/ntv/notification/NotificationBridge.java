/*
 * Passes notification events from static call sites to a single registered Listener. Each method
 * forwards its arguments when a listener is set and otherwise drops the event without error.
 * setListener replaces any earlier listener, and passing null stops delivery.
 */
package de.eldelio.ntv.notification;

import org.json.JSONObject;

import logging.Logger;
import app.util2.LogUtil;

public abstract class NotificationBridge {
  /**
   * Receives every bridged event. The isRead argument of the two show methods arrives here as the
   * success flag.
   */
  public static interface Listener {
    void onBadgeCountChanged(int badgeCount);
    void onNotificationDismissed(int notificationId);
    void onDeepLink(String url);
    void onLegacyNotification(PushMessage msg, boolean success);
    void onNotification(JSONObject msg, boolean success);
    void onCancelNotification(Long msg);
  }

  private static final String LOG_TAG = LogUtil.getLogTag(NotificationBridge.class);
  /**
   * This is static, so one listener serves every caller in the process until it is replaced.
   */
  private static Listener listener = null;


  public static void setBadgeCount(int count) {
    if (listener != null) {
      listener.onBadgeCountChanged(count);
    }
  }

  public static void forwardDeepLink(String url) {
    if (listener != null) {
      listener.onDeepLink(url);
    }
  }

  public static void setListener(Listener listener) {
    NotificationBridge.listener = listener;
  }

  public static void dismissNotification(int notificationId) {
    if (listener != null) {
      listener.onNotificationDismissed(notificationId);
    }
  }

  public static void cancelNotification(Long notificationId) {
    if (listener != null) {
      listener.onCancelNotification(notificationId);
    }
  }

  public static void showLegacyNotification(PushMessage message, boolean isRead) {
    // The log line is written even when no listener is set, so a logged trigger does not prove the
    // event was delivered.
    Logger.log(LOG_TAG, "triggering legacy notification");
    if (listener != null) {
      listener.onLegacyNotification(message, isRead);
    }
  }

  public static void showNotification(JSONObject msg, boolean isRead) {
    Logger.log(LOG_TAG, "triggering notification");
    if (listener != null) {
      listener.onNotification(msg, isRead);
    }
  }
}
