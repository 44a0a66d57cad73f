/*
 * Holds the channel id strings shared by the notification code; NotificationChannelManager creates
 * its built-in channels under these ids.
 */
package de.eldelio.ntv.notification;

public abstract class NotificationBase {
  public static final String CHANNEL_FUSSBALL = "toralarm";
  public static final String CHANNEL_MEDIA = "media";
  public static final String CHANNEL_BREAKING_NEWS = "breaking_news";
  public static final String CHANNEL_RECEIVED_IN_SILENT_MODE = "received_in_silent_mode";
  public static final String CHANNEL_EXTERNAL_CONNECTIONS = "externalconnections";
}
