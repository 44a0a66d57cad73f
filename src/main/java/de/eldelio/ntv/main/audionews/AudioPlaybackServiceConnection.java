/*
 * Adapts Android's ServiceConnection to typed callbacks for the playback binder. A connection
 * whose binder is not an AudioPlaybackBinder is ignored without any callback. A disconnect always
 * clears the stored binder before notifying the subclass.
 */
package de.eldelio.ntv.main.audionews;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class AudioPlaybackServiceConnection implements ServiceConnection {

    protected AudioPlaybackBinder binder = null;


    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Other binder types, such as a proxy from another process, produce no callback.
        if (iBinder instanceof AudioPlaybackBinder) {
            this.binder = (AudioPlaybackBinder) iBinder;
            onServiceConnected(binder);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.binder = null;
        onServiceDisconnected();
    }

    protected abstract void onServiceConnected(AudioPlaybackBinder binder);

    protected abstract void onServiceDisconnected();
}
