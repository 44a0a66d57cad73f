// Stand-in for the car head-unit (SDL) library, which no registry serves: the service that holds the connection to the head unit; none is attached to this device, so it connects to nothing and sends nothing.
package com.wellefen.sdl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

/**
 * The app talks to the service through a Messenger: it registers its reply Messenger, asks to
 * connect with its ConnectionParams and hands in the requests to send. With no head unit, the
 * messages are taken and no answer comes back.
 */
public class SdlService extends Service {
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
}
