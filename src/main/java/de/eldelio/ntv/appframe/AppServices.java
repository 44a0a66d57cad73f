package de.eldelio.ntv.appframe;

import android.app.Application;
import android.location.Location;

/**
 * Where the platform's services are registered with the app and the app's services are found.
 */
public final class AppServices {

    private AppServices() {
    }

    /** The app's services hang on its application object. */
    public static NtvHandsetApplication from(Application application) {
        return AppFrameAccess.from(application);
    }

    /** Lets {@link LocationProvider} ask the platform's location service first. */
    public static void registerLocationService(final LocationApi.Provider provider) {
        LocationProvider.setLocationService(new LocationProvider.LocationService() {
            @Override
            public boolean isAvailable() {
                return provider.isAvailable();
            }

            @Override
            public void getLastLocation(final LocationProvider.Listener listener) {
                provider.getLastLocation(new LocationApi.Listener() {
                    @Override
                    public void onLocationFound(Location location) {
                        listener.onLocationFound(location);
                    }

                    @Override
                    public void onLocationDenied() {
                        listener.onLocationDenied();
                    }

                    @Override
                    public void onLocationProviderDisabled() {
                        listener.onLocationProviderDisabled();
                    }

                    @Override
                    public void onLocationError(Exception e) {
                        listener.onLocationError(e);
                    }
                });
            }
        });
    }
}
