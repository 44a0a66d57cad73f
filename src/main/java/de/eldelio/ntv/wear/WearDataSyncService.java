/*
 * Runs wear-related actions one at a time on the IntentService worker thread. The static helpers
 * send explicit intents carrying an action string, which onHandleIntent dispatches on. Sync and
 * connect start a WearDataStoreSyncTask when Play Services is available, then recompute the RSS
 * subscription. Disconnect only recomputes the subscription, and reload forwards a refresh action
 * to RssDataProviderService. The subscription check blocks on a GoogleApiClient, which this worker
 * thread allows.
 */
package de.eldelio.ntv.wear;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import de.eldelio.ntv.rss.RssDataProviderService;
import app.util2.LogUtil;

import java.util.concurrent.TimeUnit;

public class WearDataSyncService extends IntentService {
    private static final String logTag = LogUtil.makeLogTag(WearDataSyncService.class);

    public WearDataSyncService() {
        // Name given to the worker thread.
        super("WearDataSyncService");
    }

    private void startSyncingDataStore() {
        Log.d(logTag, "startSyncingDataStore");
        if (isPlayServicesAvailable()) {
            // Started without waiting for it to finish.
            new WearDataStoreSyncTask(getApplicationContext()).execute(new Void[0]);
        }
        // Runs even without Play Services; in that case no wearable is found and the service
        // unsubscribes.
        updateRssSubscription();
    }

    public static void requestSync(Context context) {
        startWithAction(context, "de.eldelio.ntv.wear.syncservice.SYNC_DATABASES");
    }

    private static void startWithAction(Context context, String action) {
        // The explicit component means only this service handles the action; no data Uri is set.
        context.startService(new Intent(action, null, context, WearDataSyncService.class));
    }

    // Keeps the RSS update subscription only while a wearable is connected.
    private void updateRssSubscription() {
        if (hasConnectedWearable()) {
            startService(new Intent("de.eldelio.ntv.rss.SUBSCRIBE_FOR_UPDATE", null, this, RssDataProviderService.class));
        } else {
            startService(new Intent("de.eldelio.ntv.rss.UNSUBSCRIBE_UPDATE", null, this, RssDataProviderService.class));
        }
    }

    public static void requestReload(Context context) {
        startWithAction(context, "de.eldelio.ntv.wear.syncservice.RELOAD_DATA");
    }

    public static void notifyConnected(Context context) {
        startWithAction(context, "de.eldelio.ntv.wear.syncservice.CONNECTED");
    }

    private boolean isPlayServicesAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    public static void notifyDisconnected(Context context) {
        startWithAction(context, "de.eldelio.ntv.wear.syncservice.DISCONNECTED");
    }

    private boolean hasConnectedWearable() {
        // Without Play Services or below KitKat, the result is no wearable, which leads to
        // unsubscribing.
        if (!isPlayServicesAvailable() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        GoogleApiClient client = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        boolean hasNode;
        try {
            // Waits up to 10 seconds; on timeout the client is not connected and the result is
            // false.
            client.blockingConnect(10L, TimeUnit.SECONDS);
            if (!client.isConnected()) {
                hasNode = false;
            } else {
                // Blocks with no timeout, which is acceptable only off the main thread.
                NodeApi.GetConnectedNodesResult getConnectedNodesResult = Wearable.NodeApi.getConnectedNodes(client).await();
                hasNode = getConnectedNodesResult != null && getConnectedNodesResult.getNodes().size() > 0;
            }
        } catch (Throwable throwable) {
            // Disconnects before rethrowing so a failed lookup does not leave the client open.
            if (client.isConnected() || client.isConnecting()) {
                client.disconnect();
            }
            throw throwable;
        }
        if (client.isConnected() || client.isConnecting()) {
            client.disconnect();
        }
        return hasNode;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Unrecognised actions do nothing.
        if ("de.eldelio.ntv.wear.syncservice.SYNC_DATABASES".equals(intent.getAction())) {
            startSyncingDataStore();
        } else if ("de.eldelio.ntv.wear.syncservice.RELOAD_DATA".equals(intent.getAction())) {
            startService(new Intent("de.eldelio.ntv.REFERSH_GEAR_DATA", null, this, RssDataProviderService.class));
        } else if ("de.eldelio.ntv.wear.syncservice.CONNECTED".equals(intent.getAction())) {
            startSyncingDataStore();
        } else if ("de.eldelio.ntv.wear.syncservice.DISCONNECTED".equals(intent.getAction())) {
            updateRssSubscription();
        }
    }
}
