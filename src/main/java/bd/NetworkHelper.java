package bd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.eldelio.ntv.appframe.NtvApplication;

/**
 * The state of the device's network, as the application's connectivity service reports it.
 */
public final class NetworkHelper {

    private static NetworkHelper instance;

    private final ConnectivityManager connectivityManager;

    private NetworkHelper(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper(NtvApplication.getAppContext());
        }
        return instance;
    }

    /**
     * The network in use now, null when there is none.
     */
    public NetworkInfo getActiveNetworkInfo() {
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }
}
