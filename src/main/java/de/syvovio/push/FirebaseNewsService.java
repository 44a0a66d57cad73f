/*
 * Connects the app's push subscription management to Firebase Cloud Messaging and to a push
 * backend reached over HTTP. Channel and sports subscriptions are sent as JSON POSTs to
 * subscription or unsubscription URLs taken from the loaded push configuration, each carrying app
 * id, platform id, app version and device id plus a Basic Authorization header. The FCM token is
 * cached in a "nobackup" SharedPreferences file that determineRegistrationId and the receiver's
 * onNewToken both write, and each triggers updateService afterwards. setupNewsService runs a
 * one-time move away from Firebase topic subscriptions, guarded by a preference flag.
 * PushTransport reports availability and ids to the generic provider interface, while
 * MessageReceiverService filters incoming messages before delivering them.
 */
package de.syvovio.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.notification.Channel;
import de.eldelio.ntv.notification.NewsPreferences;
import de.eldelio.ntv.notification.PushConfig;
import de.eldelio.ntv.notification.PushProvider;
import de.eldelio.ntv.notification.PushSubscriptionManager;
import de.eldelio.ntv.notification.SubscriptionState;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.SubscriptionChanges;
import de.eldelio.ntv.tracking.PixelBroker;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import network.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;
import app.util2.CommonUtils;
import app.util2.LogUtil;

public class FirebaseNewsService extends PushSubscriptionManager
{
/**
 * Flag in the "nobackup" preferences; once true, setupNewsService skips its one-time topic
 * migration.
 */
public static final String PREF_KEY_FIREBASE_PUSH_2_0_INITIALIZED = "firebase push 2.0 initialized";

/**
 * Cache key for the last FCM token, read by determineRegistrationId, written there and in
 * onNewToken, and moved out of the default preferences by setupNewsService.
 */
private static final String PREF_KEY_FIREBASE_TOKEN = "de.syvovio.FIREBASE_MESSAGING_ID_TOKEN";

private static final String TAG = LogUtil.tagFor(FirebaseNewsService.class);

/**
 * Same object passed to the superclass, held with its handset type for string resources and news
 * preferences.
 */
private final NtvHandsetApplication ntvHandsetApplication;

public FirebaseNewsService(final NtvHandsetApplication application)
{
    super(application);
    this.ntvHandsetApplication = application;
    // Initialises the default Firebase app so that the later FirebaseMessaging.getInstance calls
    // have an app to bind to.
    FirebaseApp.initializeApp(application);
}

/**
 * Builds a new header map for each request; the resource text is appended unchanged after "Basic
 * ".
 */
private HashMap<String, String> buildRequestHeaders()
{
    final HashMap<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/json; utf-8");
    headers.put("Authorization", "Basic " + ntvHandsetApplication.getString(R.string.firebasePushSecret));
    return headers;
}

private static FirebaseMessaging getFirebaseCloudMessaging()
{
    return FirebaseMessaging.getInstance();
}

protected void register() throws Exception
{
    // do nothing
}

@Override
protected void unregister() throws Exception
{
    // Sends one device-wide unsubscribe with no tag, and does nothing when no config is loaded or
    // no device id is stored, so calling it before registration has no effect. Unlike the other
    // requests, app and platform ids come from the config as ints rather than from string
    // resources.
    final NtvApplication app = getNtvApplication();

    final PushConfig config = app.getApplicationConfig().getPushConfig();
    final String deviceId = app.getNewsPreferences().getNtvDeviceId();

    if ( config != null && CommonUtils.hasText(deviceId) )
    {
        final HashMap<String, String> headers = buildRequestHeaders();

        final int pushApplicationId = config.getPushApplicationId();
        final int pushPlatformId = config.getPushPlatformId();
        final String appVersion = app.getVersionName();

        final JSONObject json = new JSONObject()
                .put("appId", pushApplicationId)
                .put("platformId", pushPlatformId)
                .put("appVersion", appVersion)
                .put("deviceId", deviceId);

        final String url = config.unsubscriptionUrlFor(deviceId);
        HttpClient.getInstance().post(url, json.toString(), headers);
    }
}

/**
 * The token move runs on every call; the migration runs only when a config is loaded and the flag
 * is unset. With no config the flag stays false, so the migration is retried on a later call.
 */
@Override
public void setupNewsService() throws Exception
{
    final Context context = ntvHandsetApplication;
    final SharedPreferences prefs = context.getSharedPreferences("nobackup", Context.MODE_PRIVATE);

    // move a token stored in the default preferences over to the non-backed-up preferences
    if (CommonUtils.isEmpty(prefs.getString(FirebaseNewsService.PREF_KEY_FIREBASE_TOKEN, null)))
    {
        final SharedPreferences oldPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String lastToken = oldPreferences.getString(FirebaseNewsService.PREF_KEY_FIREBASE_TOKEN, null);
        // When the old value is null, putString with null removes the key, so the emptiness check
        // above stays true and the move is simply repeated next time.
        prefs.edit().putString(FirebaseNewsService.PREF_KEY_FIREBASE_TOKEN, lastToken).apply();
        oldPreferences.edit().putString(FirebaseNewsService.PREF_KEY_FIREBASE_TOKEN, null).apply();
    }

    final PushConfig config = AppFrameAccess.from(context).getApplicationConfig().getPushConfig();
    if ( config != null )
    {
        if ( ! prefs.getBoolean(FirebaseNewsService.PREF_KEY_FIREBASE_PUSH_2_0_INITIALIZED, false) )
        {
            final NewsPreferences newsPrefs = ntvHandsetApplication.getNewsPreferences();
            final String ntvDeviceId = newsPrefs.getNtvDeviceId();
            final Set<String> channelIds = new HashSet<String>(newsPrefs.getChannelIds(SubscriptionState.SUBSCRIPTION_ACTIVE));

            final JSONArray tagIds = new JSONArray();
            final FirebaseMessaging firebaseMessaging = getFirebaseCloudMessaging();
            for (String channelId : channelIds)
            {
                final Channel channel = config.getChannel(channelId);
                if (channel != null && CommonUtils.hasText(channel.getTopicId()) )
                {
                    firebaseMessaging.unsubscribeFromTopic(channel.getTopicId());
                    // Without a device id the backend cannot be told, so the subscriptions are
                    // marked pending instead; this runs once for each matching channel.
                    if ( ! CommonUtils.hasText(ntvDeviceId) )
                    {
                        newsPrefs.markPendingSubscriptions();
                    } else
                    {
                        // The bulk request lists channel ids under tagId, whereas the
                        // single-channel requests send the channel's source id under tagSourceId.
                        tagIds.put(channelId);
                    }
                }
            }

            // For example, two active channels with topic ids and a stored device id give one POST
            // with tagId ["a","b"]. Channels without a topic id are left out of the array but
            // still make channelIds non-empty, so the array sent can be empty.
            if ( ! channelIds.isEmpty() && CommonUtils.hasText(ntvDeviceId) )
            {
                final HashMap<String, String> headers = buildRequestHeaders();
                final JSONObject json = new JSONObject()
                    .put("tagId", tagIds)
                    .put("appId", context.getString(R.string.firebasePushApplicationId))
                    .put("platformId", context.getString(R.string.firebasePushPlatformId))
                    .put("appVersion", AppFrameAccess.from(context).getVersionName())
                    .put("deviceId", ntvDeviceId);

                final String url = config.subscriptionUrlFor(ntvDeviceId);
                HttpClient.getInstance().post(url, json.toString(), headers);
            }

            final BraviToManager sportsPush = AppFrameAccess.from(context).getSportsPushManager();
            // The keys are fetched before clearSubscriptions is called; each one is then used as a
            // topic name and unsubscribed.
            final Set<String> desiredKeys = sportsPush.getDesiredKeys();
            sportsPush.clearSubscriptions();
            for (String sportsPushKey : desiredKeys)
                firebaseMessaging.unsubscribeFromTopic(sportsPushKey);

            // Set only after every step above succeeds; an exception from JSON building or the
            // HTTP post leaves it false, so the whole migration, including the topic unsubscribes,
            // runs again on the next call.
            prefs.edit().putBoolean(FirebaseNewsService.PREF_KEY_FIREBASE_PUSH_2_0_INITIALIZED, true).apply();
        }
    }
}

/**
 * Fails loudly: IllegalStateException without a config, InvalidParameterException for an unknown
 * channel or a blank source id, and both propagate to the caller. Only the backend is told; no FCM
 * topic is subscribed here.
 */
@Override
protected void subscribeChannel(final String ntvDeviceId, final String channelId) throws Exception
{
    final NtvApplication app = getNtvApplication();

    final PushConfig config = app.getApplicationConfig().getPushConfig();
    if (config == null)
        throw new IllegalStateException("push configuration not yet loaded");

    final Channel channel = config.getChannel(channelId);
    if (channel == null || !CommonUtils.hasText(channel.getSourceId()))
        throw new InvalidParameterException("push channel '" + channelId + "' has no valid configuration");

    final HashMap<String, String> headers = buildRequestHeaders();

    final JSONObject json = new JSONObject()
            .put("tagSourceId", channel.getSourceId())
            .put("appId", app.getString(R.string.firebasePushApplicationId))
            .put("platformId", app.getString(R.string.firebasePushPlatformId))
            .put("appVersion", app.getVersionName())
            .put("deviceId", ntvDeviceId);

    final String url = config.subscriptionUrlFor(ntvDeviceId);

    HttpClient.getInstance().post(url, json.toString(), headers);
}

/**
 * Under the same conditions that make subscribeChannel throw, this silently does nothing, so
 * removing an unknown channel never fails.
 */
@Override
protected void unsubscribeChannel(final String ntvDeviceId, final String channelId) throws Exception
{
    final NtvApplication app = getNtvApplication();
    final PushConfig config = app.getApplicationConfig().getPushConfig();

    if (config != null)
    {
        final Channel channel = config.getChannel(channelId);
        if (channel != null && CommonUtils.hasText(channel.getSourceId()))
        {
            final HashMap<String, String> headers = buildRequestHeaders();

            final JSONObject json = new JSONObject()
                .put("tagSourceId", channel.getSourceId())
                .put("appId", app.getString(R.string.firebasePushApplicationId))
                .put("platformId", app.getString(R.string.firebasePushPlatformId))
                .put("appVersion", app.getVersionName())
                .put("deviceId", ntvDeviceId);

            final String url = config.unsubscriptionUrlFor(ntvDeviceId);
            HttpClient.getInstance().post(url, json.toString(), headers);
        }
    }
}

@Override
protected void sendClearSubscriptionsRequest(String ntvDeviceId) throws Exception
{
    // The passed id is ignored; unregister reads the stored device id itself.
    unregister();
}

/**
 * Returns the cached token at once, or "" when none is cached, and asks FCM for the current token
 * in the background. Example: with "A" cached and FCM returning "B", the listener stores "B",
 * calls updateService and passes "B" to Adjust, while this call still returns "A".
 */
@Override
protected String determineRegistrationId()
{
    final Context context = ntvHandsetApplication;
    final SharedPreferences prefs = context.getSharedPreferences("nobackup", Context.MODE_PRIVATE);

    final String lastToken = prefs.getString(PREF_KEY_FIREBASE_TOKEN, null);

    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>()
    {
        @Override
        public void onComplete(@NonNull Task<String> task)
        {
            if ( task.isSuccessful() )
            {
                final String token = task.getResult();
                // nullToEmpty makes a missing cache compare as "", so any real token counts as a
                // change.
                if ( ! CommonUtils.nullToEmpty(lastToken).equals(token) )
                {
                    prefs.edit().putString(PREF_KEY_FIREBASE_TOKEN, token).apply();
                    FirebaseNewsService.updateService(context);

                    Adjust.setPushToken(token, context);
                }
            } else
            {
                // A failure is only logged; the cached token stays in place and the next call asks
                // again.
                Logger.warn(TAG, "getInstanceId failed", task.getException());
            }
        }
    });

    return CommonUtils.nullToEmpty(lastToken);
}

@Override
protected boolean commitSportsPushTransaction(BraviToManager smp, String deviceId,
        SubscriptionChanges changes)
{
    // Returns false with no work when there is nothing to apply or no config, or when any step
    // throws; it returns true only after every added and removed id has been posted.
    if ( changes == null || ! changes.hasChanges() )
        return false;

    final NtvApplication app = getNtvApplication();

    final PushConfig config = app.getApplicationConfig().getPushConfig();
    if ( config != null )
    {
        final FirebaseMessaging messaging = getFirebaseCloudMessaging();
        try
        {
            final JSONObject json = new JSONObject()
                .put("appId", app.getString(R.string.firebasePushApplicationId))
                .put("platformId", app.getString(R.string.firebasePushPlatformId))
                .put("appVersion", app.getVersionName())
                .put("deviceId", deviceId);

            for ( String id : (Set<String>) changes.added )
            {
                // One JSON object is reused for all requests, and put replaces tagSourceId, so
                // each POST carries exactly one id.
                json.put("tagSourceId", id);

                final HashMap<String, String> headers = buildRequestHeaders();
                final String url = config.subscriptionUrlFor(deviceId);

                HttpClient.getInstance().post(url, json.toString(), headers);
            }

            for ( String id : (Set<String>) changes.removed )
            {
                // Removed ids are also unsubscribed from the FCM topic of the same name before the
                // backend POST, while added ids are only posted.
                messaging.unsubscribeFromTopic(id);

                json.put("tagSourceId", id);

                final HashMap<String, String> headers = buildRequestHeaders();
                final String url = config.unsubscriptionUrlFor(deviceId);

                HttpClient.getInstance().post(url, json.toString(), headers);
            }

            return true;
        }
        catch (Exception ex)
        {
            // The exception is logged and reported to Crashlytics instead of being rethrown, so
            // the caller sees false even though earlier posts in the loops may already have been
            // sent.
            Logger.error(TAG, "unexpected error while applying sport push configuration", ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    return false;
}

/**
* Adapter for integration into ntv's generic push subscription management.
*/
public class PushTransport implements PushProvider
{
    @Override
    public boolean isSupported()
    {
        // Play services count as usable when they are current, need an update, or are updating;
        // any other status returns false before messaging is checked.
        final int gpsResult = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(getNtvApplication());

        switch (gpsResult)
        {
        case ConnectionResult.SUCCESS:
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
        case ConnectionResult.SERVICE_UPDATING:
            return isCloudMessagingAvailable();
        default:
            return false;
        }
    }

    private boolean isCloudMessagingAvailable()
    {
        return getFirebaseCloudMessaging() != null;
    }

    @Override
    public PushSubscriptionManager getService()
    {
        // Returns the enclosing manager, so this provider and the service share one instance and
        // its state.
        return FirebaseNewsService.this;
    }

    @Override
    public String getPushApplicationId()
    {
        // Reads the same resource as the request bodies, so the id reported here matches the one
        // sent to the backend.
        return ntvHandsetApplication.getString(R.string.firebasePushApplicationId);
    }

    @Override
    public String getPushPlatformId()
    {
        return ntvHandsetApplication.getString(R.string.firebasePushPlatformId);
    }

    @Override
    public String getPushSecret()
    {
        return ntvHandsetApplication.getString(R.string.firebasePushSecret);
    }
}

/**
 * Static, so the Android service framework can create it on its own; it reaches the application
 * through AppFrameAccess.from(this).
 */
public static class MessageReceiverService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        // A message with a channel key is always delivered; one without a channel key is dropped
        // only if it carries adjust_purpose. Example: {adjust_purpose:x} is dropped, {channel:c,
        // adjust_purpose:x} is delivered, and {} is delivered.
        if (remoteMessage.getData().get("channel") != null || remoteMessage.getData().get("adjust_purpose") == null)
        {
            // When there is no channel key, the label reads "channel: null".
            PixelBroker.trackEvent("FCM", "received", "channel: " + remoteMessage.getData().get("channel"), AppFrameAccess.from(this));
            // The full payload is logged only in debug builds, debug mode or test releases.
            if (AppFrameAccess.from(this).isDebugBuild() || AppFrameAccess.from(this).isDebugMode() || AppFrameAccess.from(this).isTestRelease())
                Logger.debug(TAG, "received push message: " + remoteMessage.getData());

            deliverPushMessage(this, remoteMessage.getData());
        }
        else
        {
            if (AppFrameAccess.from(this).isDebugBuild() || AppFrameAccess.from(this).isDebugMode() || AppFrameAccess.from(this).isTestRelease())
                Logger.debug(TAG, "ignoring push message from Adjust: " + remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String token)
    {
        // Unlike determineRegistrationId, this stores the token without comparing it to the cached
        // value and does not pass it to Adjust.
        super.onNewToken(token);

        Context context = this;
        final SharedPreferences prefs = context.getSharedPreferences("nobackup", Context.MODE_PRIVATE);
        prefs.edit().putString(PREF_KEY_FIREBASE_TOKEN, token).apply();

        // Runs after the token has been stored, so the update reads the new token from the cache.
        PushSubscriptionManager.updateService(context);
    }
}
}
