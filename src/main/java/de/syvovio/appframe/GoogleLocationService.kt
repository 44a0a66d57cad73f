/*
 * Gives the last known location through the fused location client when Google Play services are
 * usable, and reports itself unavailable otherwise.
 */
package de.syvovio.appframe

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import de.eldelio.ntv.appframe.LocationApi

class GoogleLocationService(context: Context) : LocationApi.Provider {

    /**
     * The client is created once at construction. Statuses where services are present but updating
     * or outdated still get a client; any other status leaves it null.
     */
    private val locationClient: FusedLocationProviderClient? = run {
        when (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)) {
            ConnectionResult.SUCCESS,
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
            ConnectionResult.SERVICE_UPDATING,
                -> LocationServices.getFusedLocationProviderClient(context)

            else -> null
        }
    }

    @SuppressLint("MissingPermission")
    override fun getLastLocation(listener: LocationApi.Listener?) {
        // With no client nothing is called, so the listener never hears back; a cancellation is
        // reported as an error.
        locationClient
            ?.lastLocation
            ?.apply {
                addOnSuccessListener { listener?.onLocationFound(it) }
                addOnFailureListener { listener?.onLocationError(it) }
                addOnCanceledListener { listener?.onLocationError(Exception("canceled")) }
            }
    }

    override fun isAvailable(): Boolean {
        return null != locationClient
    }
}
