/*
 * Shows and maintains a foreground media notification for the audio player, driven by the media
 * session of the owning MediaBrowserServiceCompat. The constructor builds a controller for the
 * service's session token and five broadcast PendingIntents. showNotification reads the current
 * metadata and playback state, builds a custom RemoteViews notification, registers a controller
 * callback and this receiver, then starts the service in the foreground. Session changes reach
 * controllerCallback, which rebuilds and reposts the notification under the same id. Button
 * broadcasts arrive in onReceive and go to the transport controls. stopPlayback undoes the
 * registrations, and a stopped or idle session, the stop broadcast or dismissing the notification
 * all lead there.
 */
package de.eldelio.ntv.main.audionews;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.MediaBrowserServiceCompat;

import logtag.LogTagHelper;
import logging.Logger;
import logging.TimeFormatter;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class MediaNotificationItem extends BroadcastReceiver {

    private static final String LOG_TAG = LogTagHelper.getTag(MediaNotificationItem.class);

    /**
     * Owning service, used as the Context, as the source of the session token and as the target of
     * startForeground, stopForeground and receiver registration.
     */
    private final MediaBrowserServiceCompat service;

    private NotificationManagerCompat notificationManager;

    /**
     * All five broadcast PendingIntents share request code 4654 but carry different actions, so
     * the system keeps them apart; FLAG_CANCEL_CURRENT replaces any matching PendingIntent left
     * from an earlier instance.
     */
    private PendingIntent pauseIntent;
    private PendingIntent playIntent;
    private PendingIntent previousIntent;
    private PendingIntent nextIntent;
    private PendingIntent stopIntent;
    private Intent contentIntent;

    /**
     * Latest state and metadata, read directly in showNotification and then kept current by
     * controllerCallback; buildNotification returns null unless both are non-null.
     */
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;
    private int accentColor;

    /**
     * Token the current mediaController was built from, compared in updateMediaController to
     * detect a replaced session.
     */
    private MediaSessionCompat.Token sessionToken;
    private MediaControllerCompat mediaController;

    private MediaControllerCompat.TransportControls transportControls;

    /**
     * True from a successful showNotification until stopPlayback; it keeps the callback and
     * receiver from being registered twice.
     */
    private boolean isActive = false;

    public MediaNotificationItem(MediaBrowserServiceCompat service) {
        super();
        this.service = service;
        this.contentIntent = AudioPlayerActivity.createIntent(service);
        // isActive is still false here, so the controller callback is not registered yet; that
        // waits for showNotification.
        updateMediaController();

        accentColor = Color.DKGRAY;

        notificationManager = NotificationManagerCompat.from(service);
        String pkg = service.getPackageName();
        // setPackage limits each broadcast to this app's own package.
        pauseIntent = PendingIntent.getBroadcast(service, 4654, new Intent("de.eldelio.ntv.android.pause").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        playIntent = PendingIntent.getBroadcast(service, 4654, new Intent("de.eldelio.ntv.android.play").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        previousIntent = PendingIntent.getBroadcast(service, 4654, new Intent("de.eldelio.ntv.android.prev").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        nextIntent = PendingIntent.getBroadcast(service, 4654, new Intent("de.eldelio.ntv.android.next").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        stopIntent = PendingIntent.getBroadcast(service, 4654, new Intent("de.eldelio.ntv.android.stop").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);

        // Remove a media notification that may still be shown from an earlier run
        notificationManager.cancel(-8626);
    }

    /**
     * Opens the player activity with request code 4654, which is separate from the 4655 used by
     * createOpenPlayerIntent.
     */
    private PendingIntent createContentClickIntent(MediaDescriptionCompat description) {
        return getActivityPendingIntent(AudioPlayerActivity.createIntent(service), 4654);
    }

    /**
     * Builds the notification from the fields metadata and playbackState. When postDate is null,
     * the notification's time is the current time.
     */
    private Notification buildNotification(Long postDate) {
        Logger.debug(LOG_TAG, "create media notification at " + new TimeFormatter().format(postDate));
        if (metadata == null || playbackState == null) {
            return null;
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, "media");
        MediaDescriptionCompat description = metadata.getDescription();

        // Artwork falls back in order: the metadata display icon, then the description's icon
        // bitmap, then the bundled drawable dg3.
        Bitmap artBitmap = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
        if (artBitmap == null) {
            artBitmap = description.getIconBitmap();
        }
        if (artBitmap == null) {
            artBitmap = BitmapFactory.decodeResource(service.getResources(), DrawableRes.dg3);
        }


        RemoteViews view = new RemoteViews(service.getPackageName(), LayoutRes.media_notification);
        view.setImageViewBitmap(IdRes.notimage, artBitmap);
        view.setTextViewText(IdRes.notification_title, description.getTitle());
        view.setTextViewText(IdRes.notification_subtitle, description.getSubtitle());

        notificationBuilder.setWhen(postDate != null ? postDate : System.currentTimeMillis());

        notificationBuilder.setShowWhen(true);
        int actionDrawableId;
        PendingIntent actionIntent;
        // Only STATE_PLAYING shows the pause button; every other state, paused or buffering
        // included, shows play.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            actionDrawableId = DrawableRes.exo_controls_pause;
            actionIntent = pauseIntent;
        } else {
            actionDrawableId = DrawableRes.exo_controls_play;
            actionIntent = playIntent;
        }

        view.setImageViewResource(IdRes.play, actionDrawableId);
        view.setOnClickPendingIntent(IdRes.play, actionIntent);

        notificationBuilder
                .setContent(view)
                .setColor(accentColor)
                .setSmallIcon(DrawableRes.ic_stat_audio_play)
                .setCategory("transport")
                .setContentIntent(createContentClickIntent(description));

        // The duration is read from the metadata and is 0 when unset. The position is the last one
        // reported by the session and does not advance with elapsed time. For example, a duration
        // of 180000 and a position of 45000 fill a quarter of the bar.
        final int mediaDuration = (int)metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        final int currentPosition = (int)playbackState.getPosition();
        notificationBuilder.setProgress(mediaDuration, currentPosition, false);

        // The notification is ongoing, so it cannot be swiped away, only while playing; in any
        // other state the user can dismiss it, which fires stopIntent through setDeleteIntent.
        boolean isPaused = playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
        notificationBuilder.setOngoing(isPaused);

        notificationBuilder.setDeleteIntent(stopIntent);

        return notificationBuilder.build();
    }

    /**
     * The parameter named service is the Intent to launch, while this.service is the Context it is
     * sent from.
     */
    private PendingIntent getActivityPendingIntent(Intent service, int requestcode) {
        return PendingIntent.getActivity(this.service, requestcode, service, //
                PendingIntent.FLAG_CANCEL_CURRENT );
    }

    private PendingIntent createOpenPlayerIntent() {
        return getActivityPendingIntent(contentIntent, 4655);
    }

    /**
     * Rebuilds the controller only when the service's token differs from the stored one. The
     * callback is removed from the old controller first so it stops receiving events, and it is
     * added to the new one only while the notification is active.
     */
    private void updateMediaController() {
        MediaSessionCompat.Token token = service.getSessionToken();
        if (sessionToken == null || !sessionToken.equals(token)) {
            if (mediaController != null) {
                mediaController.unregisterCallback(controllerCallback);
            }

            sessionToken = token;
            mediaController = new MediaControllerCompat(service, token);
            transportControls = mediaController.getTransportControls();
            if (isActive) {
                mediaController.registerCallback(controllerCallback);
            }
        }
    }

    public boolean isShowing() {
        return isActive;
    }

    /**
     * Does nothing while already active. The state is read synchronously so the first notification
     * doesn't wait for a callback. If buildNotification returns null, nothing is registered and
     * isActive stays false, so a later call can try again.
     */
    public void showNotification(Long postDate) {
        if (!isActive) {
            metadata = mediaController.getMetadata();
            playbackState = mediaController.getPlaybackState();

            Notification notification = buildNotification(postDate);

            if (notification != null) {
                // The callback and receiver are registered before the notification appears, so
                // state changes and button taps that follow are handled.
                mediaController.registerCallback(controllerCallback);
                IntentFilter filter = new IntentFilter();
                filter.addAction("de.eldelio.ntv.android.next");
                filter.addAction("de.eldelio.ntv.android.pause");
                filter.addAction("de.eldelio.ntv.android.play");
                filter.addAction("de.eldelio.ntv.android.prev");
                filter.addAction("de.eldelio.ntv.android.stop");
                service.registerReceiver(this, filter);

                // The same id, -8626, is used by notify and cancel, so updates replace this
                // notification.
                service.startForeground(-8626, notification);
                isActive = true;
            }
        }
    }

    public void stopPlayback() {
        if (isActive) {
            // isActive is cleared before stop() is sent, so if the resulting STATE_STOPPED
            // callback calls stopPlayback again, that call returns at once.
            isActive = false;
            transportControls.stop();
            mediaController.unregisterCallback(controllerCallback);
            try {
                notificationManager.cancel(-8626);
                service.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                // ignore if no receiver was registerd
            }
            // Passing true also removes the foreground notification.
            service.stopForeground(true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.debug(LOG_TAG, "Received intent with action " + action);
        // Only the five actions added to the filter in showNotification are registered. The four
        // button actions are forwarded to the current session's transport controls; stop tears
        // the notification down.
        switch (action) {
            case "de.eldelio.ntv.android.pause": {
                transportControls.pause();
                break;
            }
            case "de.eldelio.ntv.android.play": {
                transportControls.play();
                break;
            }
            case "de.eldelio.ntv.android.next": {
                transportControls.skipToNext();
                break;
            }
            case "de.eldelio.ntv.android.prev": {
                transportControls.skipToPrevious();
                break;
            }
            case "de.eldelio.ntv.android.stop": {
                stopPlayback();
                break;
            }
            default: {
                Logger.warn(LOG_TAG, "Unknown intent ignored. Action=" + action);
            }
        }
    }

    /**
     * Registered only while the notification is active. Each change stores the new value and
     * reposts the notification under id -8626.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // If the new metadata is null, buildNotification returns null and the shown
            // notification is left unchanged.
            MediaNotificationItem.this.metadata = metadata;
            Logger.debug(LOG_TAG, "Received new metadata " + metadata);
            Notification notification = buildNotification(null);
            if (notification != null) {
                notificationManager.notify(-8626, notification);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            playbackState = state;
            Logger.debug(LOG_TAG, "Received new playback state" + state);
            // A stopped or idle session tears the notification down. A null state goes to the else
            // branch, where buildNotification returns null and nothing is posted.
            if (state != null && (state.getState() == PlaybackStateCompat.STATE_STOPPED || state.getState() == PlaybackStateCompat.STATE_NONE)) {
                stopPlayback();
            } else {
                Notification notification = buildNotification(null);
                if (notification != null) {
                    notificationManager.notify(-8626, notification);
                }
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Logger.debug(LOG_TAG, "Session was destroyed, resetting to the new session token");
            // Reads the token from the service again; if it equals the stored one, the controller
            // is kept as it is.
            updateMediaController();
        }
    };
}
