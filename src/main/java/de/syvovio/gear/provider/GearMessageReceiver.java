/*
 * Forwards a received broadcast to GearProviderService. It copies the action and extras into an
 * explicit intent. If the service is already bound, its handleIntent is called directly; otherwise
 * the service is started in the foreground and the intent reaches handleIntent through
 * onStartCommand.
 */
package de.syvovio.gear.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

public class GearMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent handlerintent = new Intent(context, GearProviderService.class);
        // peekService returns a binder only if the service is already running and bound, and never
        // starts it.
        IBinder binder = peekService(context, handlerintent);

        // The action and extras are copied before either branch, so both paths see the same
        // intent.
        handlerintent.setAction(intent.getAction());
        handlerintent.putExtras(intent);

        if (binder instanceof GearProviderService.LocalBinder) {
            GearProviderService providerService = ((GearProviderService.LocalBinder) binder).getService();
            providerService.handleIntent(handlerintent);
        } else {
            // A service started this way must call startForeground promptly; GearProviderService
            // does so in onStartCommand.
            ContextCompat.startForegroundService(context, handlerintent);
        }

    }
}
