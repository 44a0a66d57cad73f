package de.syvovio.tracking

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig

import inspection.BaseInspection

import de.eldelio.ntv.appframe.NtvApplication

import logging.Logger

class FirebaseRemoteConfigVariantInspections(app: NtvApplication): BaseInspection() {

    companion object {
        val TAG = FirebaseRemoteConfigVariantInspections::class.java.simpleName
    }

    /**
     * Listeners attach at construction. A failure is only logged, and no configuration is applied
     * then.
     */
    private val remoteConfig = Firebase.remoteConfig.also { remoteConfig ->
        remoteConfig.g()
            .addOnFailureListener { exception ->
                Logger.error(TAG, "fetchAndActivate failure", exception)
            }
            .addOnSuccessListener {
                Logger.debug(TAG, "fetchAndActivate success: $it\n${remoteConfig.h()}")
                // Passes null when the remote values are incomplete.
                coronaTeaserInspection.applyConfiguration(remoteConfig.extractCoronaTeaserConfiguration())
            }
    }


}
