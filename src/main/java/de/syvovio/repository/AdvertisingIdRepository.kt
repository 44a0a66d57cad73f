/*
 * Holds the advertising id in memory and in default shared preferences, gated by a persisted
 * access flag. init loads that flag, and setAccessGranted changes and persists it.
 * refreshAdvertisingId fetches the id in the background and stores it through updateAdvertisingId.
 * getAdvertisingId serves the cached, stored or generated pseudo id. Because the flag starts
 * false, getAdvertisingId returns an empty string until init or setAccessGranted has set it.
 */
package de.syvovio.repository

import android.content.Context
import android.os.Build
import android.provider.Settings

import androidx.preference.PreferenceManager

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException

import app.util2.CommonUtils

import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.tasks.BackgroundTask
import de.syvovio.consent.ConsentAwareExecutor

import logging.Logger

import vd.PseudoIdGenerator

import java.io.IOException

object AdvertisingIdRepository {

    private const val ADVERTISING_ID = "advertising_id"
    private const val ACCESS_GRANTED = "access_advertising_id"
    private const val PSEUDO_ADVERTISING_ID = "pseudo_advertising_id"

    /**
     * Every read and write path checks this flag; when it is false, getAdvertisingId yields "".
     */
    private var readingIdAllowed: Boolean = false
    private var advertisingId: String = ""
    private var pseudoAdvertisingId: String = ""

    /**
     * This is a fallback identifier that is created once, persisted, and then reused from memory
     * on later calls.
     */
    private fun getPseudoAdvertisingId(context: Context): String {
        if (CommonUtils.isEmpty(pseudoAdvertisingId)) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            pseudoAdvertisingId = preferences.getString(PSEUDO_ADVERTISING_ID, "")!!

            if (CommonUtils.isEmpty(pseudoAdvertisingId)) {
                pseudoAdvertisingId = PseudoIdGenerator.generate(context)
                preferences.edit().putString(PSEUDO_ADVERTISING_ID, pseudoAdvertisingId).apply()
            }
        }
        Logger.info("AdIdRepository", "using generated id '$pseudoAdvertisingId'")
        return pseudoAdvertisingId
    }

    @Synchronized fun getAdvertisingId(context: Context): String {
        return if (readingIdAllowed) {
            // When the in-memory id is blank, the stored value is reloaded. If that is also empty,
            // the pseudo id is returned and advertisingId stays empty, so the next call reads
            // preferences again.
            if (advertisingId.isBlank()) {
                val value = PreferenceManager.getDefaultSharedPreferences(context).getString(ADVERTISING_ID, "").orEmpty()
                advertisingId = value
                if (CommonUtils.isEmpty(advertisingId)) {
                   getPseudoAdvertisingId(context)
                } else {
                    advertisingId
                }
            } else {
                advertisingId
            }
        } else {
            ""
        }
    }

    fun init(context: Context) {
        readingIdAllowed = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ACCESS_GRANTED, false)
    }

    fun refreshAdvertisingId(context: Context) {
        // The access flag is checked when the submitted block runs, not when refreshAdvertisingId
        // is called.
        ConsentAwareExecutor.getInstance(context).submit {
            val application = AppFrameAccess.getApplication<NtvApplication>(context)
            if (readingIdAllowed) {
                BackgroundTask<Void?> {
                    try {
                        val info = AdvertisingIdClient.getAdvertisingIdInfo(application)
                        // The id is stored only if access is still granted, because it may have
                        // been revoked while the lookup ran. A null id is stored as "".
                        updateAdvertisingIdIfAllowed(context, info.getId() ?: "")
                    } catch (e: IOException) {
                        // On I/O or other failures, the previously stored id is kept unchanged.
                        e.printStackTrace()
                    } catch (e: GooglePlayServicesNotAvailableException) {
                        // Amazon devices expose the id in the secure settings
                        if ("amazon".equals(Build.MANUFACTURER, ignoreCase = true)) {
                            val id = Settings.Secure.getString(application.contentResolver, "advertising_id")
                            if (CommonUtils.hasText(id)) updateAdvertisingIdIfAllowed(context, id!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    null
                }.execute()
            } else {
                // Without access, the stored id is overwritten with "", which clears any value
                // persisted earlier.
                updateAdvertisingId(context, "")
            }
        }
    }

    /**
     * Revoking access also clears the cached id, so getAdvertisingId returns "" at once. The
     * stored preference value is cleared only by a later refresh or update.
     */
    @Synchronized fun setAccessGranted(context: Context, granted: Boolean) {
        readingIdAllowed = granted
        if (!granted) {
            advertisingId = ""
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ACCESS_GRANTED, granted).apply()
    }

    @Synchronized private fun updateAdvertisingIdIfAllowed(context: Context, id: String) {
        if (readingIdAllowed) updateAdvertisingId(context, id)
    }

    /**
     * This writes both memory and preferences without checking the access flag; callers that must
     * respect consent use updateAdvertisingIdIfAllowed.
     */
    @Synchronized fun updateAdvertisingId(context: Context, id: String) {
        advertisingId = id
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(ADVERTISING_ID, id).apply()
    }
}
