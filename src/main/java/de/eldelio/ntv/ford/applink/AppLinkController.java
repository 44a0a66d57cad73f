/*
 * Keeps a static link between the app and AppLinkService and records the activity currently shown.
 * startSyncProxyService starts the service in the foreground and binds to it through one shared
 * ServiceConnection. endSyncProxyService unbinds once the service is connected; otherwise it sets
 * a flag, and the connection callback then unbinds as soon as it is called. The static fields
 * serviceConnection, service and endBindingImediate are shared between these calls and the
 * callbacks, and only the activity accessors are synchronized.
 */
package de.eldelio.ntv.ford.applink;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.robotarms.util.Tag;

public class AppLinkController {
	private static final String TAG = Tag.of(AppLinkController.class);
	
	private static ServiceConnection serviceConnection = null;
	private static IBinder service = null;
	private static boolean endBindingImediate = false;
	
	private static Activity currentUIActivity = null;
	
	public static synchronized void setCurrentActivity(Activity activity) {
		currentUIActivity = activity;
	}
	
	public static synchronized Activity getCurrentActivity() {
		return currentUIActivity;
	}
	
	/**
	 * Does nothing unless Bluetooth is on and at least one device is bonded. A new binding is made
	 * only when none is pending or connected.
	 */
	public static void startSyncProxyService(final Context context) {
		// A new start clears an end request made earlier, so the connection that follows is kept
		// rather than dropped at once.
		endBindingImediate = false;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			if(!bluetoothAdapter.getBondedDevices().isEmpty()) {
				final Intent startIntent = new Intent(context, AppLinkService.class);
				ContextCompat.startForegroundService(context, startIntent);
				
				if (serviceConnection == null) {
					serviceConnection = new ServiceConnection() {
						@Override
						public void onServiceConnected(ComponentName className, IBinder iService) {
							service = iService;
							// end binding if requested immediate
							if (endBindingImediate) {
								endSyncProxyService();
							}
						}

						@Override
						public void onServiceDisconnected(ComponentName className) {
							service = null;
							serviceConnection = null;
						}
					};
					
					NtvApplication.getCurrentApplication().bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
				}
			}			
		}
	}
	
	public static void endSyncProxyService() {
		if (serviceConnection != null && service != null) {
			NtvApplication.getCurrentApplication().unbindService(serviceConnection);
			serviceConnection = null;
		} else {
			// Covers a binding that is still pending: the flag makes onServiceConnected call this
			// method again, which then unbinds because both fields are set.
			endBindingImediate = true;
		}
	}
	
	
	
}
