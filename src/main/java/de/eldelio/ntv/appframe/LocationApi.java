package de.eldelio.ntv.appframe;

/**
 * A location service of the platform (Google Play services) that tells the last known location;
 * registered through {@link AppServices}.
 */
public interface LocationApi {

    interface Listener extends LocationProvider.Listener {
    }

    interface Provider {
        boolean isAvailable();

        void getLastLocation(Listener listener);
    }
}
