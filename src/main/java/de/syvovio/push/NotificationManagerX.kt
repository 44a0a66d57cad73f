/*
 * Extension helpers for notifications: a notification manager reached through the application
 * context, a check of whether notifications can be shown, and an intent that opens this app's
 * notification settings screen.
 */
package de.syvovio.push

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationManagerCompat

import compat.SdkVersion

val Context.notificationManager: NotificationManagerCompat
    get() = NotificationManagerCompat.from(applicationContext)

@Suppress("NOTHING_TO_INLINE")
inline fun NotificationManagerCompat.areNotificationsAvailable(): Boolean =
    SdkVersion.isAtLeast(Build.VERSION_CODES.O) || areNotificationsEnabled()

@Suppress("NOTHING_TO_INLINE")
inline fun Context.areNotificationsAvailable(): Boolean =
    notificationManager.areNotificationsAvailable()

fun Context.createNotificationSettingsIntent(): Intent =
    Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
        putExtra("android.provider.extra.APP_PACKAGE", applicationContext.packageName)
    }
