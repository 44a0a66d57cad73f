/*
 * Reads the corona teaser test parameters from Firebase Remote Config into a Configuration and
 * logs it. It returns null unless the configuration is complete.
 */
package de.syvovio.tracking

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import de.eldelio.ntv.tracking.abtesting.CoronaTeaserVariantInspection

import logging.Logger

fun FirebaseRemoteConfig.extractCoronaTeaserConfiguration(): CoronaTeaserVariantInspection.Configuration? {
    val coronaTeaserVariant = getString("Test_TeaserID21636747_variation")
    val coronaTeaserServerUrl = getString("Test_TeaserID21636747_baseurl")
    val coronaTeaserImageUrl =
        getString("Test_TeaserID21636747_filename")
    val width = getLong("Test_TeaserID21636747_width")
    val height = getLong("Test_TeaserID21636747_height")

    val configuration = CoronaTeaserVariantInspection.Configuration(coronaTeaserVariant, coronaTeaserServerUrl, coronaTeaserImageUrl, width, height)
    Logger.debug(FirebaseRemoteConfigVariantInspections.TAG, configuration.toString())
    // Incomplete means any of baseUrl, fileName or variant is blank, or width or height is 0. For
    // example, a width of 0 with every other value set still gives null.
    return configuration.takeIf {
        !(it.baseUrl.isBlank() || it.fileName.isBlank() || it.variant.isBlank() || it.width == 0L || it.height == 0L )
    }
}
