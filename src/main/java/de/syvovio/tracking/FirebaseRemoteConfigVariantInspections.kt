/*
 * Starts a Remote Config fetchAndActivate as soon as an instance is built. On success it passes
 * the extracted teaser configuration to coronaTeaserInspection. A failure is only logged.
 */
package de.syvovio.tracking

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig


import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.tracking.abtesting.VariantInspections

import logging.Logger

class FirebaseRemoteConfigVariantInspections(app: NtvApplication): VariantInspections() {

    companion object {
        val TAG = FirebaseRemoteConfigVariantInspections::class.java.simpleName
    }

    private val remoteConfig = Firebase.remoteConfig.also { remoteConfig ->
        remoteConfig.fetchAndActivate()
            .addOnFailureListener { exception ->
                Logger.error(TAG, "fetchAndActivate failure", exception)
            }
            .addOnSuccessListener {
                Logger.debug(TAG, "fetchAndActivate success: $it\n${remoteConfig.all}")
                // Runs asynchronously after the fetch and may pass null when the remote values are
                // incomplete.
                coronaTeaserInspection.applyConfiguration(remoteConfig.extractCoronaTeaserConfiguration())
            }
    }


}
