/*
 * Runs wear sync work queued through JobIntentService, so actions from the receiver and the
 * listener service are handled one at a time on a worker thread. The static send methods enqueue
 * an intent whose action selects the work in onHandleWork. The shared state is a boolean in the
 * default shared preferences that marks whether the teaser repository is subscribed to the
 * "topnews" rubric. updateSubscription subscribes when a wearable is connected and no subscription
 * is recorded, and unsubscribes in the reverse case. A sync hands the data push to
 * SyncWearDataTask and then re-checks the subscription.
 */
package de.syvovio.wear;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.NtvHandsetApplication;

import java.util.concurrent.TimeUnit;

import logging.Logger;

import de.eldelio.ntv.accessories.TeaserRepository;
import de.eldelio.ntv.accessories.TeaserSyncService;

import app.util2.LogUtil;

import androidx.core.app.JobIntentService;

/**
 * Serialises all wear sync work. Every action is enqueued under one job id, derived from the class
 * name hash, since enqueueWork expects a fixed id per service class.
 */
public class WearDataSyncService extends JobIntentService {

    private static final String TAG = LogUtil.forClass(WearDataSyncService.class);
    private static final String SYNC_DATABASES = "de.eldelio.ntv.wear.syncservice.SYNC_DATABASES";
    private static final String RELOAD_DATA = "de.eldelio.ntv.wear.syncservice.RELOAD_DATA";
    private static final String WEARABLE_CONNECTED = "de.eldelio.ntv.wear.syncservice.CONNECTED";
    private static final String WEARABLE_DISCONNECTED = "de.eldelio.ntv.wear.syncservice.DISCONNECTED";
    private static final String RESTORE_SUBSCIPTION = "de.eldelio.ntv.wear.syncservice.RESTORE_SUBSCRIPTION";
    /**
     * Preference key for the subscription flag, which reads as false while the key is absent.
     */
    private static final String SUBSCRITION_MARKER = "de.syvovio.wear.SUBSCRIBED_FOR_SYNC";

    public static void sendReloadRequest(Context context) {
        sendAction(context, RELOAD_DATA);
    }

    private static void sendAction(Context context, String action) {
        // The intent carries only the action and no extras.
        enqueueWork(context, WearDataSyncService.class, WearDataSyncService.class.getName().hashCode(), new Intent(action, null, context, WearDataSyncService.class));
    }

    public static void sendRestoreSubscrptionRequest(Context context) {
        sendAction(context, RESTORE_SUBSCIPTION);
    }

    public static void sendSyncRequest(Context context) {
        sendAction(context, SYNC_DATABASES);
    }

    public static void sendWearableConnected(Context context) {
        sendAction(context, WEARABLE_CONNECTED);

    }

    public static void sendWearableDisconnected(Context context) {
        sendAction(context, WEARABLE_DISCONNECTED);
    }

    private NtvHandsetApplication getNtvHandsetApplication() {
        return AppComponents.getInstance(this);
    }

    private TeaserRepository getTeaserRepository() {
        return TeaserRepository.get();
    }

    private boolean googleServicesAvailable() {
        int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // Only a result of 0, the success code, counts as available; any other code skips both the
        // push and the wearable check.
        return googlePlayServicesAvailable == 0;

    }

    /**
     * Returns true only when Play services are available, the client connects within 10 seconds,
     * and at least one node is reported as connected; any other outcome gives false. The finally
     * block disconnects the client even if a call throws.
     */
    private boolean isAnyWearableConnected() {
        boolean isWearAvailable = false;
        if (googleServicesAvailable()) {
            GoogleApiClient googleApiClient =
                    new GoogleApiClient.Builder(this).addApi(Wearable.API).build();

            NodeApi.GetConnectedNodesResult connectedNodesResult = null;
            try {
                googleApiClient.blockingConnect(10, TimeUnit.SECONDS);
            if (googleApiClient.isConnected()) {
                connectedNodesResult = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
                if (connectedNodesResult != null) {
                    if (connectedNodesResult.getNodes().size() > 0) {
                        isWearAvailable = true;
                    }
                }
            }
            } finally {
                if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                    googleApiClient.disconnect();
                }
            }

        }


        return isWearAvailable;
    }

    private boolean isSubscribed() {
        return (PreferenceManager.getDefaultSharedPreferences(this)).getBoolean(SUBSCRITION_MARKER, false);
    }

    /**
     * apply writes to disk in the background but updates the in-memory value at once, so an
     * isSubscribed call right afterwards sees the new value.
     */
    private void setSubscribed(boolean isSubscribed) {
        (PreferenceManager.getDefaultSharedPreferences(this)).edit().putBoolean(SUBSCRITION_MARKER, isSubscribed).apply();
    }

    private void syncDataStore() {
        Logger.debug(TAG, "startSyncingDataStore");
        if (googleServicesAvailable()) {

            SyncWearDataTask syncWearDataTask = new SyncWearDataTask(getNtvHandsetApplication());

            // execute returns at once, so updateSubscription below runs while the push may still
            // be in progress, and the job can end before the data reaches the wearable.
            syncWearDataTask.execute();

        }
        updateSubscription();
    }

    /**
     * Example: if a wearable is connected and the flag is false, the repository subscribes to
     * topnews and the flag becomes true. If no wearable is connected and the flag is true, it
     * unsubscribes and the flag becomes false. When the connection state and the flag already
     * agree, nothing changes.
     */
    private void updateSubscription() {
        boolean wearableConnected = isAnyWearableConnected();

        if (wearableConnected && !isSubscribed()) {
            getTeaserRepository().subscribe(getNtvHandsetApplication().getRubricProvider().findByName("topnews"));
            setSubscribed(true);
        } else if (!wearableConnected && isSubscribed()) {
            getTeaserRepository().unsubscribe(getNtvHandsetApplication().getRubricProvider().findByName("topnews"));
            setSubscribed(false);
        }


    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Actions not listed below are ignored.
        if (SYNC_DATABASES.equals(intent.getAction())) {
            syncDataStore();
        } else if (RESTORE_SUBSCIPTION.equals(intent.getAction())) {
            // Clearing the flag first forces a new subscribe call when a wearable is connected,
            // even if the flag was already true.
            setSubscribed(false);
            updateSubscription();
        } else if (RELOAD_DATA.equals(intent.getAction())) {
            // A reload starts the teaser sync without checking the subscription.
            TeaserSyncService.start(this);
        } else if (WEARABLE_CONNECTED.equals(intent.getAction())) {
            updateSubscription();
            // After updateSubscription the flag equals whether a wearable was found, so the teaser
            // sync starts only while one is connected.
            if (isSubscribed()) {
                TeaserSyncService.start(this);
            }
        } else if (WEARABLE_DISCONNECTED.equals(intent.getAction())) {
            updateSubscription();
            // Same rule on disconnect: the sync starts only if another wearable is still
            // connected.
            if (isSubscribed()) {
                TeaserSyncService.start(this);
            }
        }
    }
}
