/*
 * Forwards teaser repository broadcasts to WearDataSyncService. A completed data sync enqueues a
 * wear sync request, and a resubscribe broadcast enqueues a subscription restore. Any other action
 * is only logged.
 */
package de.syvovio.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

public class TeaserDataUpdateWearReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.debug(this.getClass().getSimpleName(), intent.toString());
        switch (intent.getAction())
        {
            case "de.syvovio.accessories.teaserrepository.DATA_SYNC_COMPLETED":
                WearDataSyncService.sendSyncRequest(context);
                break;
            case "de.syvovio.accessories.teaserrepository.RESUBSCRIBE":
                WearDataSyncService.sendRestoreSubscrptionRequest(context);
        }
    }
}
