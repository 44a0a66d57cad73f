/*
 * Obtains the device location for an activity and reports results, denials, a disabled provider or
 * errors through a Listener. The constructor starts the request at once. Without coarse-location
 * permission it shows a rationale dialog or asks the application for the permission, and it
 * retries after the grant. With permission, a globally set LocationService is used when available;
 * otherwise LocationManager delivers updates from the best free coarse provider until stop is
 * called. When locating is switched off, the listener is told and a dialog offers to open the
 * location settings.
 */
package de.eldelio.ntv.appframe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import de.codeelements.util.AndroidVersion;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;

public class LocationProvider
{
    public static final String TAG = Tag.of(LocationProvider.class);

    /**
     * With the LocationManager path, onLocationFound can fire repeatedly, once per update, until
     * stop is called.
     */
    public interface Listener
    {
        void onLocationFound(final Location location);
        void onLocationDenied();
        void onLocationProviderDisabled();
        void onLocationError(Exception e);
    }

    /**
     * An optional replacement location source that is checked before LocationManager.
     */
    public interface LocationService
    {
        boolean isAvailable();
        void getLastLocation(Listener listener);
    }

    /**
     * Static, so one service set through setLocationService applies to every LocationProvider
     * instance.
     */
    private static LocationService locationService = null;

    public static void setLocationService(LocationService locationService)
    {
        LocationProvider.locationService = locationService;
    }

    private Listener locationListener;
    /**
     * The provider is chosen once per instance and reused when requestLocation runs again, for
     * example after the permission has been granted.
     */
    private String provider = null;
    private LocationListener internalLocationListener;
    LocationManager genericLocationManager = null;

    // ---------------------------------------------------------------------------------------------
    //		Methods
    // ---------------------------------------------------------------------------------------------
    public LocationProvider(final Activity context, Listener listener)
    {
        locationListener = listener;
        genericLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // The constructor starts requesting right away, so listener callbacks may begin before the
        // caller keeps a reference to the instance.
        requestLocation(context);
    }

    @SuppressWarnings("MissingPermission")
    private void requestLocation(final Activity context)
    {
        // Only coarse location is checked and requested; fine location is never asked for.
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (!hasLocationPermission) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION);

            // If the user cancels the rationale dialog, nothing more happens and the listener
            // receives no callback.
            if (showRationale) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setMessage(R.string.message_permission_weather_location)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            requestLocationPermission(context);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null);
                AlertDialog levelDialog = alert.create();
                levelDialog.show();
            } else {
                requestLocationPermission(context);
            }
        }
        else
        {
            try
            {
                // A set and available LocationService takes over completely; LocationManager is
                // only used otherwise.
                if ((locationService != null) && locationService.isAvailable() )
                {
                    locationService.getLastLocation(locationListener);
                }
                else if (genericLocationManager != null)
                {
                    if (StandardUtil.isEmpty(provider))
                    {
                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                        criteria.setCostAllowed(false);
                        // With enabledOnly set to true, this can return null; provider then stays
                        // empty, canLocate is false and the "location off" dialog is shown.
                        provider = genericLocationManager.getBestProvider(criteria, true);
                    }
                    if (canLocate())
                    {
                        // A new listener is created on each successful request; stop removes only
                        // the one stored last.
                        internalLocationListener = new LocationListener()
                        {
                            @Override
                            public void onLocationChanged(Location location)
                            {
                                Log.d(TAG, "onLocationChanged: " + location);
                                LocationProvider.this.locationListener.onLocationFound(location);
                            }

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras)
                            {
                                Log.d(TAG, "onStatusChanged: '" + provider + "' = " + status + " (" + extras + ")");
                            }

                            @Override
                            public void onProviderEnabled(String provider)
                            {
                                Log.d(TAG, "onProviderEnabled: '" + provider + "'");
                            }

                            @Override
                            public void onProviderDisabled(String provider)
                            {
                                Log.d(TAG, "onProviderDisabled: '" + provider + "'");
                                locationListener.onLocationProviderDisabled();
                            }
                        };
                        // Updates arrive at most every 60 * 1000 ms, which is 60 s, and only after
                        // a move of 50 m.
                        genericLocationManager.requestLocationUpdates(provider, 60 * 1000, 50, internalLocationListener);
                    }
                    else
                    {
                        showLocationIsOffDialog(context);
                    }
                }
            }
            catch (Exception e)
            {
                // Exceptions from the location APIs, such as a SecurityException, reach the caller
                // through onLocationError.
                Log.e(TAG, "failed to request location", e);
                locationListener.onLocationError(e);
            }
        }
    }

    private void requestLocationPermission(final Activity activity)
    {
        SnackbarPermissionCallback callback = new SnackbarPermissionCallback()
        {
            @Override
            public void onPermissionGranted()
            {
                requestLocation(activity);
            }

            @Override
            public void onPermissionDenied(boolean permanentDenial)
            {
                // The caller is told about the denial before the base snackbar handling runs; the
                // keyboard is then hidden using the window of the activity's content view.
                locationListener.onLocationDenied();
                super.onPermissionDenied(permanentDenial);
                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getSnackbarView().getWindowToken(), 0);
            }

            @Override
            protected View getSnackbarView()
            {
                return activity.findViewById(android.R.id.content);
            }

            @Override
            public String whichPermission()
            {
                return Manifest.permission.ACCESS_COARSE_LOCATION;
            }
        };

        NtvApplication.getCurrentApplication().requestPermission(activity, callback);
    }

    private void showLocationIsOffDialog(final Activity activity)
    {
        // The listener is notified before the dialog appears; "Ja" opens the system location
        // settings and "Nein" only closes the dialog.
        locationListener.onLocationProviderDisabled();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Standortbestimmung nicht eingeschaltet")
            .setMessage(activity.getString(R.string.no_location))
            .setIcon(android.R.drawable.ic_dialog_info)
            .setPositiveButton("Ja", new DialogInterface.OnClickListener()
            {
                public void onClick(final DialogInterface dialog, final int id)
                {
                    dialog.dismiss();
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            })
            .setNegativeButton("Nein", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
        builder.show();
    }

    public boolean canLocate()
    {
        // Locating needs a LocationManager, the global location switch on (only checked from API
        // 28, where isLocationEnabled exists), a chosen provider and that provider enabled.
        return genericLocationManager != null &&
            (AndroidVersion.isLowerThan(Build.VERSION_CODES.P) || genericLocationManager.isLocationEnabled()) &&
            StandardUtil.hasContent(provider) && genericLocationManager.isProviderEnabled(provider);
    }

    public void stop()
    {
        // This does nothing if updates were never requested; a SecurityException while removing
        // updates is only printed.
        if (genericLocationManager != null && internalLocationListener != null)
        {
            try
            {
                genericLocationManager.removeUpdates(internalLocationListener);
            }
            catch (SecurityException secE)
            {
                secE.printStackTrace();
            }
        }
    }

}
