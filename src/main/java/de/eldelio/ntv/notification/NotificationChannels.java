/*
 * Creates and prunes the Android notification channels the app posts to, and only does so on
 * Android O and later. setupNotificationChannels builds the fixed channels (breaking_news,
 * received_in_silent_mode, media, toralarm, externalconnections, sdl_notification_channel). It
 * then derives one channel for each wanted push channel from the current PushConfiguration, and
 * deletes channels that no wanted subscription backs. It also registers a subscription listener,
 * so later subscribe and unsubscribe calls create or delete single channels.
 * getNotificationChannelId maps push channel ids to Android channel ids for all of these paths, so
 * the default push channel lands on breaking_news.
 */
package de.eldelio.ntv.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

import android.os.Build;
import de.codeelements.util.AndroidVersion;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.List;

public class  NotificationChannels
{
	/**
	 * Built when the class loads, from the package name and a raw resource id, so
	 * NtvApplication.getCurrentApplication() must already return the application before this class
	 * is first touched.
	 */
	private static final String NTV_NOTIFICATION_SOUND = "android.resource://" + NtvApplication.getCurrentApplication().getPackageName() + "/" + R.raw.ntv_breaking_news_sound;

	public static String getNotificationChannelId( final Channel channel) {
		return getNotificationChannelId(channel.getId());
	}

	/**
	 * With a default channel id of "6": id "6" gives "breaking_news" and id "7" gives "newspush7".
	 * Without a push configuration, every id gets the newspush prefix, so "6" gives "newspush6".
	 */
	public static String getNotificationChannelId( final String id) {
		PushConfiguration config = NtvApplication.getCurrentApplication().getApplicationConfig().getPushConfiguration();
		if( config != null && StandardUtil.noNull(id).equals(config.getDefaultChannelId()) ) {
			return "breaking_news";
		} else {
			return "newspush"+id;
		}
	}


	public static void setupNotificationChannels() {
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.O)) {
			// From here on, each subscription change creates or deletes that push channel's
			// Android channel through onPushNotificationChannelSubscriptionChanged.
			NewsPreferences.getInstance().addOnSubscrptionChangedListener(
					NotificationChannels::onPushNotificationChannelSubscriptionChanged);


			final NtvApplication app = NtvApplication.getCurrentApplication();
			final NotificationManager notificationManager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);

			// These three ids are deleted on every setup so they do not stay among the app's
			// channels; the group created below with the id breakingnews is separate, because
			// groups and channels use different id spaces.
			notificationManager.deleteNotificationChannel("breakingnews");
			notificationManager.deleteNotificationChannel("fußball");
			notificationManager.deleteNotificationChannel("connections");

			NotificationChannel channel;

			// A channel's group must exist before the channel is created with it, so each group is
			// created first.
			notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("breakingnews", "Breaking News"));
			// This id must match what getNotificationChannelId returns for the default push
			// channel, or default pushes would not post here.
			channel = new NotificationChannel( "breaking_news", "Breaking News", NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription("Breaking News");
			channel.setShowBadge(true);
			channel.enableLights(true);
			channel.enableVibration(true);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC );
			channel.setGroup("breakingnews");
			// The sound comes from the app's raw resource through the android.resource URI built
			// in NTV_NOTIFICATION_SOUND.
			channel.setSound(Uri.parse(NTV_NOTIFICATION_SOUND), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
			// setAllowBubbles exists only from Android Q on, hence the extra version check.
			if (AndroidVersion.isAtLeast(Build.VERSION_CODES.Q)) {
				channel.setAllowBubbles(true);
			}
			notificationManager.createNotificationChannel(channel);

			channel = new NotificationChannel( "received_in_silent_mode", "Zusammenfassung Ruhe-Modus", NotificationManager.IMPORTANCE_LOW);
			channel.setSound(null, null);
			channel.enableLights(false);
			channel.enableVibration(false);
			channel.setImportance(NotificationManager.IMPORTANCE_LOW);
			channel.setDescription("Hier werden Ihre Push-Nachrichten gesammelt, wenn in der App der Ruhe-Modus eingeschaltet wurde.");
			channel.setShowBadge(true);
			notificationManager.createNotificationChannel(channel);


			channel = new NotificationChannel( "media", "Media Services", NotificationManager.IMPORTANCE_LOW);
			channel.setDescription("Mediensteuerung");
			channel.setShowBadge(false);
			channel.setSound(null, null);
			notificationManager.createNotificationChannel(channel);

			notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("toralarm", "Toralarm"));
			channel = new NotificationChannel( "toralarm", "Toralarm", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("Fußball Toralarm");
			channel.setShowBadge(false);
			channel.setGroup("toralarm");
			notificationManager.createNotificationChannel(channel);


			notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("externalconnections", "ntv Verbindungen"));
			// Created with IMPORTANCE_NONE, so isBlocked reports this channel as blocked unless
			// its importance is raised later.
			channel = new NotificationChannel( "externalconnections", "ntv Verbindungen", NotificationManager.IMPORTANCE_NONE);
			channel.setDescription("Verbindungen zu externen Geräten (z.B. Ford Applink, Samsung GEAR)");
			channel.setShowBadge(false);
			channel.enableLights(false);
			channel.enableVibration(false);
			channel.setImportance(NotificationManager.IMPORTANCE_NONE);
			channel.setSound(null, null);
			channel.setGroup("externalconnections");
			if (AndroidVersion.isAtLeast(Build.VERSION_CODES.Q)) {
				channel.setAllowBubbles(false);
			}
			notificationManager.createNotificationChannel(channel);

			// Shares the externalconnections group with the channel above, and uses the same muted
			// settings.
			channel = new NotificationChannel( "sdl_notification_channel", "VelraRio", NotificationManager.IMPORTANCE_NONE);
			channel.setDescription("Ford Verbindungsmanagement");
			channel.setShowBadge(false);
			channel.enableLights(false);
			channel.enableVibration(false);
			channel.setImportance(NotificationManager.IMPORTANCE_NONE);
			channel.setSound(null, null);
			channel.setGroup("externalconnections");
			if (AndroidVersion.isAtLeast(Build.VERSION_CODES.Q)) {
				channel.setAllowBubbles(false);
			}
			notificationManager.createNotificationChannel(channel);

			// Runs after the fixed channels exist. The pruning pass keeps them because none of
			// their ids starts with "news".
			setupPushNotificationChannels(app, notificationManager);
		}
	}

	/**
	 * Decides whether an existing Android channel survives pruning. "newspush7" stays only if the
	 * configuration has push channel 7 and the user wants it; it is dropped if 7 is absent; it
	 * stays if there is no configuration. Other ids starting with "news" are dropped, while ids
	 * such as breaking_news or media are kept.
	 */
	private static boolean isActiveChannel(final PushConfiguration pushConfig, final NotificationChannel notificationChannel) {
		if( notificationChannel.getId().startsWith("newspush") ) {
			if( pushConfig != null ) {
				for( Channel pushChannel : pushConfig.getChannels() ) {
					if( notificationChannel.getId().equals(NotificationChannels.getNotificationChannelId(pushChannel)) ) {
						NewsPreferences prefs = NewsPreferences.getInstance();
						return prefs.userWants(pushChannel.getId());
					}
				}

				return false;
			} else {
				return true;
			}
		} else {
			return !notificationChannel.getId().startsWith("news");
		}
	}

	/**
	 * Entry point for applying a given configuration, for example a freshly loaded one, without
	 * rebuilding the fixed channels.
	 */
	public static void setupPushNotificationChannels(final PushConfiguration pushConfig) {
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.O)) {
			setupPushNotificationChannels((NotificationManager)NtvApplication.getCurrentApplication().getSystemService(Context.NOTIFICATION_SERVICE), pushConfig);
		}
	}
	private static void setupPushNotificationChannels(final NtvApplication application, final NotificationManager notificationManager) {
		final PushConfiguration pushConfig = application.getApplicationConfig().getPushConfiguration();
		setupPushNotificationChannels(notificationManager, pushConfig);
	}

	/**
	 * Does nothing for a null configuration, so it neither prunes nor creates channels.
	 */
	private static void setupPushNotificationChannels( final NotificationManager notificationManager, PushConfiguration pushConfig) {
		if (pushConfig != null) {
			List<NotificationChannel> existingChannels = notificationManager.getNotificationChannels();

			// Remove unused Channels
			{
				// The ids are gathered first and deleted in a second loop, so no deletion runs
				// while the channel list is still being walked.
				ArrayList<String> deletableChannels = new ArrayList<>(existingChannels.size());
				for (NotificationChannel c : existingChannels) {
					if( !isActiveChannel(pushConfig, c) ) {
						deletableChannels.add(c.getId());
					}
				}
				for (String c : deletableChannels) {
					notificationManager.deleteNotificationChannel(c);
				}
			}

			notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("news_push", "Rubriken-Push"));

			for( Channel channel : pushConfig.getChannels() ) {
				// The default channel is skipped because it posts to breaking_news. Channels the
				// user does not want get no Android channel, and any they had was already pruned
				// above.
				if( !channel.isDefault() && NewsPreferences.getInstance().userWants(channel.getId()) ) {
					NotificationChannel newChannel = new NotificationChannel( NotificationChannels.getNotificationChannelId(channel), channel.getLabel(), NotificationManager.IMPORTANCE_DEFAULT);
					newChannel.setGroup("news_push");
					newChannel.setDescription(channel.getTeaser());
					newChannel.setShowBadge(false);

					notificationManager.createNotificationChannel(newChannel);
				}
			}
		}
	}
	/**
	 * Listener for subscription changes. Subscribing creates the channel's Android channel under
	 * the news_push group. Unsubscribing deletes it, except for the default channel, whose Android
	 * channel is breaking_news. Nothing happens without a configuration or NotificationManager.
	 */
	private static void onPushNotificationChannelSubscriptionChanged(final String pushChannelId, final boolean newState) {
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.O)) {
			final NtvApplication app = NtvApplication.getCurrentApplication();
			final PushConfiguration pushConfig = app.getApplicationConfig().getPushConfiguration();
			final NotificationManager notificationManager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
			if( pushConfig != null && notificationManager != null ) {
				if( newState ) {
					// automatically create new channel
					Channel channel = pushConfig.getChannelById(pushChannelId);
					// An id unknown to the configuration creates nothing.
					if( channel != null && !channel.isDefault() ) {
						NotificationChannel newChannel = new NotificationChannel( NotificationChannels.getNotificationChannelId(channel), channel.getLabel(), NotificationManager.IMPORTANCE_DEFAULT);
						newChannel.setGroup("news_push");
						newChannel.setDescription(channel.getTeaser());
						newChannel.setShowBadge(false);

						notificationManager.createNotificationChannel(newChannel);
					}
				} else {
					// automatically removes existing channel
					if( !StandardUtil.noNull(pushChannelId).equals(pushConfig.getDefaultChannelId()) ) {
						notificationManager.deleteNotificationChannel(NotificationChannels.getNotificationChannelId(pushChannelId));
					}
				}
			}
		}
	}

	/**
	 * A channel counts as blocked when it is null, when its importance is IMPORTANCE_NONE, or, on
	 * Android P and later, when its group is blocked. The group check is done only there because
	 * NotificationChannelGroup.isBlocked and getNotificationChannelGroup exist only from P on.
	 */
	public static boolean isBlocked(final NotificationChannel channel) {
		if( channel != null && AndroidVersion.isAtLeast(Build.VERSION_CODES.P) ) {
			// Gruppen-Sperre?
			String channelGroupId = channel.getGroup();
			if( StandardUtil.hasContent(channelGroupId) ) {
				NotificationChannelGroup group = ((NotificationManager)NtvApplication.getCurrentApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannelGroup(channelGroupId);
				if( group != null && group.isBlocked() ) {
					return true;
				}
			}
		}
		return channel == null || (channel.getImportance() == NotificationManager.IMPORTANCE_NONE);
	}

}
