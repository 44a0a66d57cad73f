/*
 * Gives playback implementations shared state handling: a stored state that starts as STATE_NONE,
 * and an optional callback. setState stores the value through updateState and then notifies the
 * callback, so subclasses can adapt how the value is stored. The constructor ignores both of its
 * arguments.
 */
package de.eldelio.ntv.main.audionews;

import android.media.AudioManager;
import android.support.v4.media.session.PlaybackStateCompat;

public abstract class BasePlayback implements Playback {

    // aktueller Abspielstatus
    protected int state = PlaybackStateCompat.STATE_NONE;

    // Callback fuer Statusaenderungen
    protected Callback callback;


    public BasePlayback(PrerollManager prerollManager, AudioManager audioManager) {

        // do nothing
    }

    /**
     * The value is stored before notifying, so a callback that calls getState sees the new state.
     * With no callback set, the state is only stored.
     */
    @Override
    public void setState(int state) {
        updateState(state);
        if (callback != null) {
            callback.onPlaybackStatusChanged(state);
        }
    }

    protected void updateState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
