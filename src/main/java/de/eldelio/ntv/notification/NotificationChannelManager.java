/*
 * Creates Android notification channels on API 26 and later and keeps them in step with settings.
 * createBuiltInChannels deletes obsolete ids and creates fixed groups and channels under the
 * NotificationBase ids. It then registers updateChannel as a push-channel preference listener and
 * syncs the per-section news channels with the push config. A news channel's id is "newspush" plus
 * the config channel id, except the config's default channel, which maps to breaking_news.
 * refreshNewsChannels reruns only the news sync for a supplied config. isChannelBlocked reports
 * whether a channel or its group is switched off.
 */
package de.eldelio.ntv.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import app.resources.RawResources;
import app.util2.CommonUtils;

import de.eldelio.ntv.appframe.NtvApplication;

import java.util.ArrayList;
import java.util.List;

import compat.SdkVersion;

public class NotificationChannelManager {
  private final NtvApplication application;
  private final String breakingNewsSoundUri;

  public NotificationChannelManager(final NtvApplication application) {
    this.application = application;
    this.breakingNewsSoundUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + application.getPackageName() + "/" + RawResources.ntv_breaking_news_sound;
  }

  private NewsPreferences getNewsPreferences() {
    return getApplication().getNewsPreferences();
  }

  private NtvApplication getApplication() {
    return application;
  }

  /**
   * Decides whether sync keeps an installed channel. An id starting with "newspush" survives only
   * if it equals a config channel's mapped id and that channel is active in NewsPreferences. For
   * example, "newspushsport" is removed when config channel "sport" is inactive or absent. Other
   * ids starting with "news" are removed. Everything else stays, including "breaking_news", which
   * does not start with "news".
   */
  private boolean shouldKeepChannel(PushConfig pushConfig, NotificationChannel channel) {
    if (channel.getId().startsWith("newspush")) {
      if (pushConfig != null) {
        // keep channel, only if it belongs to one of the channels from push configuration
        for (Channel ch : pushConfig.getChannels()) {
          if (channel.getId().equals(channelIdOf(ch))) {
            // The first config channel whose mapped id matches decides, and its active flag, not
            // mere presence in the config, keeps the channel.
            return getNewsPreferences().isPushChannelActive(ch.getId());
          }
        }
        // channel nicht in push config gefunden, also entfernen
        return false;
      } else {
        return true;
      }
    } else {
      // keep channel if it is not a news channel
      return !channel.getId().startsWith("news");
    }
  }

  /**
   * Preference listener callback. It does nothing below API 26, without a push config, or without
   * a NotificationManager. Activation also does nothing if the ID is not in the config. The default
   * channel's built-in "breaking_news" channel is neither changed nor deleted here.
   */
  private void updateChannel(String channelId, boolean activate) {
    if (SdkVersion.isAtLeast(Build.VERSION_CODES.O)) {
      final NtvApplication application = getApplication();
      final PushConfig pushConfig = application.getApplicationConfig().getPushConfig();
      final NotificationManager notificationManager = (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);
      if (pushConfig != null && notificationManager != null) {
        if (activate) {
          final Channel channel = pushConfig.getChannel(channelId);
          if (channel != null && !channel.isDefaultChannel()) {
            // Activation builds the channel with the same settings and group that syncNewsChannels
            // uses.
            final NotificationChannel notificationChannel = new NotificationChannel(channelIdOf(channel), channel.getLabel(), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setGroup("news_push");
            notificationChannel.setDescription(channel.getTeaser());
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
          }
        } else if (!CommonUtils.nullToEmpty(channelId).equals(pushConfig.getDefaultChannelId())) {
          // channelId is not the default on this branch, so channelIdFor yields "newspush" plus
          // channelId, the id that activation or sync created.
          notificationManager.deleteNotificationChannel(channelIdFor(channelId));
        }
      }
    }
  }


  private void syncNewsChannels(NotificationManager notificationManager, PushConfig pushConfig) {
    if (pushConfig != null) {
      // Ids to drop are gathered in a first pass and deleted afterwards, so every installed
      // channel is judged before the set changes.
      final List<NotificationChannel> installedChannels = notificationManager.getNotificationChannels();
      final ArrayList<String> installedNewsChannelIds = new ArrayList<>(installedChannels.size());
      for (NotificationChannel c : installedChannels) {
        if (!shouldKeepChannel(pushConfig, c)) {
          installedNewsChannelIds.add(c.getId());
        }
      }
      for (String c : installedNewsChannelIds) {
        notificationManager.deleteNotificationChannel(c);
      }

      // The group is created before the channels that name it. Creating a group or channel that
      // already exists updates it rather than duplicating it, so this runs safely on every sync.
      notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("news_push", "Rubriken-Push"));
      for (Channel channel : pushConfig.getChannels()) {
        // Only active, non-default config channels get their own channel; the default channel is
        // served by breaking_news.
        if (!channel.isDefaultChannel() && getNewsPreferences().isPushChannelActive(channel.getId())) {
          NotificationChannel notificationChannel = new NotificationChannel(channelIdOf(channel), channel.getLabel(), NotificationManager.IMPORTANCE_DEFAULT);
          notificationChannel.setGroup("news_push");
          notificationChannel.setDescription(channel.getTeaser());
          notificationChannel.setShowBadge(false);
          notificationManager.createNotificationChannel(notificationChannel);
        }
      }
    }
  }

  private void syncChannels(final NtvApplication application, final NotificationManager notificationManager) {
    final PushConfig pushConfig = application.getApplicationConfig().getPushConfig();
    syncNewsChannels(notificationManager, pushConfig);
  }

  public String channelIdOf(Channel channel) {
    return channelIdFor(channel.getId());
  }

  /**
   * Example: with default channel id "top", "top" maps to "breaking_news" and "sport" maps to
   * "newspushsport". When there is no push config, every id gets the "newspush" prefix.
   */
  public String channelIdFor(String channelId) {
    final PushConfig pushConfig = getApplication().getApplicationConfig().getPushConfig();
    if (pushConfig != null && CommonUtils.nullToEmpty(channelId).equals(pushConfig.getDefaultChannelId())) {
      return NotificationBase.CHANNEL_BREAKING_NEWS;
    } else {
      return "newspush" + channelId;
    }
  }

  /**
   * Returns true for null, for a channel whose group is blocked, or for a channel at
   * IMPORTANCE_NONE. The group check runs only from API 28, where group blocking exists. Example:
   * a default-importance channel inside a blocked news_push group counts as blocked.
   */
  public boolean isChannelBlocked(NotificationChannel ch) {
    if (ch != null && SdkVersion.isAtLeast(Build.VERSION_CODES.P)) {
      String channelGroupId = ch.getGroup();
      if (CommonUtils.hasText(channelGroupId)) {
        NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannelGroup notificationChannelGroup = notificationManager.getNotificationChannelGroup(channelGroupId);
        if (notificationChannelGroup != null && notificationChannelGroup.isBlocked()) {
          return true;
        }
      }
    }
    return ch != null ? ch.getImportance() == NotificationManager.IMPORTANCE_NONE : true;
  }


  public void createBuiltInChannels() {
    if (SdkVersion.isAtLeast(Build.VERSION_CODES.O)) {
      // After this, toggling a push channel preference creates or deletes that channel through
      // updateChannel.
      getNewsPreferences().addPushChannelListener(this::updateChannel);

      final NtvApplication application = getApplication();
      final NotificationManager notificationManager = (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);

      // remove obsolete channels
      notificationManager.deleteNotificationChannel("breakingnews");
      notificationManager.deleteNotificationChannel("fu\u00dfball");
      notificationManager.deleteNotificationChannel("connections");

      // Each group is created before the channels assigned to it.
      notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("breakingnews", "Breaking News"));
      NotificationChannel breakingNewsChannel = new NotificationChannel(NotificationBase.CHANNEL_BREAKING_NEWS, "Breaking News", NotificationManager.IMPORTANCE_HIGH);
      breakingNewsChannel.setDescription("Breaking News");
      breakingNewsChannel.setShowBadge(true);
      breakingNewsChannel.enableLights(true);
      breakingNewsChannel.enableVibration(true);
      breakingNewsChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      breakingNewsChannel.setGroup("breakingnews");
      // Sound, lights and vibration are applied when Android first creates a channel; calling this
      // again with the same id does not change them.
      breakingNewsChannel.setSound(Uri.parse(breakingNewsSoundUri), new AudioAttributes.Builder()
              .setUsage(AudioAttributes.USAGE_NOTIFICATION)
              .build());

      if (SdkVersion.isAtLeast(Build.VERSION_CODES.Q)) {
        breakingNewsChannel.setAllowBubbles(true);
      }
      notificationManager.createNotificationChannel(breakingNewsChannel);

      // Low importance with no sound, lights or vibration; setImportance repeats the constructor
      // value.
      NotificationChannel receivedInSilentModeChannel = new NotificationChannel(NotificationBase.CHANNEL_RECEIVED_IN_SILENT_MODE, "Zusammenfassung Ruhe-Modus", NotificationManager.IMPORTANCE_LOW);
      receivedInSilentModeChannel.setSound(null, null);
      receivedInSilentModeChannel.enableLights(false);
      receivedInSilentModeChannel.enableVibration(false);
      receivedInSilentModeChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
      receivedInSilentModeChannel.setDescription("Hier werden Ihre Push-Nachrichten gesammelt, wenn in der App der Ruhe-Modus eingeschaltet wurde.");
      receivedInSilentModeChannel.setShowBadge(true);
      notificationManager.createNotificationChannel(receivedInSilentModeChannel);

      NotificationChannel mediaChannel = new NotificationChannel(NotificationBase.CHANNEL_MEDIA, "Media Services", NotificationManager.IMPORTANCE_LOW);
      mediaChannel.setDescription("Mediensteuerung");
      mediaChannel.setShowBadge(false);
      mediaChannel.setSound(null, null);
      notificationManager.createNotificationChannel(mediaChannel);

      notificationManager.createNotificationChannelGroup(ChannelGroupFactory.createChannelGroup(NotificationBase.CHANNEL_FUSSBALL, "Toralarm"));
      NotificationChannel toralarmChannel = new NotificationChannel(NotificationBase.CHANNEL_FUSSBALL, "Toralarm", NotificationManager.IMPORTANCE_DEFAULT);
      toralarmChannel.setDescription("Fu\u00dfball Toralarm");
      toralarmChannel.setShowBadge(false);
      toralarmChannel.setGroup(NotificationBase.CHANNEL_FUSSBALL);
      notificationManager.createNotificationChannel(toralarmChannel);

      notificationManager.createNotificationChannelGroup(ChannelGroupFactory.createChannelGroup(NotificationBase.CHANNEL_EXTERNAL_CONNECTIONS, "Newsdesk Verbindungen"));
      // Created at IMPORTANCE_NONE, so this channel starts switched off, and isChannelBlocked
      // reports it as blocked while it stays at that importance.
      NotificationChannel externalConnectionsChannel = new NotificationChannel(NotificationBase.CHANNEL_EXTERNAL_CONNECTIONS, "Newsdesk Verbindungen", NotificationManager.IMPORTANCE_NONE);
      externalConnectionsChannel.setDescription("Verbindungen zu Widgets oder externen Ger\u00e4ten");
      externalConnectionsChannel.setShowBadge(false);
      externalConnectionsChannel.enableLights(false);
      externalConnectionsChannel.enableVibration(false);
      externalConnectionsChannel.setImportance(NotificationManager.IMPORTANCE_NONE);
      externalConnectionsChannel.setSound(null, null);
      externalConnectionsChannel.setGroup(NotificationBase.CHANNEL_EXTERNAL_CONNECTIONS);

      if (SdkVersion.isAtLeast(Build.VERSION_CODES.Q)) {
        externalConnectionsChannel.setAllowBubbles(false);
      }
      notificationManager.createNotificationChannel(externalConnectionsChannel);

      // News channels are synced last, once the breaking_news channel that the default config
      // channel maps to already exists.
      syncChannels(application, notificationManager);
    }
  }

  /**
   * Uses the config passed in rather than the application's; a null config changes nothing.
   */
  public void refreshNewsChannels(PushConfig pushConfig) {
    if (SdkVersion.isAtLeast(Build.VERSION_CODES.O)) {
      final NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
      syncNewsChannels(notificationManager, pushConfig);
    }
  }
}
