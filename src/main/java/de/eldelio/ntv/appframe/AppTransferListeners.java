package de.eldelio.ntv.appframe;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * The transfer listener of the app's players: the app-wide bandwidth meter, so every player
 * starts from what the earlier ones measured.
 */
public final class AppTransferListeners {

    private AppTransferListeners() {
    }

    public static TransferListener create(Context context) {
        return DefaultBandwidthMeter.getSingletonInstance(context);
    }
}
