package de.syvovio.appframe

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

private const val PREFERENCES = "permission_state"

/**
 * Whether the permission is granted, denied (the system would still ask) or denied for good (the
 * system asks no more: it offered a reason before and no longer does).
 */
fun Activity.resolvePermissionState(permission: String): PermissionState {
    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
        return PermissionState.GRANTED
    }
    val preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    return if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
        preferences.edit().putBoolean(permission, true).apply()
        PermissionState.DENIED
    } else if (preferences.getBoolean(permission, false)) {
        PermissionState.DENIED_PERMANENTLY
    } else {
        PermissionState.DENIED
    }
}
