/*
 * Relays the system's car mode broadcasts to one listener: register subscribes to the enter and
 * exit actions, onReceive reports which one arrived, and unregister on the same context ends
 * delivery.
 */
package de.eldelio.ntv.tracking.car;

import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Tells its listener when the device enters or leaves car mode (the system's car mode
 * broadcasts). Between register and unregister only.
 */
public class CarModeReceiver extends BroadcastReceiver
{
    public interface Listener
    {
        void onCarModeChanged(boolean entered);
    }

    private final Listener listener;

    public CarModeReceiver(Listener listener)
    {
        this.listener = listener;
    }

    public void register(Context context)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UiModeManager.ACTION_ENTER_CAR_MODE);
        filter.addAction(UiModeManager.ACTION_EXIT_CAR_MODE);
        // Exported, so broadcasts sent by the system can reach this receiver.
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    public void unregister(Context context)
    {
        context.unregisterReceiver(this);
    }

    @Override public void onReceive(Context context, Intent intent)
    {
        // Any action other than entering counts as leaving, since the filter admits only these two
        // actions.
        listener.onCarModeChanged(UiModeManager.ACTION_ENTER_CAR_MODE.equals(intent.getAction()));
    }
}
