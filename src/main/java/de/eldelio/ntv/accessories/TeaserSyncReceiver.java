package de.eldelio.ntv.accessories;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TeaserSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action starts a sync, handed to the sync service off the main thread; broadcasts
        // with any other action are ignored.
        if ("de.syvovio.android.accessories.TeaserSyncService.PERFORM_SYNC".equals(intent.getAction())) {
            TeaserSyncService.enqueueWork(context, intent);
        }
    }

}
